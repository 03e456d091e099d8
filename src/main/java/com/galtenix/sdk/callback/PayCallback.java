/*
 * Reports a payment; OrderModule passes the game's own order id.
 */
package com.galtenix.sdk.callback;

public interface PayCallback {

    void onSuccess(String orderId);

    void onFailed(String msg);
}
