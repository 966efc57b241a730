package com.qx.wz.xutils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.IllegalBlockSizeException;

/** Small text-file helpers; failures give null or false, never an exception. */
public final class FileUtil {

    private FileUtil() {
    }

    /** IllegalBlockSizeException is the SDK's contract for a ciphered file (SdkUtil catches it); plain files never raise it. */
    public static String readString(String path) throws IllegalBlockSizeException {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static boolean writeString(String path, String text) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public static File getExternalStorageRootDirectory() {
        return Environment.getExternalStorageDirectory();
    }
}
