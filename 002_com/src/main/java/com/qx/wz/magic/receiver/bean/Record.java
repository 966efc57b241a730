/*
 * Parses a comma-separated reply of nine fields into a Status object. fillData copies ack,
 * content, command id and message from the given CmdResult. For QX_RECORD_STATUS with at least
 * nine fields, it reads them in a fixed order into a new Status stored through setStatus; other
 * Protocol constants only get the copied base fields. Point is a separate holder of a point name,
 * interval and format with a comma-joined toString.
 */
package com.qx.wz.magic.receiver.bean;

import com.qx.wz.magic.receiver.Protocol;
import com.qx.wz.xutils.StringUtil;

public class Record extends CmdResult{

    public static class Point {

        private String pointName;
        private int interval;
        private int format;

        public String getPointName() {
            return pointName;
        }

        public void setPointName(String pointName) {
            this.pointName = pointName;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getFormat() {
            return format;
        }

        public void setFormat(int format) {
            this.format = format;
        }

        @Override
        public String toString() {
            return pointName + "," + interval + "," + format;
        }
    }

    public static class Status {

        /**
         * All numeric fields start at their type's MAX_VALUE, so any field not reached by fillData
         * keeps that value rather than 0; pointName starts null.
         */
        private int status = Integer.MAX_VALUE;
        private int recordingTime = Integer.MAX_VALUE;
        private double availableRecordTime = Double.MAX_VALUE;
        private int freeDiskSize = Integer.MAX_VALUE;
        private int totalDiskSize = Integer.MAX_VALUE;
        private String pointName;
        private int interval = Integer.MAX_VALUE;
        private int duration = Integer.MAX_VALUE;
        private int format = Integer.MAX_VALUE;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getRecordingTime() {
            return recordingTime;
        }

        public void setRecordingTime(int recordingTime) {
            this.recordingTime = recordingTime;
        }

        public double getAvailableRecordTime() {
            return availableRecordTime;
        }

        public void setAvailableRecordTime(double availableRecordTime) {
            this.availableRecordTime = availableRecordTime;
        }

        public int getFreeDiskSize() {
            return freeDiskSize;
        }

        public void setFreeDiskSize(int freeDiskSize) {
            this.freeDiskSize = freeDiskSize;
        }

        public int getTotalDiskSize() {
            return totalDiskSize;
        }

        public void setTotalDiskSize(int totalDiskSize) {
            this.totalDiskSize = totalDiskSize;
        }

        public String getPointName() {
            return pointName;
        }

        public void setPointName(String pointName) {
            this.pointName = pointName;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getFormat() {
            return format;
        }

        public void setFormat(int format) {
            this.format = format;
        }
    }

    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Copies the command result and parses its comma-separated content for Record commands.
     * @param resCmd protocol of the command
     * @param result command result to parse
     */
    public void fillData(Protocol resCmd, CmdResult result) {
        // A null result leaves this object unchanged.
        if (result == null)
            return;
        String datas = result.getContent();

        setAck(result.getAck());
        setContent(datas);
        setCmdId(result.getCmdId());
        setMessage(result.getMessage());

        // Blank content stops after the base fields are copied, so status keeps its previous
        // value.
        if (StringUtil.isBlank(datas))
            return;

        String array[];
        switch (resCmd) {
            case QX_RECORD_STATUS:
                array = datas.split(",", -1);
                // Fewer than nine fields go to contentLengthError and no Status is stored; fields
                // past the ninth are ignored.
                if (null != array && array.length >= 9) {
                    Status status = new Status();
                    try {
                        // Each field is parsed in sequence inside one try: for "1,20,3.5,x,..."
                        // the first three are set, freeDiskSize fails, and formatError is called.
                        // From freeDiskSize onward the fields keep MAX_VALUE and pointName stays
                        // null, while the Status is still stored.
                        status.status = Integer.valueOf(array[0]);
                        status.recordingTime = Integer.valueOf(array[1]);
                        // Only this field is parsed as a double, so fractional values such as
                        // "12.5" are accepted here while the integer fields reject them.
                        status.availableRecordTime = Double.valueOf(array[2]);
                        status.freeDiskSize = Integer.valueOf(array[3]);
                        status.totalDiskSize = Integer.valueOf(array[4]);
                        // Taken as raw text, so an empty sixth field gives an empty name, not
                        // null.
                        status.pointName = array[5];
                        status.interval = Integer.valueOf(array[6]);
                        status.duration = Integer.valueOf(array[7]);
                        status.format = Integer.valueOf(array[8]);
                    } catch (Exception e) {
                        formatError();
                    }
                    setStatus(status);
                } else {
                    contentLengthError();
                }
                break;
        }
    }
}
