/*
 * Holds the full body bytes that HttpUtils read; only classes in its package can create one.
 * getString decodes the bytes as UTF-8 on every call. downloadFile writes them to a file and
 * reports any write error as false.
 */
package com.galtenix.sdk.util.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The body of a successful answer.
 */
public class Response {

    private final byte[] mBody;

    Response(byte[] body) {
        mBody = body;
    }

    public String getString() {
        return new String(mBody, StandardCharsets.UTF_8);
    }

    public boolean downloadFile(File file) {
        // The mkdirs result is ignored; if the directories cannot be made, opening the stream
        // fails and false is returned.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(mBody);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
