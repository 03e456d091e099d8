/*
 * Tells the game the server accepted a phone bind; BindPhoneFragment calls it.
 */
package com.galtenix.sdk.callback;

public interface BindPhoneCallback {

    void onSuccess();
}
