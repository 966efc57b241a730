package com.qx.wz.deviceadapter.wifi;

import com.qx.wz.deviceadapter.BaseIOManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** The receiver link over its Wi-Fi hotspot: a TCP socket to the receiver's ip and port. */
public class WifiIOManager extends BaseIOManager {
    private static final int CONNECT_TIMEOUT = 5000;

    private Socket mSocket;

    /** Opens the socket; isConnected tells whether it worked. */
    public void init(WifiDeviceOption option) {
        close();
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(option.getIp(), option.getPort()), CONNECT_TIMEOUT);
            mSocket = socket;
            super.init(socket.getInputStream(), socket.getOutputStream());
            initRecordData(option.getPath(), option.getFileName());
        } catch (IOException | RuntimeException e) {
            close();
        }
    }

    public boolean isConnected() {
        return mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
    }

    @Override
    public void close() {
        if (mSocket != null) {
            super.close();
            deInitRecordData();
            try {
                mSocket.close();
            } catch (IOException e) {
                // already closed
            }
            mSocket = null;
        }
    }
}
