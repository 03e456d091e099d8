/*
 * True only when the path names an existing file or directory; null or blank paths give false.
 */
package com.galtenix.sdk.util;

import java.io.File;

public class FileUtils {

    public static boolean isFileExists(String path) {
        return !Utils.isSpace(path) && new File(path).exists();
    }
}
