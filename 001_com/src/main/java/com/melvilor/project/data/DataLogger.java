/*
 * The project's survey logs: the raw log (each observation as it came) and the record log (each
 * point as it was stored), plain text appended in the open project's folder.
 */
package com.melvilor.project.data;

import com.melvilor.project.ProjectManager2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class DataLogger {

    private static DataLogger instance;

    public static synchronized DataLogger getInstance() {
        if (instance == null) {
            instance = new DataLogger();
        }
        return instance;
    }

    public void writeRaw(String text) {
        append("Raw.log", text);
    }

    public void writeRecord(String text) {
        append("Record.log", text);
    }

    private synchronized void append(String fileName, String text) {
        try (FileOutputStream out = new FileOutputStream(ProjectManager2.getInstance().getProjectPath() + "/" + fileName, true)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A log line that can't be written is dropped; the point itself is stored elsewhere.
        }
    }
}
