package com.qx.wz.cloudlog;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Queues log records (key, parameters) for the vendor's log cloud. The cloud can't be reached from
 * here, so startUpload sends nothing and the queue keeps the newest records, up to its size.
 */
public final class CloudLogManager {
    private static final int MAX_RECORDS = 1000;
    private static final CloudLogManager INSTANCE = new CloudLogManager();

    private final Deque<String[]> mRecords = new ArrayDeque<>();
    private InitParams mParams;

    private CloudLogManager() {
    }

    public static CloudLogManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(InitParams params) {
        this.mParams = params;
    }

    public synchronized void startUpload() {
        // the vendor's log cloud is not reachable from this build; records stay queued
    }

    public synchronized void insertCloudLog(String key, String param) {
        if (mParams == null) {
            return;
        }
        if (mRecords.size() >= MAX_RECORDS) {
            mRecords.removeFirst();
        }
        mRecords.addLast(new String[]{key, param});
    }

    public synchronized void close() {
        mRecords.clear();
        mParams = null;
    }
}
