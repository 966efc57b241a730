/*
 * Feeds mock device data to a listener through a private handler thread. init picks the mode from
 * the option: type 0 counts as connected at once, and read then starts a thread that generates SR6
 * data into a queue each period. Type 1 replays a file through the base reader instead. write
 * answers type 0 SR6 commands with generated feedback. Generated data and feedback bytes are
 * posted to the handler, which passes each array to the listener as data source 1, and close
 * clears the connected flag so the generator loop ends.
 */
package com.qx.wz.deviceadapter.mock;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.qx.wz.bizutils.PLog;
import com.qx.wz.deviceadapter.BaseIOManager;
import com.qx.wz.deviceadapter.QxDeviceListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

/***
 * 模拟数据IO，SR6模块使用MockReceiverSR6生成数据
 */
public class MockIOManager extends BaseIOManager {
    private static final String TAG = "MockIOManager";
    private static final boolean DEBUG = false;
    /**
     * consts
     */
    private static final int MSG_SEND_DATA = 0x0;

    /**
     * private var
     */
    private HandlerThread mHandlerThread = null;
    /**
     * Read by the generator thread and by write, and replaced by each init.
     */
    private volatile Handler mWorkspaceHandler;
    private FileInputStream mFileInputStream;
    private boolean isConnected = false;
    private int trySocketCount = 0;
    /**
     * Read buffers: {@link #mReadBuffer}
     */
    private final ByteBuffer mReadBuffer = ByteBuffer.allocate(4 * 1024);
    /**
     * Filled by MockReceiverSR6 and emptied by the generator thread, which holds this queue's lock
     * while doing both.
     */
    private volatile Queue<byte[]> mReadQueue = new LinkedList<byte[]>();
    private QxDeviceListener mListener;
    private MockDeviceOption mMockDeviceOption;

    /**
     * @param option 模拟配置，据此确定连接状态并准备工作线程
     */
    public void init(MockDeviceOption option) {
        PLog.i(TAG, "init,option : " + option.toString());
        this.mMockDeviceOption = option;
        // Mock type 0 counts as connected at once. Type 1 connects only if path/fileName can be
        // opened; read() then replays it through the base reader. Any other type stays disconnected. A null option fails in the log call above.
        if (option.getMockType() == 0) {
            isConnected = true;
        } else if (option.getMockType() == 1) {
            closeFileStream();
            try {
                File file = new File(option.getPath() + File.separator + option.getFileName());
                // Any earlier stream was closed just above, so at most one file stream is open at
                // a time.
                mFileInputStream = new FileInputStream(file);
                super.init(mFileInputStream, null);
                isConnected = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                isConnected = false;
            }
        } else {
            isConnected = false;
        }

        // A thread is created when none is running; close() quits it. Each init attaches a new
        // Handler to its looper.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("mock-io");
            mHandlerThread.start();
        }
        mWorkspaceHandler = new Handler(mHandlerThread.getLooper(), mWorkspaceHandlerCallback);
    }

    /**
     * 关闭
     */
    @Override
    public void close() {
        this.isConnected = false;
        if (mWorkspaceHandler != null) {
            // Queued data is dropped before the looper quits, so arrays not yet delivered are
            // lost.
            mWorkspaceHandler.removeCallbacksAndMessages(null);
            mWorkspaceHandler.getLooper().quit();
        }
        // Clearing the thread lets the next init start a new one, because a looper that has quit
        // cannot be restarted.
        mHandlerThread = null;
        closeFileStream();
    }

    private void closeFileStream() {
        if (mFileInputStream != null) {
            // Runs only when a file stream is open, which happens only in mock type 1.
            super.close();
            try {
                mFileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mFileInputStream = null;
        }
    }

    @Override
    public synchronized void read() {
        // Each call in type 0 starts a new generator thread.
        if (mMockDeviceOption.getMockType() == 0) {
            /*生成数据的线程*/
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs until close() or setConnected(false) clears the flag, sleeping
                    // getPostionFreq() ms per round. Only module "SR6" produces data. The lock
                    // here is the read queue, not this manager.
                    while (isConnected()) {
                        /*只有sr6有处理逻辑*/
                        if ("SR6".equals(mMockDeviceOption.getModule())) {

                            synchronized (mReadQueue) {
                                MockReceiverSR6.getBroadcastData1HZ(mReadQueue, mMockDeviceOption);
                                if (mWorkspaceHandler != null) {
                                    // Nothing is taken from the queue until a handler exists; the
                                    // arrays stay queued for a later round.
                                    while (mReadQueue.size() > 0) {
                                        byte[] bytes = mReadQueue.poll();
                                        sendData(bytes);
                                    }
                                }
                            }
                        }

                        try {
                            Thread.sleep(mMockDeviceOption.getPostionFreq());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            },"getBroadcastData1HZ").start();
            PLog.w(TAG, "isConnected:" + isConnected());

        } else if (mMockDeviceOption.getMockType() == 1) {
            super.read();
        }
    }

    private void sendData(byte[] data) {
        if (data == null) {
            return;
        }
        // Message.obtain leaves what at 0, which equals MSG_SEND_DATA, so the callback forwards
        // these messages.
        Message msg = Message.obtain();
        msg.obj = data;
        mWorkspaceHandler.sendMessage(msg);
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }


    @Override
    public synchronized void write(byte[] data) {
        // Only mock type 0 answers writes; in other types, and for modules other than SR6, the
        // data is ignored.
        if (mMockDeviceOption.getMockType() == 0) {
            byte[] result = null;
            PLog.w(TAG, "write mMockDeviceOption.getModule()：" + mMockDeviceOption.getModule());
            if ("SR6".equals(mMockDeviceOption.getModule())) {
                result = MockReceiverSR6.getMockReceiverSr6Feedback(data);
            }
            PLog.w(TAG, "write mMockDeviceOption.result" + (result == null ? "null" : new String(result)));
            if (result != null) {
                sendData(result);
            }

        }
    }

    /**
     * 执行器
     */
    private Handler.Callback mWorkspaceHandlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_DATA:
                    byte[] bytes = (byte[]) msg.obj;
                    // Delivers each array on the handler thread and tags it as source 1;
                    // MockDeviceAdapter's listener then reports its own option's source instead.
                    getListener().onDataChanged(bytes, 1);
                    break;
                default:
                    break;
            }
            // Returning true marks every message as handled.
            return true;
        }
    };

    /**
     * 目前状态
     */
    private enum State {
        STOPPED,
        RUNNING,
        STOPPING,
    }
}
