/*
 * Feeds a connected Bluetooth socket's input and output streams into the shared BaseIOManager and
 * records the data to the path and file name taken from the option. close undoes both, ending IO
 * before recording stops.
 */
package com.qx.wz.deviceadapter.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.qx.wz.deviceadapter.BaseIOManager;
import com.qx.wz.deviceadapter.option.DeviceOption;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ClassicBtIOManager extends BaseIOManager {

    private static final String TAG = "ClassicBtIOManager";
    private static final boolean DEBUG = false;
    BluetoothSocket mClientSocket;

    /**
     * 用socket的输入输出流初始化，并开始数据记录
     *
     * @param clientSocket 已连接的蓝牙socket
     */
    public void init(BluetoothSocket clientSocket, DeviceOption option) {
        mClientSocket = clientSocket;
        if (mClientSocket != null) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            // If getting either stream throws, the error is only printed and neither IO nor
            // recording starts. A non-null socket also requires a non-null option.
            try {
                inputStream = mClientSocket.getInputStream();
                outputStream = mClientSocket.getOutputStream();
                super.init(inputStream, outputStream);
                initRecordData(option.getPath(), option.getFileName());
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public void close() {
        super.close();
        deInitRecordData();
    }
}
