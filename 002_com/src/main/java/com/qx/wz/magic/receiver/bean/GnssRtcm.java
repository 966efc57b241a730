/*
 * Turns a receiver reply to the QX_GNSS_RTCM_1021 command into a SevenParameters holder. fillData
 * copies the reply's header fields, then splits the comma-separated content and parses the first
 * seven fields as doubles.
 */
package com.qx.wz.magic.receiver.bean;

import com.qx.wz.magic.receiver.Protocol;
import com.qx.wz.xutils.StringUtil;

/**
 * @Description: Gnss RTCM配置
 */
public class GnssRtcm extends CmdResult {

    /**
     * Stays null until a QX_GNSS_RTCM_1021 reply with non-blank content and at least seven fields
     * has been parsed.
     */
    private SevenParameters sevenParameters;


    public SevenParameters getSevenParameters() {
        return sevenParameters;
    }

    public void setSevenParameters(SevenParameters sevenParameters) {
        this.sevenParameters = sevenParameters;
    }

    /**
     * Returns early on a null reply; any protocol other than QX_GNSS_RTCM_1021 only gets the
     * header fields copied.
     */
    public void fillData(Protocol protocol, CmdResult cmdResult) {
        if (cmdResult == null) return;
        String content = cmdResult.getContent();

        // The header fields are copied before the blank-content check, so they are set even when
        // nothing else is parsed.
        setAck(cmdResult.getAck());
        setContent(cmdResult.getContent());
        setCmdId(cmdResult.getCmdId());
        setMessage(cmdResult.getMessage());
        if(StringUtil.isBlank(content)) return;
        switch (protocol) {
            case QX_GNSS_RTCM_1021://读取七参数
                // The -1 limit keeps trailing empty fields: "1,2,3,4,5,6," yields seven fields
                // with the last one "", so it reaches parsing instead of being counted as six.
                String[] field = content.split(",", -1);//要加-1，否则如果，没值，数组个数会很少；

                // Seven fields are the minimum; any fields after the seventh are ignored.
                if (field == null || field.length < 7) {
                    contentLengthError();
                }else {
                    SevenParameters sevenParameters = new SevenParameters();
                    try {

                        // Fields map in order: 0-2 to dx, dy, dz, 3-5 to r1, r2, r3, and 6 to ds.
                        sevenParameters.setDx(Double.parseDouble(field[0]));
                        sevenParameters.setDy(Double.parseDouble(field[1]));
                        sevenParameters.setDz(Double.parseDouble(field[2]));
                        sevenParameters.setR1(Double.parseDouble(field[3]));
                        sevenParameters.setR2(Double.parseDouble(field[4]));
                        sevenParameters.setR3(Double.parseDouble(field[5]));
                        sevenParameters.setDs(Double.parseDouble(field[6]));

                    } catch (Exception e) {
                        // Values parsed before the failure are kept and the rest stay 0.0:
                        // "1,2,x,4,5,6,7" gives dx 1, dy 2 and zeros after that, and the holder is
                        // still stored below.
                        formatError();
                    }

                    setSevenParameters(sevenParameters);

                }
                break;

            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "GnssRtcm{" +
                "sevenParameters=" + sevenParameters +
                '}';
    }

    /**
     * Plain holder for the seven values, in the same order as the reply fields; every value starts
     * at 0.0.
     */
    public static class SevenParameters {
        private double dx;
        private double dy;
        private double dz;

        private double r1;
        private double r2;
        private double r3;
        private double ds;

        public double getDx() {
            return dx;
        }

        public void setDx(double dx) {
            this.dx = dx;
        }

        public double getDy() {
            return dy;
        }

        public void setDy(double dy) {
            this.dy = dy;
        }

        public double getDz() {
            return dz;
        }

        public void setDz(double dz) {
            this.dz = dz;
        }

        public double getR1() {
            return r1;
        }

        public void setR1(double r1) {
            this.r1 = r1;
        }

        public double getR2() {
            return r2;
        }

        public void setR2(double r2) {
            this.r2 = r2;
        }

        public double getR3() {
            return r3;
        }

        public void setR3(double r3) {
            this.r3 = r3;
        }

        public double getDs() {
            return ds;
        }

        public void setDs(double ds) {
            this.ds = ds;
        }

        @Override
        public String toString() {
            return "SevenParameters{" +
                    "dx=" + dx +
                    ", dy=" + dy +
                    ", dz=" + dz +
                    ", r1=" + r1 +
                    ", r2=" + r2 +
                    ", r3=" + r3 +
                    ", ds=" + ds +
                    '}';
        }
    }
}
