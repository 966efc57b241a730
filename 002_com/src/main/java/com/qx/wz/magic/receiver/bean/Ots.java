/*
 * Parses comma-separated command replies into typed fields. fillData copies ack, content, command
 * id and message from the given CmdResult. When the content is not blank, it picks a branch by
 * Protocol constant and fills one of status, gnss, upload or log with a freshly built nested
 * object through its setter. Each call sets at most one field, and the rest keep earlier values.
 * Numbers go through Integer.valueOf or Long.valueOf, and any exception is passed to formatError
 * while the partly filled object is still stored; too few fields go to contentLengthError and
 * nothing is stored.
 */
package com.qx.wz.magic.receiver.bean;

import com.qx.wz.magic.receiver.Protocol;
import com.qx.wz.xutils.StringUtil;

public class Ots extends CmdResult{

    /**
     * Distinct from Log.Upload below; QX_OTS_UPLOAD_GETADDR fills getAddr and QX_OTS_UPLOAD_FINISH
     * fills finish, so one of the two is null after a call.
     */
    public static class Upload {

        private GetAddr getAddr;
        private Finish finish;

        public GetAddr getGetAddr() {
            return getAddr;
        }

        public void setGetAddr(GetAddr getAddr) {
            this.getAddr = getAddr;
        }

        public Finish getFinish() {
            return finish;
        }

        public void setFinish(Finish finish) {
            this.finish = finish;
        }

        /**
         * Null members print as "null", e.g. a finish-only upload of "a.log" gives "null,a.log".
         */
        @Override
        public String toString() {
            return getAddr + "," + finish;
        }

        public static class GetAddr {
            private int type;
            private String url;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            @Override
            public String toString() {
                return type + "," + url;
            }
        }

        public static class Finish {
            private String filename;

            public String getFilename() {
                return filename;
            }

            public void setFilename(String filename) {
                this.filename = filename;
            }

            @Override
            public String toString() {
                return filename;
            }
        }
    }

    /**
     * Filled by QX_OTS_STATUS: recordState and remainRecordTime are required, while
     * remainUploadTime is optional and stays 0 when the reply has only two fields.
     */
    public static class Status {

        private int recordState;
        private long remainRecordTime;
        private long remainUploadTime;

        public int getRecordState() {
            return recordState;
        }

        public void setRecordState(int recordState) {
            this.recordState = recordState;
        }

        public long getRemainRecordTime() {
            return remainRecordTime;
        }

        public void setRemainRecordTime(long remainRecordTime) {
            this.remainRecordTime = remainRecordTime;
        }

        public long getRemainUploadTime() {
            return remainUploadTime;
        }

        public void setRemainUploadTime(long remainUploadTime) {
            this.remainUploadTime = remainUploadTime;
        }

        @Override
        public String toString() {
            return recordState + "," + remainRecordTime + "," + remainUploadTime;
        }
    }

    /**
     * Filled by QX_OTS_LOG_UPLOAD, which sets only upload; the nested Upload here holds a single
     * text flag and is unrelated to Ots.Upload.
     */
    public static class Log {

        private Upload upload;

        public Upload getUpload() {
            return upload;
        }

        public void setUpload(Upload upload) {
            this.upload = upload;
        }

        public static class Upload {

            private String log_exit_flag;

            public String getLog_exit_flag() {
                return log_exit_flag;
            }

            public void setLog_exit_flag(String log_exit_flag) {
                this.log_exit_flag = log_exit_flag;
            }
        }

        public static class LogInfo {
            private String begin_time;
            private String end_time;

            public String getBegin_time() {
                return begin_time;
            }

            public void setBegin_time(String begin_time) {
                this.begin_time = begin_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            /**
             * Joins the two times with a comma, begin first.
             */
            @Override
            public String toString() {
                return begin_time + "," + end_time;
            }
        }
    }
    public static class Gnss {

        private Record record;

        public Record getRecord() {
            return record;
        }

        public void setRecord(Record record) {
            this.record = record;
        }

        /**
         * Delegates down through Record and Switch, so the result is just the flag as text, e.g.
         * "1"; it expects record and switch_ to be set, as the QX_OTS_GNSS_RECORD_SWITCH branch
         * does.
         */
        @Override
        public String toString() {
            return record.toString();
        }

        public static class Record {

            private Switch switch_;

            public Switch getSwitch_() {
                return switch_;
            }

            public void setSwitch_(Switch switch_) {
                this.switch_ = switch_;
            }

            @Override
            public String toString() {
                return switch_.toString();
            }

            public static class Switch {

                private int flag;

                public int getFlag() {
                    return flag;
                }

                public void setFlag(int flag) {
                    this.flag = flag;
                }

                @Override
                public String toString() {
                    return "" + flag;
                }
            }
        }
    }

    private Log log;
    private Gnss gnss;
    private Upload upload;
    private Status status;

    public Log getLog() {
        return log;
    }

    public void setLog(Log log) {
        this.log = log;
    }

    public Gnss getGnss() {
        return gnss;
    }

    public void setGnss(Gnss gnss) {
        this.gnss = gnss;
    }

    public Upload getUpload() {
        return upload;
    }

    public void setUpload(Upload upload) {
        this.upload = upload;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Prints status, upload and gnss plus the inherited methodCode, statusCode and message; log is
     * not included.
     */
    @Override
    public String toString() {
        return "Ots{" +
                "status=" + status +
                ", upload=" + upload +
                ", gnss=" + gnss +
                ", methodCode=" + methodCode +
                ", statusCode=" + statusCode +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Copies the command result and parses its comma-separated content for Ots commands.
     * @param resCmd protocol of the command
     * @param result command result to parse
     */
    public void fillData(Protocol resCmd, CmdResult result) {
        // A null result leaves this object untouched.
        if (result == null)
            return;
        String datas = result.getContent();

        // Copied before the blank check, so an empty reply still carries its ack, id and message.
        setAck(result.getAck());
        setContent(datas);
        setCmdId(result.getCmdId());
        setMessage(result.getMessage());

        if (StringUtil.isBlank(datas))
            return;

        String array[];
        // Protocol constants not covered leave status, gnss, upload and log unchanged.
        switch (resCmd) {
            case QX_OTS_STATUS:
                // The limit -1 keeps trailing empty fields: "1," splits into ["1", ""], passes the
                // length check and then fails on Long.valueOf("").
                array = datas.split(",", -1);
                if (null != array && array.length >= 2) {
                    Status status = new Status();
                    try {
                        // Parsed in order inside one try, so a failure on the second field keeps
                        // recordState but leaves both times at 0; for "2,600,30" the result is 2,
                        // 600, 30.
                        status.recordState = Integer.valueOf(array[0]);
                        status.remainRecordTime = Long.valueOf(array[1]);
                        if (array.length >= 3) {
                            status.remainUploadTime = Long.valueOf(array[2]);
                        }
                    } catch (Exception e) {
                        formatError();
                    }
                    setStatus(status);
                } else {
                    contentLengthError();
                }
                break;
            case QX_OTS_GNSS_RECORD_SWITCH:
                array = datas.split(",", -1);
                if (null != array && array.length > 0) {
                    Gnss gnss = new Gnss();
                    gnss.record = new Gnss.Record();
                    // The Switch chain is built before parsing, so it exists even when the flag
                    // fails to parse and stays 0.
                    gnss.record.switch_ = new Gnss.Record.Switch();
                    try {
                        gnss.record.switch_.flag = Integer.valueOf(array[0]);
                    } catch (Exception e) {
                        formatError();
                    }
                    setGnss(gnss);
                } else {
                    contentLengthError();
                }
                break;
            case QX_OTS_UPLOAD_GETADDR:
                array = datas.split(",", -1);
                // Both type and url are required; url is assigned after the integer parse in the
                // same try, so a bad type leaves url null too. url is exactly the second field, so
                // any text after a further comma is dropped.
                if (array != null && array.length >= 2) {
                    Upload upload = new Upload();
                    upload.getAddr = new Upload.GetAddr();
                    try {
                        upload.getAddr.type = Integer.valueOf(array[0]);
                        upload.getAddr.url = array[1];
                    } catch (Exception e) {
                        formatError();
                    }
                    setUpload(upload);
                } else {
                    contentLengthError();
                }
                break;
            case QX_OTS_UPLOAD_FINISH:
                array = datas.split(",", -1);
                // Needs at least two fields, though only the first is kept as the filename; for
                // "a.log,1" filename is "a.log".
                if (null != array && array.length >= 2) {
                    Upload upload = new Upload();
                    upload.finish = new Upload.Finish();
                    try {
                        upload.finish.filename = array[0];
                    } catch (Exception e) {
                        formatError();
                    }
                    setUpload(upload);
                } else {
                    contentLengthError();
                }
                break;
            case QX_OTS_LOG_UPLOAD:
                array = datas.split(",", -1);
                if (null != array && array.length > 0) {
                    Log log = new Log();
                    log.upload = new Log.Upload();
                    try {
                        // The flag is stored as raw text from the first field; no numeric check is
                        // made.
                        log.upload.log_exit_flag= array[0];
                    } catch (Exception e) {
                        formatError();
                    }
                    setLog(log);
                } else {
                    contentLengthError();
                }
                break;
        }
    }
}
