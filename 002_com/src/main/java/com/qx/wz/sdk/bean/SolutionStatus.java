package com.qx.wz.sdk.bean;

/** Solution state of a receiver fix, by the receiver's position type (0–9, the GGA quality codes). */
public enum SolutionStatus {
    INIT(0, "初始化"),
    SINGLE(1, "单点解"),
    DIFF(2, "差分解"),
    PPS(3, "PPS"),
    FIXED(4, "固定解"),
    FLOAT(5, "浮点解"),
    ESTIMATING(6, "推算"),
    BASE(7, "基站"),
    SUPER_WIDE_LANE(8, "超宽巷"),
    SBAS(9, "SBAS");

    private final int code;
    private final String desc;

    SolutionStatus(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /** The state code of a receiver position type; a type the receiver doesn't define counts as single. */
    public static int convertCmdType(int cmdType) {
        for (SolutionStatus status : values()) {
            if (status.code == cmdType) {
                return status.code;
            }
        }
        return SINGLE.code;
    }

    public static SolutionStatus getSolutionStatus(int code) {
        for (SolutionStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return SINGLE;
    }
}
