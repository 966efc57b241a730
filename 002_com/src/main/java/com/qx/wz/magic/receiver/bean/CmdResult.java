/*
 * Holds one command reply from the receiver, with its id, ack, content and type, on top of the
 * inherited Result fields, plus a checkResult telling whether parsing the content worked.
 * checkResult starts as RESULT_OK; formatError, contentLengthError and jsonError each overwrite it
 * with their own name and log the whole reply, so the reply fields should be set before calling
 * them.
 */
package com.qx.wz.magic.receiver.bean;

import com.qx.wz.bizutils.PLog;
import com.qx.wz.magic.bean.Result;

public class CmdResult extends Result {
    private static final String TAG="CmdResult";
    public static final String RESULT_OK="OK";

    private int cmdId;
    private String ack;
    private String content;
    private String type;
    //formatError contentLengthError  jsonError
    private String checkResult=RESULT_OK;

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCmdId() {
        return cmdId;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public String getAck() {
        return ack;
    }

    public void setAck(String ack) {
        this.ack = ack;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * This and the two methods below replace checkResult without looking at it, so after several
     * errors the last one wins; only setCheckResult brings back RESULT_OK.
     */
    public void formatError(){
        checkResult="formatError";
        PLog.e(TAG,"checkResult="+checkResult+",cmdid="+cmdId+",type="+type+",ack="+ack+",content="+content);
    }

    public void contentLengthError(){
        checkResult="contentLengthError";
        PLog.e(TAG,"checkResult="+checkResult+",cmdid="+cmdId+",type="+type+",ack="+ack+",content="+content);
    }

    public void jsonError(){
        checkResult="jsonError";
        PLog.e(TAG,"checkResult="+checkResult+",cmdid="+cmdId+",type="+type+",ack="+ack+",content="+ content);
    }

    @Override
    public String toString() {
        // Leaves out type and checkResult; methodCode, statusCode and message come from Result.
        return "CmdResult{" +
                "cmdId=" + cmdId +
                ", ack='" + ack + '\'' +
                ", content='" + content + '\'' +
                ", methodCode=" + methodCode +
                ", statusCode=" + statusCode +
                ", message='" + message + '\'' +
                '}';
    }
}
