/*
 * Tells the game a SDKManager.logout call has succeeded.
 */
package com.galtenix.sdk.callback;

public interface LogoutCallback {

    void onSuccess();
}
