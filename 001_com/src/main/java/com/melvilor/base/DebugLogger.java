/*
 * Appends to the debug logs (engine messages, raw device data). A log is written only when its
 * path is set: an empty path (AppUtils.debugFilePath is empty unless debugging is on) writes
 * nothing. A relative path is taken inside the app's files folder.
 */
package com.melvilor.base;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class DebugLogger {

    /** Appends the text and a line break. */
    public static void appendLine(String path, String text) {
        byte[] bytes = (text + "\r\n").getBytes(StandardCharsets.UTF_8);
        appendBytes(path, bytes, bytes.length);
    }

    public static void appendBytes(String path, byte[] buffer, int length) {
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(AppUtils.context.getFilesDir(), path);
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(buffer, 0, length);
        } catch (IOException e) {
            // a debug log that cannot be written is skipped
        }
    }
}
