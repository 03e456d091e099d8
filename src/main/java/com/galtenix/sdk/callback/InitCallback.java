/*
 * Reports the outcome of SDKManager.init; GameActivity starts login from onSuccess.
 */
package com.galtenix.sdk.callback;

public interface InitCallback {

    void onSuccess();

    void onFailed(String msg);
}
