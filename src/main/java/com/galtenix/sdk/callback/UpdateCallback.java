/*
 * Passes back text that GameActivity prints as the role report answer.
 */
package com.galtenix.sdk.callback;

public interface UpdateCallback {

    void onSuccess(String text);
}
