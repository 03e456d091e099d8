/*
 * Runs GET requests on a cached thread pool and hands the result to a ResponseCallback posted to
 * the main thread. call submits the work. get connects with 10-second connect and read timeouts,
 * turns any status outside 200–299 into an IOException, and reads the whole body into memory.
 * Every exception, from a bad URL to a failed read, becomes onFailed, so each call posts exactly
 * one callback.
 */
package com.galtenix.sdk.util.http;

import com.galtenix.sdk.util.sdk.SDKUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    /**
     * Milliseconds, applied to connecting and to each blocking read separately.
     */
    private static final int TIMEOUT = 10 * 1000;

    /**
     * A cached pool creates threads as needed and reuses idle ones, so concurrent requests never
     * queue behind each other.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    /**
     * Runs the request off the main thread and answers on it. An answer other than 2xx is a failure.
     */
    public static void call(final Request request, final ResponseCallback callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body is read in full on the worker thread, so the callback does no I/O.
                    final Response response = new Response(get(request.getUrl()));
                    // Posting puts the callback on the main thread, where the UI code in the
                    // callbacks has to run.
                    SDKUtils.runMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    SDKUtils.runMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e);
                        }
                    });
                }
            }
        });
    }

    private static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            int code = connection.getResponseCode();
            // A status of 404 or 500, for example, becomes a failure, and no error body is read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            // Runs on success and failure alike, so the connection is always released.
            connection.disconnect();
        }
    }
}
