package com.qx.wz.deviceadapter.internal;

import com.qx.wz.common.bean.QxLocation;
import com.qx.wz.common.code.QxSdkStatus;
import com.qx.wz.deviceadapter.DeviceAdapter;
import com.qx.wz.deviceadapter.QxDeviceListener;
import com.qx.wz.deviceadapter.option.DeviceOption;
import com.qx.wz.deviceadapter.util.DeviceUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Base of the transports: keeps the option and the listener, turns connect/disconnect/write into the
 * subclass's really* steps, reports a successful connect, and splits parsed data into NMEA sentences.
 */
public abstract class AbDeviceAdapter implements DeviceAdapter {

    protected volatile QxDeviceListener mListener;
    protected DeviceOption mDefaultOption;
    private volatile boolean mConnected;

    public AbDeviceAdapter(DeviceOption option) {
        this.mDefaultOption = option;
    }

    public void resetDeviceOption(DeviceOption option) {
        this.mDefaultOption = option;
    }

    @Override
    public void setListener(QxDeviceListener listener) {
        this.mListener = listener;
    }

    protected abstract boolean reallyConnect();

    protected abstract boolean reallyDisConnect();

    protected abstract boolean reallyWriteData(byte[] data);

    /** Connects and, when the transport is up, reports the connect success. */
    @Override
    public boolean connect() {
        mConnected = reallyConnect();
        if (mConnected) {
            onStatusChanged(QxSdkStatus.QXWZ_STATUS_DEVICE_CONNECT_SUCESS.getCode(),
                    QxSdkStatus.QXWZ_STATUS_DEVICE_CONNECT_SUCESS.getMessage());
        }
        return mConnected;
    }

    @Override
    public void disconnect() {
        if (reallyDisConnect() && mConnected) {
            mConnected = false;
            onStatusChanged(QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT.getCode(),
                    QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT.getMessage());
        }
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public boolean writeData(byte[] data) {
        return data != null && reallyWriteData(data);
    }

    @Override
    public void destroy() {
        mConnected = false;
    }

    /** Raw bytes from the transport, before any parsing. */
    public void handleRawData(byte[] rawData) {
        parseRawData(rawData, 2);
    }

    /** Hands the data on, then each NMEA sentence in it. */
    public void parseRawData(byte[] rawData, int dataSrcType) {
        if (rawData == null || rawData.length == 0) {
            return;
        }
        onDataChanged(rawData, dataSrcType);
        for (String nmea : DeviceUtils.splitNmeasFromString(new String(rawData, StandardCharsets.UTF_8))) {
            QxDeviceListener listener = mListener;
            if (listener != null) {
                listener.onNmeaChanged(nmea, checksumMatches(nmea));
            }
        }
    }

    /** NMEA checksum: XOR of the characters between '$' and '*', as two hex digits after '*'. */
    private static boolean checksumMatches(String nmea) {
        int star = nmea.lastIndexOf('*');
        if (!nmea.startsWith("$") || star < 0 || star + 3 > nmea.length()) {
            return false;
        }
        int sum = 0;
        for (int i = 1; i < star; i++) {
            sum ^= nmea.charAt(i);
        }
        return nmea.substring(star + 1, star + 3).equalsIgnoreCase(String.format("%02X", sum));
    }

    /** Hands each sentence on, flagged as the adapter judged it. */
    protected void broadcastNmeas(List<String> nmeas, boolean valid) {
        QxDeviceListener listener = mListener;
        if (listener != null && nmeas != null) {
            for (String nmea : nmeas) {
                listener.onNmeaChanged(nmea, valid);
            }
        }
    }

    protected void onLocationChanged(QxLocation location) {
        QxDeviceListener listener = mListener;
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    protected void onDataChanged(byte[] data, int dataType) {
        QxDeviceListener listener = mListener;
        if (listener != null) {
            listener.onDataChanged(data, dataType);
        }
    }

    protected void onStatusChanged(int code, String message) {
        QxDeviceListener listener = mListener;
        if (listener != null) {
            listener.onStatusChanged(code, message);
        }
    }

    /** Progress text for the user (scan, enable, found), reported like a status. */
    protected void onStatusChangedToUser(int code, String message) {
        onStatusChanged(code, message);
    }
}
