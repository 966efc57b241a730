/*
 * Polls a USB serial port on its own thread and passes each chunk of bytes it reads to the
 * attached UsbDeviceAdapter through handleRawData. run() marks the loop RUNNING, then repeats
 * step() with a BuildInfo.READ_SERIAL_TIME_GAP pause between reads until the state leaves RUNNING
 * or an exception escapes. Other threads steer the loop only through the synchronized state field
 * via stopLoop() and startLoop(). A long run of empty reads is sent to the listener as a
 * read-data-empty status.
 */
package com.qx.wz.deviceadapter.usb;

import android.annotation.SuppressLint;
import android.util.Log;

import com.qx.wz.common.code.QxSdkStatus;
import com.qx.wz.common.config.Config;
import com.qx.wz.deviceadapter.QxDeviceListener;
import com.qx.wz.deviceadapter.usb.usbserial.driver.UsbSerialPort;
import com.qx.wz.deviceadapter.util.BuildInfo;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UsbIOManager extends Thread {

    private QxDeviceListener mListener;

    private static final String TAG = UsbIOManager.class.getSimpleName();

    private UsbSerialPort mDriver;
    /**
     * Its backing array is the driver's read target, so at most 4096 bytes are taken per step.
     */
    private final ByteBuffer mReadBuffer = ByteBuffer.allocate(4096);      //读数据缓冲区
    /**
     * Consecutive reads that returned no bytes; reset to 0 whenever data arrives and capped at
     * 10000.
     */
    private int mReadEmptyCount = 0;

    private enum State {STOPPED, RUNNING, STOPPING}

    /**
     * usb句柄状态
     */
    private State mState = State.STOPPED;

    private UsbDeviceAdapter mCallback;

    public UsbIOManager(UsbSerialPort driver, QxDeviceListener listener) {
        mDriver = driver;
        mListener = listener;
    }

    public UsbIOManager(UsbSerialPort driver) {
        this(driver, null);
    }

    public synchronized void setListener(QxDeviceListener listener) {
        mListener = listener;
    }

    public synchronized void setDriver(UsbSerialPort driver) {
        mDriver = driver;
    }

    public synchronized void setCallback(UsbDeviceAdapter usbDeviceAdapter) {
        mCallback = usbDeviceAdapter;
    }

    public synchronized QxDeviceListener getListener() {
        return mListener;
    }

    /**
     * stop this thread
     */
    public synchronized void stopLoop() {
        // Only a running loop can be asked to stop; the loop thread sees STOPPING on its next
        // check and exits.
        if (getIOState() == State.RUNNING) {
            Log.i(TAG, "Stop requested");
            mState = State.STOPPING;
        }
    }

    public synchronized void startLoop() {
        // Cancels a stop request that the loop has not yet acted on; a loop that has already
        // stopped is not restarted here.
        if (getIOState() == State.STOPPING) {
            Log.i(TAG, "start requested");
            mState = State.RUNNING;
        }
    }

    /**
     * current state of the read loop
     */
    private synchronized State getIOState() {
        return mState;
    }

    /**
     * Continuously services the read buffers until {@link #stopLoop()} is called, or until a
     * driver exception is raised.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void run() {
        synchronized (this) {
            // Checking and setting the state in one synchronized block means a second run() call
            // while the loop is active returns at once.
            if (getIOState() != State.STOPPED) {
                return;
            }
            mState = State.RUNNING;
        }

        Log.i(TAG, "Running ..READ_SERIAL_TIME_GAP == " + BuildInfo.READ_SERIAL_TIME_GAP);
        try {
            while (true) {
                if (getIOState() != State.RUNNING) {
                    Log.i(TAG, "Stopping mState=" + getIOState());
                    break;
                }
                step();
                // The pause runs after every step, whether or not the read returned data.
                Thread.sleep(BuildInfo.READ_SERIAL_TIME_GAP);
            }
        } catch(Exception e) {
            Log.w(TAG, "Run ending due to exception: " + e.getMessage(), e);
            getListener();
        } finally {
            // Any exit, normal or by exception, leaves the state STOPPED so run() can be entered
            // again.
            synchronized (this) {
                mState = State.STOPPED;
                Log.i(TAG, "Stopped.");
            }
        }
    }

    @SuppressLint("LongLogTag")
    private void step() throws IOException {
        //Handle incoming data.
        int len;
        QxDeviceListener listener = getListener();
        String buildDate = new SimpleDateFormat("yyyy-MM-dd-HHmmss").format(new Date(Config.sBootTime));
        String path = mCallback == null ? null : Config.sJavaLogFolder + File.separator + mCallback.mUsbDeviceOption.getModule();

        // Blocks for up to 1000 ms, and a non-positive result is counted as an empty read.
        len = mDriver.read(mReadBuffer.array(), 1000);

        if (len > 0) {
            final byte[] data = new byte[len];
            if (mCallback != null) {
                // The buffer's position is still 0 after the previous clear(), so this copies
                // exactly the len bytes the driver wrote.
                mReadBuffer.get(data, 0, len);
                mCallback.handleRawData(data);
            }
            mReadEmptyCount = 0;
            mReadBuffer.clear();
        } else {
            // Past 10000 the count stops rising and no further report is made. For example, reads
            // 101 through 10000 each report, after that nothing is reported until data resets the
            // count.
            if (mReadEmptyCount < 10000) {
                mReadEmptyCount += 1;
                // do not report the empty result too many times
                if (mReadEmptyCount > 100) {
                    // The listener is read once per step, so a listener swapped in mid-step takes
                    // effect on the next step.
                    if (listener != null) {
                        listener.onStatusChanged(QxSdkStatus.QXWZ_STATUS_READ_DATA_EMPTY.getCode(), QxSdkStatus.QXWZ_STATUS_READ_DATA_EMPTY.getMessage() + ",count: " + mReadEmptyCount + "+");
                    }
                    Log.w("qxsdk", "step read error,device may be power down? ReadEmptyCount= " + mReadEmptyCount+ " date: "+getDate());
                }
            }
        }
    }

    /**
     * Builds the current time as a text stamp for the empty-read warning log.
     */
    private String getDate() {
        Calendar date = Calendar.getInstance(Locale.CHINA);
        Date nowdate = date.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd :HH:mm:ss");
        String timestamp = sdf.format(nowdate);
        return timestamp;
    }
}
