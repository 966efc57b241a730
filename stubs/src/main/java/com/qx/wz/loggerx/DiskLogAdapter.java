// Stand-in for the receiver SDK's repackaged logger library (com.qx.wz.loggerx, the shape of com.orhanobut:logger).
package com.qx.wz.loggerx;

/** Writes log lines to a CSV file through its format strategy. */
public class DiskLogAdapter implements LogAdapter {
    private final CsvFormatStrategy strategy;

    public DiskLogAdapter() {
        this(CsvFormatStrategy.newBuilder().build());
    }

    public DiskLogAdapter(CsvFormatStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void log(int priority, String tag, String message) {
        strategy.log(priority, tag, message);
    }
}
