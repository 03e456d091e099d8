/*
 * The callback pair for HttpUtils.call: exactly one of the two methods runs per request.
 */
package com.galtenix.sdk.util.http;

/**
 * Called on the main thread.
 */
public interface ResponseCallback {

    void onResponse(Response response);

    void onFailed(Exception e);
}
