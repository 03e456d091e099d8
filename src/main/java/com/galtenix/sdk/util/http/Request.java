/*
 * Holds the URL that HttpUtils fetches with GET; instances come only from withUrl and never
 * change.
 */
package com.galtenix.sdk.util.http;

/**
 * A GET request to one URL.
 */
public class Request {

    private final String mUrl;

    private Request(String url) {
        mUrl = url;
    }

    public static Request withUrl(String url) {
        return new Request(url);
    }

    public String getUrl() {
        return mUrl;
    }
}
