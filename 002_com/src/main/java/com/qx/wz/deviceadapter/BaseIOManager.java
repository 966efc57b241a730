/*
 * Moves bytes between a device's input and output streams on background threads and reports data
 * and failures to a QxDeviceListener. After init supplies the streams, read() hands the polling
 * Runnable to a two-thread executor, which calls doRead repeatedly and passes each chunk to
 * onDataChanged. write() posts each array as a message to a dedicated HandlerThread, which calls
 * doWrite, so writes go out in the order they were posted. Consecutive read and write failures are
 * counted and, past a threshold, reported through onStatusChanged. When saving is enabled and
 * initRecordData has run, each received chunk is also timestamped and written to a file on a
 * separate recording thread.
 */
package com.qx.wz.deviceadapter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.qx.wz.bizutils.BLog;
import com.qx.wz.common.code.QxSdkStatus;
import com.qx.wz.deviceadapter.option.DeviceOption;
import com.qx.wz.deviceadapter.util.BuildInfo;
import com.qx.wz.xutils.HexDump;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseIOManager {

    private static final String TAG = "BaseIOManager";

    private static final int READ_TIMEOUT = 3000;

    /**
     * Reused for every read: its backing array receives at most 4096 bytes per call, and doRead
     * copies out only the bytes actually read before clearing it.
     */
    private final ByteBuffer mReadBuffer = ByteBuffer.allocate(4096);

    private InputStream mInputStream;
    private OutputStream mOutputStream;

    private readThread mReadThread;
    private Handler mWriteHandler;
    private HandlerThread mWriteThread;
    private ExecutorService mExecutorService;
    private QxDeviceListener mListener;
    private DeviceOption mDeviceOption;

    private volatile Queue<byte[]> mSendQueue = new LinkedList<>();

    /**
     * Off by default; initRecordData, deInitRecordData, the save methods and doRead's recording
     * step all do nothing unless it is set.
     */
    private boolean isSupportSaveData = false;
    private final static long LOG_DATA_SIZE = 1024 * 1024 * 500;

    private final static int MSG_SEND_DATA = 0x0000;

    /**
     * Consecutive failure counters: each successful call resets its counter to 0, and isIoNormal
     * returns true only while both are 0.
     */
    private int readFailCount = 0;
    private int writeFailCount = 0;

    /**
     * Synchronized with getListener, so the read and write threads see a listener that was set
     * from another thread.
     */
    public synchronized void setListener(QxDeviceListener mListener) {
        this.mListener = mListener;
    }

    public synchronized QxDeviceListener getListener() {
        return mListener;
    }

    /**
     * Messages reach doWrite on the write thread one at a time, in the order write() posted them.
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if(msg.what == MSG_SEND_DATA){
                byte[] data = (byte[])msg.obj;
                doWrite(data);
            }

            return true;
        }
    };

    public boolean isIoNormal(){

        if(readFailCount == 0 && writeFailCount == 0){
            return true;
        }
        else{
            BLog.w(TAG, "readFailCount :" + readFailCount + "  writeFailCount: " + writeFailCount);
            return false;
        }

    }

    /**
     * The pool has two threads. read() submits the read loop to it, and close() shuts it down and
     * nulls it, which makes read() build a new pool.
     */
    public BaseIOManager(){
        mExecutorService = Executors.newFixedThreadPool(2);
    }

    private Handler mHandler;
    private HandlerThread mWorkThread;

    private final static int MSG_SAVE_WRITE_DATA = 0x0001;
    private final static int MSG_SAVE_READ_DATA = 0x0002;
    private final static int MSG_MONITER_READ_DATA = 0x0003;
    private FileOutputStream mFileOutputStreamForWrite;
    private FileOutputStream mFileOutputStreamForRead;

    /**
     * Handles messages on the recording thread. A read-record message writes the string's bytes,
     * in the platform default charset, to the open record file. A monitor message reports a
     * connect timeout to the listener and then falls through to the write-record case.
     */
    private class IoCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE_READ_DATA:
                    String content = (String) msg.obj;
                    Log.w(TAG, "MSG_SAVE_READ_DATA content: " + content);
                    if (mFileOutputStreamForRead != null) {
                        try {
                            mFileOutputStreamForRead.write(content.getBytes());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_MONITER_READ_DATA:{
                    getListener().onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_CONNECT_TIMEOUT.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_CONNECT_TIMEOUT.getMessage());
                }
                case MSG_SAVE_WRITE_DATA:

                    break;

            }

            return false;
        }
    }

    /**
     * Needs isSupportSaveData to be set first. It starts the recording thread and its handler
     * lazily and reuses them on repeat calls, then opens path + separator + fileName, replacing
     * any existing content. If the file cannot be opened, the exception is printed and no new
     * stream is assigned.
     */
    public void initRecordData(String path, String fileName) {
        if (isSupportSaveData) {
            Log.w(TAG, "initRecordData:" + mHandler);
            if(mWorkThread == null){
                mWorkThread = new HandlerThread(TAG);
                mWorkThread.start();
            }
            if (mHandler == null) {
                mHandler = new Handler(mWorkThread.getLooper(), new IoCallback());
            }
            String filePathForRead = path+ File.separator +fileName;
            File fileRead = new File(filePathForRead);
            try {
                mFileOutputStreamForRead = new FileOutputStream(fileRead);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (mFileOutputStreamForRead != null) {
                    try {
                        mFileOutputStreamForRead.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    public void deInitRecordData() {
        if (isSupportSaveData) {
            if(mFileOutputStreamForRead != null){
                try {
                    mFileOutputStreamForRead.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Queued records are removed before the looper quits, so they are discarded rather
            // than written. Nulling both fields lets a later initRecordData build a fresh thread.
            if(mHandler != null){
                mHandler.removeCallbacksAndMessages(null);
                mHandler.getLooper().quit();
                mHandler = null;
            }

            if(mWorkThread != null){
                mWorkThread.getLooper().quit();
                mWorkThread = null;
            }
        }
        Log.w(TAG, "deInitRecordData:" + mHandler);
    }

    /**
     * Starts the read loop only when it is STOPPED, and recreates the executor if close() has
     * nulled it. If the Runnable is submitted twice before it starts, only one loop still runs,
     * because run() checks the state again under its own lock.
     */
    public synchronized void read(){

        if(mReadThread != null){
            Log.w(TAG, "read. mReadThread.getState():" + mReadThread.getState());
            Log.w(TAG, "read. mExecutorService：" + mExecutorService);
            if(mReadThread.getState() == State.STOPPED) {
                if (mExecutorService == null) {
                    mExecutorService = Executors.newFixedThreadPool(2);
                }
                if (mExecutorService != null) {
                    try {
                        mExecutorService.submit(mReadThread);
                    }catch (Exception e){
                        Log.w(TAG, "mExecutorService.submit error:" + e.toString());
                    }
                }
            }
        }
    }

    /**
     * Null or empty arrays are dropped. Otherwise the array itself is posted, not a copy, so the
     * caller must not change it until the write thread has sent it. Before init has created the
     * write handler, data is discarded.
     */
    public synchronized void write(byte[] data){
        if(data == null || data.length == 0){
            return;
        }

        if(mWriteHandler != null){
            Message msg = Message.obtain();
            msg.what = MSG_SEND_DATA;
            msg.obj = data;
            mWriteHandler.sendMessage(msg);
        }
    }

    /**
     * Must come before read() or write(). It creates the read Runnable in the STOPPED state,
     * resets readFailCount, and starts the write thread that write() posts to.
     */
    public void init(InputStream in, OutputStream out){
        mInputStream =  in;
        mOutputStream = out;
        setReadThread(new readThread(mInputStream));
        setWriteThread();
    }

    /**
     * shutdownNow interrupts the read task, so a Thread.sleep in the loop throws and run() ends in
     * STOPPED. The two stop methods then close the streams and the threads.
     */
    public void close(){
        if(mExecutorService != null){
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        stopReadThread();
        stopWriteThread();
    }

    /**
     * Also tears down recording. The stop request only moves a RUNNING loop to STOPPING, and the
     * loop notices it after its current read and sleep.
     */
    public void stopReadThread(){
        BLog.w(TAG, "stopReadThread.");
        deInitRecordData();
        if(mInputStream != null){
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(mReadThread != null){
            mReadThread.stop();
        }
    }


    /**
     * Pending writes are removed before the looper quits, so unsent data is dropped. Clearing
     * mWriteThread lets setWriteThread create a new thread, since a Thread cannot be started
     * twice.
     */
    public void stopWriteThread(){
        BLog.w(TAG, "stopWriteThread.");
        if(mOutputStream != null){
            try {
                mOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(mWriteHandler != null){
            mWriteHandler.removeCallbacksAndMessages(null);
            mWriteHandler.getLooper().quit();
            mWriteThread = null;
        }

    }

    /**
     *     Writes data to the output stream. Do not call the method directly, it should be
     *     called through 'write()', or unknown errors may occur.
     * @param data the bytes to write
     */
    public void doWrite(byte[] data) {

        try {
            if (mOutputStream != null) {
                mOutputStream.write(data);
                mOutputStream.flush();
            }
            // A successful write resets the counter, and so does a call made while there is no
            // output stream.
            writeFailCount = 0;
        } catch (IOException e) {
            e.printStackTrace();
            // The counter is checked before it is incremented. Failures 1 through 21 raise
            // writeFailCount from 0 to 21 and only log. From the 22nd consecutive failure on, the
            // counter stays at 21 and each failure reports WRITE_FAIL.
            if(writeFailCount > 20){
                QxDeviceListener listener = getListener();
                if (listener != null) {
                    listener.onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_WRITE_FAIL.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_WRITE_FAIL.getMessage());
                }
            }
            else{
                writeFailCount ++;
                BLog.w(TAG, "doWrite data： " + HexDump.dumpHexString(data));
                BLog.w(TAG, "doWrite writeFailCount： " + writeFailCount + " exception: " + e.toString());
            }
        }

    }

    /**
     * Reads available data and passes it to the listener.
     */
    public void doRead() {

        int len;
        try {
            // Reads straight into the backing array, so the buffer's position stays at 0. A return
            // of 0, or -1 at end of stream, delivers nothing, and the loop keeps polling.
            len = mInputStream.read(mReadBuffer.array());
            readFailCount = 0;
        } catch (IOException e) {
            // Failures 1 through 1000 only log and raise the counter. The 1001st consecutive
            // failure, and each one after it, reports READ_FAIL.
            if(readFailCount >= 1000){
                getListener().onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_READ_FAIL.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_READ_FAIL.getMessage());
            }
            else{
                readFailCount ++;
                BLog.w(TAG, "readThread readFailCount： " + readFailCount + " exception: " + e.toString());
            }
            return ;
        }

        if (len > 0) {
            byte[] data = new byte[len];
            // Example: with len 10, get copies indices 0 to 9 and moves the position to 10. clear
            // puts the position back to 0; without it, the next get would start at index 10.
            mReadBuffer.get(data, 0, len);
            mReadBuffer.clear();

            if(getListener() != null){
                getListener().onDataChanged(data, 0);
                // Records are written only while a listener is set. Each record is prefixed with
                // elapsedRealtime and a yyyyMMddHHmmss wall-clock stamp, e.g.
                // "[++12345++][++…++]", followed by the bytes decoded in the default charset.
                if (isSupportSaveData()) {
                    String tms = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
                    saveReadData("[++" + SystemClock.elapsedRealtime() + "++][++"+ tms + "++]" + new String(data));
                }
            }
        }
    }


    /**
     * State of the read thread.
     */
    private static enum State {

        /**
         * run() moves STOPPED to RUNNING, stop() moves RUNNING to STOPPING, and the finally block
         * in run() returns the state to STOPPED.
         */
        STOPPED, RUNNING, STOPPING
    }

    public class writeThread extends HandlerThread {

        public writeThread(OutputStream os){
            super("baseio-"+"write");
            BaseIOManager.this.mOutputStream = os;
        }

    }

    public class readThread implements Runnable {

        /** The current state of the read thread. */
        private State mState;

        /**
         * Also sets the outer mInputStream, so doRead reads from the stream passed here.
         */
        public readThread(InputStream is){

            mState = State.STOPPED;
            mInputStream = is;
        }

        /**
         * Requests the read loop to stop.
         */
        public void stop() {
            // Calling stop on a loop that is not RUNNING does nothing, and that includes a loop
            // that has been submitted but has not started yet.
            Log.i(TAG, "Stop requested readThread getState(): " + getState());
            synchronized (this) {
                if (getState() != State.RUNNING) {
                    return;
                }
                setState(State.STOPPING);
            }
        }

        /**
         * Sets the state of the read thread.
         *
         * @param state The new state of the read thread.
         */
        public synchronized void setState(State state) {
            mState = state;
        }

        /**
         * Returns the state of the read thread.
         *
         * @return The state of the read thread.
         */
        private synchronized State getState() {
            return mState;
        }

        /**
         * The read loop. Reads data until stopped.
         */
        @Override
        public void run() {
            // Checking and setting the state under one lock keeps a second run from starting while
            // one is active, so only one loop polls the stream.
            synchronized (this) {
                if (getState() != State.STOPPED) {
                    return;
                }
                setState(State.RUNNING);
            }
            Log.i(TAG, "Running ..READ_SERIAL_TIME_GAP == " + BuildInfo.READ_SERIAL_TIME_GAP);
            try {
                // The state is checked once per iteration, so a stop takes effect only after the
                // current read and a sleep of READ_SERIAL_TIME_GAP milliseconds.
                while (getState() == State.RUNNING) {
                    reading();
                    Thread.sleep(BuildInfo.READ_SERIAL_TIME_GAP);
                }
                Log.w(TAG, "Stopping mState=" + getState());
            } catch (Exception ex) {
                // any failure ends the read loop
            } finally {
                // Resets the state to STOPPED after a normal stop and after any exception or
                // interrupt, so read() can submit the loop again.
                synchronized (this) {
                    mState = State.STOPPED;
                    Log.i(TAG, "Stopped.");
                }
            }
        }

        public void reading(){
            doRead();
        }

    }

    /**
     * Replacing the Runnable also resets readFailCount; a new readThread starts in STOPPED.
     */
    public void setReadThread(readThread thread){
        mReadThread = thread;
        readFailCount = 0;
    }

    /**
     * Starts the thread and binds mWriteHandler to its looper; HandlerThread.getLooper waits until
     * that looper exists.
     */
    public void setWriteThread(){
        if(mWriteThread == null){
            mWriteThread = new HandlerThread("write-thread");
        }
        if(mWriteThread != null){
            mWriteThread.start();
            mWriteHandler = new Handler(mWriteThread.getLooper(), mHandlerCallback);
        }
    }

    public boolean isSupportSaveData() {
        return isSupportSaveData;
    }

    public void setSupportSaveData(boolean supportSaveData) {
        this.isSupportSaveData = supportSaveData;
    }

    /**
     * Posts to the recording handler, so initRecordData must have run first.
     */
    public void saveWriteData(String content){
        if (isSupportSaveData) {
            Message.obtain(mHandler, MSG_SAVE_WRITE_DATA, content).sendToTarget();
        }
    }

    /**
     * Hands the record to the recording thread, keeping file I/O off the read loop; initRecordData
     * must have created the handler first.
     */
    public void saveReadData(String content){
        if (isSupportSaveData) {
            Message.obtain(mHandler, MSG_SAVE_READ_DATA, content).sendToTarget();
        }
    }

}
