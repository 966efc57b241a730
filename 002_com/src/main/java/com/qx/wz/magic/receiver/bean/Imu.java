/*
 * Parses replies to the IMU mode, status and report commands into this object's fields. fillData
 * copies the reply's ack, content, command id and message, then, when the content is not blank,
 * chooses a parse by protocol. mode, Status and Report use Integer.MAX_VALUE or Double.MAX_VALUE
 * as their starting values, so any value still equal to that was not filled by a reply. For
 * reports, the ack string picks the layout: "RSP" carries comma-separated measurements, and "OK"
 * carries only an interval.
 */
package com.qx.wz.magic.receiver.bean;

import com.qx.wz.magic.receiver.Protocol;
import com.qx.wz.xutils.StringUtil;

public class Imu extends CmdResult {

    private static final String TAG = "Imu";

    private Status status;

    /**
     * Integer.MAX_VALUE marks that no mode reply has been parsed yet.
     */
    private int mode = Integer.MAX_VALUE;

    private  Report report;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Report getReport() {
        return report;
    }

    public void setReport(Report report) {
        this.report = report;
    }

    /**
     * Returns early on a null reply. A protocol without a case only gets the header fields copied.
     */
    public void fillData(Protocol protocol, CmdResult cmdResult) {
        if (cmdResult == null) return;

        String content = cmdResult.getContent();
        String ack = cmdResult.getAck();

        setAck(cmdResult.getAck());
        setContent(cmdResult.getContent());
        setCmdId(cmdResult.getCmdId());
        setMessage(cmdResult.getMessage());

        // A blank reply leaves mode, status and report as they were.
        if (StringUtil.isBlank(content)) return;

        switch (protocol) {
            case QX_IMU_MODE:
                // The reply must be numeric before it is converted; otherwise formatError is
                // called and mode keeps its previous value.
                if (StringUtil.isNumeric(content)) {
                    setMode(Integer.valueOf(content));
                } else {
                    formatError();
                }
                break;
            case QX_IMU_STATUS:

                String[] field = content.split(",", -1);//要加-1，否则如果，没值，数组个数会很少；

                // The status reply needs exactly two fields: "1,2,3" and "1" both go to
                // contentLengthError.
                if (field == null || field.length != 2) {
                    contentLengthError();
                } else {
                    Status status = new Status();

                    try {
                        // The first field is the code and the second is the status. For "3,x",
                        // code becomes 3, status stays Integer.MAX_VALUE, formatError is called,
                        // and the Status is still stored.
                        status.setCode(Integer.valueOf(field[0]));
                        status.setStatus(Integer.valueOf(field[1]));
                    } catch (Exception e) {
                        formatError();
                    }

                    setStatus(status);
                }
                break;
            case QX_IMU_REPORT:
                // The ack selects the layout. Any ack other than "RSP" or "OK" leaves report
                // unchanged.
                if ("RSP".equals(ack)) {
                    String[] arrays = content.split(",", -1);//要加-1，否则如果，没值，数组个数会很少；

                    // At least three fields are needed: status, code and estimated height, in that
                    // order.
                    if (arrays == null || arrays.length < 3) {
                        contentLengthError();
                    } else {
                        Report report = new Report();

                        try {
                            report.setStatus(Integer.valueOf(arrays[0]));
                            report.setCode(Integer.valueOf(arrays[1]));
                            report.setEstimatedHeight(Double.valueOf(arrays[2]));

                            // Fields 3-9 (yawID, yaw, tilt, process_0 to process_3) are read only
                            // when there are ten or more fields. A six-field reply fills just the
                            // first three values and leaves the rest at MAX_VALUE.
                            if (arrays.length >= 10) {
                                report.setYawID(Integer.valueOf(arrays[3]));
                                report.setYaw(Double.valueOf(arrays[4]));
                                report.setTilt(Double.valueOf(arrays[5]));
                                report.setProcess_0(Integer.valueOf(arrays[6]));
                                report.setProcess_1(Integer.valueOf(arrays[7]));
                                report.setProcess_2(Integer.valueOf(arrays[8]));
                                report.setProcess_3(Integer.valueOf(arrays[9]));

                            }

                        } catch (Exception e) {
                            // Values parsed before the failing field are kept, and the partly
                            // filled Report is still stored.
                            formatError();
                        }

                        setReport(report);
                    }
                } else if("OK".equals(ack)) {
                    // For "OK" the whole content is the interval. This conversion is outside any
                    // try, so a NumberFormatException from it is not caught here and leaves
                    // fillData.
                    Report report = new Report();
                    report.setInterval(Integer.valueOf(content));
                    setReport(report);
                }
                break;
        }
    }

    /**
     * Both values start at Integer.MAX_VALUE, so one that was never parsed can be told apart from
     * a real value.
     */
    public static class Status {
        private int status = Integer.MAX_VALUE;
        private int code = Integer.MAX_VALUE;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return "Status{" +
                    "status=" + status +
                    ", code=" + code +
                    '}';
        }
    }

    /**
     * Every numeric field starts at its type's MAX_VALUE, which marks it as not received. A report
     * built from an "OK" reply sets only interval.
     */
    public static class Report {
        private int interval = Integer.MAX_VALUE;
        private int status = Integer.MAX_VALUE;
        private int code = Integer.MAX_VALUE;
        private double estimatedHeight = Double.MAX_VALUE;
        private int calibrationDirection = Integer.MAX_VALUE;
        private int calibrationProgress = Integer.MAX_VALUE;

        private int yawID = Integer.MAX_VALUE;
        private double yaw = Double.MAX_VALUE;
        private double tilt = Double.MAX_VALUE;
        private int process_0 = Integer.MAX_VALUE;
        private int process_1 = Integer.MAX_VALUE;
        private int process_2 = Integer.MAX_VALUE;
        private int process_3 = Integer.MAX_VALUE;


        public int getYawID() {
            return yawID;
        }

        public void setYawID(int yawID) {
            this.yawID = yawID;
        }

        public double getYaw() {
            return yaw;
        }

        public void setYaw(double yaw) {
            this.yaw = yaw;
        }

        public double getTilt() {
            return tilt;
        }

        public void setTilt(double tilt) {
            this.tilt = tilt;
        }

        public int getProcess_0() {
            return process_0;
        }

        public void setProcess_0(int process_0) {
            this.process_0 = process_0;
        }

        public int getProcess_1() {
            return process_1;
        }

        public void setProcess_1(int process_1) {
            this.process_1 = process_1;
        }

        public int getProcess_2() {
            return process_2;
        }

        public void setProcess_2(int process_2) {
            this.process_2 = process_2;
        }

        public int getProcess_3() {
            return process_3;
        }

        public void setProcess_3(int process_3) {
            this.process_3 = process_3;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }


        public int getCalibrationDirection() {
            return calibrationDirection;
        }

        public void setCalibrationDirection(int calibrationDirection) {
            this.calibrationDirection = calibrationDirection;
        }

        public int getCalibrationProgress() {
            return calibrationProgress;
        }

        public void setCalibrationProgress(int calibrationProgress) {
            this.calibrationProgress = calibrationProgress;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public double getEstimatedHeight() {
            return estimatedHeight;
        }

        public void setEstimatedHeight(double estimatedHeight) {
            this.estimatedHeight = estimatedHeight;
        }

        /**
         * Prints only status, code, estimatedHeight and the two calibration fields; interval, the
         * yaw values and the process values are not included.
         */
        @Override
        public String toString() {
            return "Report{" +
                    "status=" + status +
                    ", code=" + code +
                    ", estimatedHeight=" + estimatedHeight +
                    ", calibrationDirection=" + calibrationDirection +
                    ", calibrationProgress=" + calibrationProgress +
                    '}';
        }
    }
}
