/*
 * Downloads a named file from the receiver in chunks and collects the decoded bytes in memory.
 * requireFirstData asks for data from offset 0 and moves status out of NONE; each Base64 reply
 * goes to writeFile(String, int), which decodes it, adds to receiveSize and appends it through
 * writeFile(byte[], int). If the file is still incomplete, that method asks for the next chunk.
 * downloadFinish is the one place that marks completion: once receiveSize reaches a positive
 * fileSize, it closes the stream and sets isFinish, and later writes are dropped.
 */
package com.qx.wz.magic.util;

import com.qx.wz.magic.datacenter.provider.ReceiverDataProvider;
import com.qx.wz.magic.receiver.Commad;
import com.qx.wz.magic.receiver.Protocol;
import com.qx.wz.magic.receiver.bean.Occr;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

public class OccrFile {

    private final String TAG = "OccrFile";

    /**
     * Request state: NONE rejects all writes, BEGIN follows the first request, and MORE follows
     * any later one.
     */
    private final static int NONE = 0;
    private final static int BEGIN = 1;
    private final static int MORE = 2;


    private String taskID;
    private String fileName;
    private int fileSize;
    private int receiveSize;
    private int respSize;
    /**
     * Only requireFirstData moves this out of NONE, so it must be called before any reply is
     * accepted.
     */
    private int status = NONE;
    private ByteArrayOutputStream outStream;
    private boolean isFinish;



    //每次请求文件数据时请求的回传大小
    private final static int RESP_SIZE = 100;

    /**
     * The buffer is created lazily on the first accepted chunk, with fileSize as its initial
     * capacity.
     */
    public OccrFile(String fileName, String taskID, int fileSize) {
        this.fileName = fileName;
        this.taskID = taskID;
        this.fileSize = fileSize;
        this.outStream = null;
        this.isFinish = false;
    }

    /**
     * 重置文件， 重置后会覆盖原文件
     */
    public void reset() {
        // Empties the buffer and returns to NONE, so a new requireFirstData call is needed before
        // writes are accepted again.
        resetOutputStream();
        isFinish = false;
        receiveSize = 0;
        status = NONE;
    }


    public void writeFile(String encodeString, int len) {
        // Chunks arriving after completion are ignored, so late or repeated replies cannot push
        // past fileSize.
        if (downloadFinish()) return;

        if (StringUtil.isNotBlank(encodeString) && encodeString.length() > 0) {
            // A reply that arrives before requireFirstData has been called is dropped without
            // being decoded.
            if (status > NONE) {
                if (StringUtil.isNotBlank(encodeString)) {
                    byte[] data = Base64.getDecoder().decode(encodeString.getBytes());
                    if (!ObjectUtil.isNull(data) && data.length > 0) {
                        // receiveSize counts decoded bytes, not Base64 characters: a 4-character
                        // chunk such as "QUJD" adds 3. It is counted before the write, whose next
                        // request starts past it.
                        receiveSize += data.length;
                        writeFile(data, data.length);
                        downloadFinish();
                    }
                }
            }
        }
    }

    /**
     * The result is false on every path; progress is read through isFinish and getReceiveSize
     * instead.
     */
    public boolean writeFile(byte[] data, int len) {
        if (ObjectUtil.nonNull(data) && data.length > 0) {
            //写文件
            if (status > NONE) {
                try {
                    if (ObjectUtil.isNull(outStream)) {
                        outStream = new ByteArrayOutputStream(fileSize);
                    }

                    outStream.write(data, 0, len);
                    outStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    close();
                } finally {
                    // This runs after both success and failure, so the next chunk is still
                    // requested after a write error unless the file is complete.
                    if (!downloadFinish()) {
                        //未完成后需要继续下载，有两种状态，BEGIN 和 MORE
                        requireMoreData();
                    }
                }
            }

        }

        return false;
    }


    /**
     * 第一次获取文件数据
     */
    public void requireFirstData() {
        requireData(0);
        status = BEGIN;
    }

    /**
     * 当前的文件数据已经读完，获取后续的数据
     */
    public void requireMoreData() {
        if (status > NONE) {
            // Builds the next request from the current receiveSize, so that count must already
            // include the chunk just written.
            requireData(receiveSize + 1);
            status = MORE;
        }
    }


    /**
     * Sends a GET on the OCCR file data command, asking for RESP_SIZE (100) units from beginPos
     * for this task and file name.
     */
    public void requireData(int beginPos) {
        Occr.File.GetData data = new Occr.File.GetData();
        data.setTaskID(taskID);
        data.setFileName(fileName);
        data.setBeginPos(beginPos);
        data.setRespSize(RESP_SIZE);
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OCCR_FILE_GETDATA, Commad.Action.GET, data.toString());
    }

    /**
     * 下载文件完成 ， 自动关闭输出流
     */
    public boolean downloadFinish() {
        // For example, with fileSize 250 and chunks of 100, 100 and 50 bytes, this first succeeds
        // after the third chunk (250 >= 250). A fileSize of 0 or less never counts as finished.
        if (receiveSize >= fileSize && fileSize > 0) {

            close();
            isFinish = true;

            return true;
        }
        return false;
    }

    /**
     * Closing a ByteArrayOutputStream has no effect on its contents, so getOutStream still returns
     * the received bytes after completion.
     */
    public  void close() {
        if (ObjectUtil.nonNull(outStream)) {
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void resetOutputStream() {
        if (ObjectUtil.nonNull(outStream)) {
            try {
                outStream.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public ByteArrayOutputStream getOutStream() {
        return outStream;
    }

    public  int getReceiveSize() {
        return receiveSize;
    }


    /**
     * Prints the Base64 form of a sample text; the OccrFile instance it creates is never used.
     */
    public static void main(String[] args) {
        OccrFile occrFile = new OccrFile("111","2",1000);
        String content  = "大象来";
        byte[] data = content.getBytes();
        Base64.Encoder encoder = Base64.getEncoder();

        byte[] base64Str = encoder.encode(data);

        System.out.printf("base64Str -----》 %s \n", new String(base64Str));
    }
}
