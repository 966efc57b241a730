/*
 * Writes an export or log file: opened when made (the folder is created when missing), text
 * written in the charset each call names (a name Java does not know writes UTF-8), bytes as they
 * are. hasError tells that the file could not be opened or a write failed; delete drops a file
 * whose export failed.
 */
package com.melvilor.base;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class TextFileWriter {

    private final File file;
    private OutputStream stream;
    private boolean error = false;

    public TextFileWriter(String fileName) {
        this.file = new File(fileName);
        open();
    }

    /** Opens the file for writing (emptying it); true when it is open. */
    public boolean open() {
        if (stream != null) {
            return true;
        }
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            stream = new FileOutputStream(file);
            error = false;
            return true;
        } catch (IOException e) {
            error = true;
            return false;
        }
    }

    public boolean isOpen() {
        return stream != null;
    }

    public boolean hasError() {
        return error;
    }

    public boolean write(String text) {
        return write(text, "UTF-8");
    }

    public boolean write(String text, String charsetName) {
        Charset charset;
        try {
            charset = Charset.forName(charsetName);
        } catch (RuntimeException e) {
            charset = StandardCharsets.UTF_8;
        }
        byte[] bytes = text.getBytes(charset);
        return writeBytes(bytes, bytes.length);
    }

    public boolean writeBytes(byte[] buffer, int length) {
        if (stream == null) {
            error = true;
            return false;
        }
        try {
            stream.write(buffer, 0, length);
            return true;
        } catch (IOException e) {
            error = true;
            return false;
        }
    }

    public void flush() {
        try {
            if (stream != null) {
                stream.flush();
            }
        } catch (IOException e) {
            error = true;
        }
    }

    public void close() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                error = true;
            }
            stream = null;
        }
    }

    /** Closes and removes the file. */
    public boolean delete() {
        close();
        return !file.exists() || file.delete();
    }
}
