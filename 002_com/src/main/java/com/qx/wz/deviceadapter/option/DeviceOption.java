/*
 * Base settings shared by every transport option. Subclasses either pass a builder to the
 * protected constructor or use the public no-arg one and then setters. The two routes fill
 * different fields: only the builder sets disconnectTime, tryConnectCount, firstConnectFailAction
 * and extra. Only setters fill path and fileName, so an option made by a builder starts with no
 * recording target until setPath and setFileName are called.
 */
package com.qx.wz.deviceadapter.option;

import android.content.Context;
import android.os.Bundle;

/**
 * Settings every device adapter shares: the context, reconnect policy, how received data is tagged
 * (dataSource), transport extras, and where a recording of the session goes (path, fileName).
 */
public class DeviceOption {
    private Context context;
    private long disconnectTime;
    private int tryConnectCount;
    private int firstConnectFailAction;
    private int dataSource;
    private Bundle extra;
    private String path;
    private String fileName;

    public DeviceOption() {
    }

    /**
     * Copies the builder's fields by reference, so the Bundle given to extra is the same object
     * the builder holds; path and fileName are not builder fields and stay null here.
     */
    protected DeviceOption(Builder<?> builder) {
        this.context = builder.context;
        this.disconnectTime = builder.disconnectTime;
        this.tryConnectCount = builder.tryConnectCount;
        this.firstConnectFailAction = builder.firstConnectFailAction;
        this.dataSource = builder.dataSource;
        this.extra = builder.extra;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public long getDisconnectTime() {
        return disconnectTime;
    }

    public int getTryConnectCount() {
        return tryConnectCount;
    }

    public int getFirstConnectFailAction() {
        return firstConnectFailAction;
    }

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public Bundle getExtra() {
        return extra;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        // context, firstConnectFailAction and extra are not printed.
        return "DeviceOption{disconnectTime=" + disconnectTime + ", tryConnectCount=" + tryConnectCount
                + ", dataSource=" + dataSource + ", path=" + path + ", fileName=" + fileName + '}';
    }

    /** Builder base; T is the concrete builder so chained calls keep its type. */
    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        protected Context context;
        /**
         * -1 is the builder's default for both this and tryConnectCount, while an option made with
         * the no-arg constructor keeps 0, so readers of these values see different numbers
         * depending on how the option was created.
         */
        protected long disconnectTime = -1L;
        protected int tryConnectCount = -1;
        protected int firstConnectFailAction;
        protected int dataSource;
        protected Bundle extra;

        public T context(Context context) {
            this.context = context;
            // The unchecked cast holds as long as each subclass names itself as T, as
            // UsbDeviceOption.Builder and WifiDeviceOption.Builder do.
            return (T) this;
        }

        public T disconnectTime(long disconnectTime) {
            this.disconnectTime = disconnectTime;
            return (T) this;
        }

        public T tryConnectCount(int tryConnectCount) {
            this.tryConnectCount = tryConnectCount;
            return (T) this;
        }

        public T firstConnectFailAction(int firstConnectFailAction) {
            this.firstConnectFailAction = firstConnectFailAction;
            return (T) this;
        }

        public T dataSource(int dataSource) {
            this.dataSource = dataSource;
            return (T) this;
        }

        public T extra(Bundle extra) {
            this.extra = extra;
            return (T) this;
        }
    }
}
