/*
 * The exporter's progress sink: the writers report whole percents here and the export screen
 * reads the last one.
 */
package app.ui.progress;

public class ProgressReporter {

    private static volatile int progress = 0;

    public static void setProgress(int percent) {
        progress = percent;
    }

    public static int getProgress() {
        return progress;
    }
}
