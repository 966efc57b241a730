/*
 * A folder outside the app's own folders that files are copied into (see FileUtils2).
 */
package cad.storage.document.api.model;

import java.io.File;

public class DocumentDirectory {

    private final File folder;

    public DocumentDirectory(File folder) {
        this.folder = folder;
    }
}
