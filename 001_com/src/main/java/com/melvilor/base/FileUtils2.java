/*
 * Copies into folders outside the app's own folders (restricted paths), reached as documents.
 */
package com.melvilor.base;

import cad.storage.document.api.model.DocumentDirectory;

import java.io.File;

public class FileUtils2 {

    /** The folder at that path, made when create is set; null when it isn't there. */
    public static DocumentDirectory getDocumentDirectory(String path, boolean create) {
        File folder = new File(path);
        if (create) {
            folder.mkdirs();
        }
        return folder.isDirectory() ? new DocumentDirectory(folder) : null;
    }

    /** Copies the file to target (a path inside the directory). */
    public static boolean copyToDocument(File source, DocumentDirectory directory, String target) {
        return directory != null && FileUtils.copyFile(source.getAbsolutePath(), target);
    }
}
