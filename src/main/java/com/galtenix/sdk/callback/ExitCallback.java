/*
 * Tells the game the player chose to leave; GameActivity finishes itself.
 */
package com.galtenix.sdk.callback;

public interface ExitCallback {

    void onExit();
}
