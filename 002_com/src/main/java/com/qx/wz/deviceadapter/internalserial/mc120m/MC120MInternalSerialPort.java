/*
 * Configures a serial link to the MC120M module. setConfig applies the base settings and then sets
 * a default rate of 9600 and a working rate of 115200. sendCommands writes five fixed hex byte
 * sequences in a set order, with a pause after each one. When a listener is set, it reports a
 * sending status before the writes and a sent status after them. getSupportedDevices lists the
 * module with its single chip name.
 */
package com.qx.wz.deviceadapter.internalserial.mc120m;

import com.qx.wz.common.code.QxSdkStatus;
import com.qx.wz.deviceadapter.internalserial.InternalSerialPortImpl;
import com.qx.wz.xutils.StringUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class MC120MInternalSerialPort extends InternalSerialPortImpl {

    final String TAG = MC120MInternalSerialPort.class.getName();

    private static String SERIAL_PATH = "/dev/ttyMT0";
    static final int DEFAULT_BAUDRATE = 9600;
    static final int REAL_BAUDRATE = 115200;
    static final String MODULE = "MC120M";
    static final String IC_UBLOX = "UBLOX";

    /**
     * Each element is two hex digits, and the whole array goes through StringUtil.Strings2Bytes
     * before it is written; the sequences are sent as they stand and never change.
     */
    private String[] cmd10_str={
            "B5","62","06","01","08","00","02","15","00","01","00","01","00","00","28","4E"
    };

    private String[] cmd13_str={
            "B5","62","06","00","14","00","01","00","00","00","D0","08","00","00","00","C2","01","00",
            "07","00","03","00","00","00","00","00","C0","7E"
    };

    private String[] cmd15_str={
            "B5","62","06","3E","34","00","00","00","20","06","00","08","10","00","01","00","01","01",
            "01","01","03","00","00","00","01","01","03","08","10","00","01","00","01","01","04","00",
            "08","00","00","00","01","01","05","00","03","00","00","00","01","01","06","08","0E","00",
            "00","00","01","01","14","E1"
    };

    private String[] cmd22_str={
            "B5","62","06","01","03","00","01","06","01","12","4F"
    };

    private String[] cmd23_str={
            "B5","62","06","31","20","00","00","01","00","00","32","00","00","00","40","42","0F","00",
            "40","42","0F","00","00","00","00","00","A0","86","01","00","00","00","00","00","F7","00",
            "00","00","CA","B6"
    };

    @Override
    public void open() throws IOException {
        super.open();
    }

    @Override
    public void sendCommands() {
        if(getListener() != null) {
            getListener().onStatusChanged(QxSdkStatus.QXWZ_STATUS_DEVICE_SENDING_COMMAND.getCode(), QxSdkStatus.QXWZ_STATUS_DEVICE_SENDING_COMMAND.getMessage());
        }

        try {
            // The sending order is cmd10, cmd15, cmd22, cmd23, then cmd13, which is not the order
            // they are declared in. Each write has a 1000 timeout and is followed by a pause: 1000
            // ms after cmd23 and 500 ms after the others.
            write(StringUtil.Strings2Bytes(cmd10_str), 1000);
            Thread.sleep(500);

            write(StringUtil.Strings2Bytes(cmd15_str), 1000);
            Thread.sleep(500);

            write(StringUtil.Strings2Bytes(cmd22_str), 1000);
            Thread.sleep(500);

            write(StringUtil.Strings2Bytes(cmd23_str), 1000);
            Thread.sleep(1000);

            write(StringUtil.Strings2Bytes(cmd13_str), 1000);
            Thread.sleep(500);

            // Reached only if all five writes succeed; an IOException skips the remaining commands
            // and the sent status.
            if(getListener() != null) {
                getListener().onStatusChanged(QxSdkStatus.QXWZ_STATUS_DEVICE_SENDED_COMMAND.getCode(), QxSdkStatus.QXWZ_STATUS_DEVICE_SENDED_COMMAND.getMessage());
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
        e.printStackTrace();
        // Restores the interrupt flag that the interrupted sleep cleared, so the calling thread
        // can still see it.
        Thread.currentThread().interrupt();
        }

    }

    @Override
    public void setConfig() {
        super.setConfig();
        setDefaultBaudrate(DEFAULT_BAUDRATE);
        setRealBaudrate(REAL_BAUDRATE);
    }

    /**
     * Builds a new insertion-ordered map on each call, with one entry: MC120M mapped to the
     * one-element array {UBLOX}.
     */
    public static Map<String, String[]> getSupportedDevices() {
        Map<String, String[]> map = new LinkedHashMap<>();
        map.put(MODULE, new String[]{IC_UBLOX});
        return map;
    }

}
