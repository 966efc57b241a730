// Stand-in for the receiver SDK's repackaged logger library (com.qx.wz.loggerx, the shape of com.orhanobut:logger).
package com.qx.wz.loggerx;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Appends each log line as a CSV row (time, level, tag, message) to a file in a folder. */
public class CsvFormatStrategy {
    private final String folder;
    private final String tag;

    private CsvFormatStrategy(Builder builder) {
        this.folder = builder.folder;
        this.tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    synchronized void log(int priority, String onceTag, String message) {
        if (folder == null) {
            return;
        }
        File dir = new File(folder);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(dir, "logs.csv"), true)) {
            writer.write(time + "," + priority + "," + (onceTag != null ? onceTag : tag) + ","
                    + message.replace('\n', ' ') + "\n");
        } catch (IOException e) {
            // a line that can't be written is dropped
        }
    }

    public static final class Builder {
        private String folder;
        private String tag = "LOGGER";

        public Builder folder(String folder) {
            this.folder = folder;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public CsvFormatStrategy build() {
            return new CsvFormatStrategy(this);
        }
    }
}
