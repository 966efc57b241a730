/*
 * The ways an angle is shown and typed: degrees-minutes-seconds in several spellings, decimal
 * degrees, degrees with decimal minutes, and the gradian (gon) formats, which keep the highest
 * codes. Values are held in decimal degrees. The TYPE_* constants say what the angle is: a
 * latitude or longitude (signed, shown with more decimals), an azimuth (brought into 0..360), a
 * total-station angle or a plain angle. Decimals count the last unit shown (seconds for
 * degrees-minutes-seconds); getPrecision is how many more the format needs than that setting.
 */
package com.melvilor.base;

import java.util.Locale;

public enum AngleFormat {
    /** ddd.mmssss: minutes and seconds packed behind the point, as on surveying instruments. */
    FORMAT_ANGLE_DU_FENMIAO(0, "ddd.mmss"),
    FORMAT_ANGLE_DECIMAL_DU(1, "ddd.dddd"),
    FORMAT_ANGLE_DU_FEN_MIAO_UNIT(2, "ddd\u00b0mm'ss\""),
    FORMAT_ANGLE_DU_FEN_MIAO_COLON(3, "ddd:mm:ss"),
    FORMAT_ANGLE_DU_FEN(4, "ddd\u00b0mm.mm'"),
    /** Gon, 400 a full circle. */
    FORMAT_ANGLE_G(5, "ggg.gggg"),
    /** Gon, centigon and centi-centigon: ggg cc cc. */
    FORMAT_ANGLE_G_C_CC(6, "ggg cc cc"),
    /** Centigon (1/100 gon). */
    FORMAT_ANGLE_C(7, "cccc.cc");

    public static final int TYPE_ANGLE = 0;
    public static final int TYPE_LATITUDE = 1;
    public static final int TYPE_LONGITUDE = 2;
    public static final int TYPE_AZIMUTH = 3;
    public static final int TYPE_TPS_ANGLE = 4;
    public static final int TYPE_DEGREE = 5;

    private final int code;
    private final String displayName;

    AngleFormat(int code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    public int getCode() {
        return code;
    }

    /** The constant with the code; an unknown code gives FORMAT_ANGLE_DU_FENMIAO. */
    public static AngleFormat fromCode(int code) {
        for (AngleFormat item : values()) {
            if (item.code == code) {
                return item;
            }
        }
        return FORMAT_ANGLE_DU_FENMIAO;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Decimals this format shows beyond the decimals setting (which counts seconds). */
    public int getPrecision() {
        switch (this) {
            case FORMAT_ANGLE_DECIMAL_DU:
            case FORMAT_ANGLE_G:
                return 4;
            case FORMAT_ANGLE_DU_FEN:
            case FORMAT_ANGLE_C:
                return 2;
            default:
                return 0;
        }
    }

    /** The setting's default decimals for the kind of angle: 4, and 1 for total-station angles. */
    public static int getDefaultDecimals(int type) {
        return type == TYPE_TPS_ANGLE ? 1 : 4;
    }

    public String format(double degrees) {
        return format(degrees, TYPE_ANGLE);
    }

    public String format(double degrees, int type) {
        return format(degrees, type, getDefaultDecimals(type), false);
    }

    public String format(double degrees, int type, boolean trimZeros) {
        return format(degrees, type, getDefaultDecimals(type), trimZeros);
    }

    public String format(double degrees, int type, int decimals) {
        return format(degrees, type, decimals, false);
    }

    /**
     * The angle in this format. Latitudes and longitudes keep their sign, azimuths are brought
     * into 0..360, other angles are shown as they are. decimals counts the last unit shown plus
     * getPrecision; trimZeros drops trailing zeros of the last unit.
     */
    public String format(double degrees, int type, int decimals, boolean trimZeros) {
        if (Double.isNaN(degrees) || Double.isInfinite(degrees)) {
            return "";
        }
        double value = type == TYPE_AZIMUTH ? NumberParser.normalizeAngle(degrees) : degrees;
        int digits = Math.max(0, decimals + getPrecision());
        String sign = value < 0 ? "-" : "";
        double abs = Math.abs(value);
        String text;
        switch (this) {
            case FORMAT_ANGLE_DECIMAL_DU:
                text = number(abs, digits, trimZeros);
                break;
            case FORMAT_ANGLE_G:
                text = number(abs * 400.0 / 360.0, digits, trimZeros);
                break;
            case FORMAT_ANGLE_C:
                text = number(abs * 40000.0 / 360.0, digits, trimZeros);
                break;
            case FORMAT_ANGLE_G_C_CC: {
                // whole gon, centigon, centi-centigon with decimals: "133 89 83.3333"
                double scale = Math.pow(10, digits);
                long units = Math.round(abs * 4000000.0 / 360.0 * scale);
                long perGon = Math.round(10000 * scale);
                long perC = Math.round(100 * scale);
                String cc = trim(String.format(Locale.ROOT, "%0" + (digits > 0 ? digits + 3 : 2) + "." + digits + "f",
                        (units % perC) / scale), trimZeros);
                text = String.format(Locale.ROOT, "%d %02d %s", units / perGon, (units % perGon) / perC, cc);
                break;
            }
            case FORMAT_ANGLE_DU_FEN: {
                long[] dm = new long[1];
                String minutes = carry(abs * 60.0, digits, dm);
                text = String.format(Locale.ROOT, "%d\u00b0%s'", dm[0], trim(minutes, trimZeros));
                break;
            }
            default: {
                long[] dms = new long[2];
                String seconds = carryDms(abs, digits, dms);
                seconds = trim(seconds, trimZeros);
                if (this == FORMAT_ANGLE_DU_FEN_MIAO_UNIT) {
                    text = String.format(Locale.ROOT, "%d\u00b0%02d'%s\"", dms[0], dms[1], seconds);
                } else if (this == FORMAT_ANGLE_DU_FEN_MIAO_COLON) {
                    text = String.format(Locale.ROOT, "%d:%02d:%s", dms[0], dms[1], seconds);
                } else {
                    text = String.format(Locale.ROOT, "%d.%02d%s", dms[0], dms[1], seconds.replace(".", ""));
                }
                break;
            }
        }
        return sign + text;
    }

    /**
     * An angle typed in this format, in decimal degrees: "120.3030" in ddd.mmss is 120°30'30";
     * the degrees-minutes-seconds spellings take any non-digit as separator ("120 30 30",
     * "120°30'30\"", "120:30:30"). Text that is no angle gives 0.
     */
    public double parseAngle(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        String value = text.trim();
        boolean negative = value.startsWith("-");
        if (negative || value.startsWith("+")) {
            value = value.substring(1).trim();
        }
        double degrees;
        switch (this) {
            case FORMAT_ANGLE_DECIMAL_DU:
                degrees = NumberParser.parseDouble(value);
                break;
            case FORMAT_ANGLE_G:
                degrees = NumberParser.parseDouble(value) * 360.0 / 400.0;
                break;
            case FORMAT_ANGLE_G_C_CC: {
                String[] parts = value.split("[^0-9.,]+");
                double gon = 0;
                double scale = 1;
                for (String part : parts) {
                    if (!part.isEmpty()) {
                        gon += NumberParser.parseDouble(part) / scale;
                        scale *= 100;
                    }
                }
                degrees = gon * 360.0 / 400.0;
                break;
            }
            case FORMAT_ANGLE_C:
                degrees = NumberParser.parseDouble(value) * 360.0 / 40000.0;
                break;
            case FORMAT_ANGLE_DU_FENMIAO: {
                String[] parts = value.split("\\.", 2);
                String fraction = parts.length > 1 ? (parts[1] + "0000").substring(0, Math.max(4, parts[1].length())) : "0000";
                double minutes = NumberParser.parseDouble(fraction.substring(0, 2));
                double seconds = NumberParser.parseDouble(fraction.substring(2, 4) + "." + fraction.substring(4));
                degrees = NumberParser.parseDouble(parts[0]) + minutes / 60.0 + seconds / 3600.0;
                break;
            }
            default: {
                String[] parts = value.split("[^0-9.,]+");
                degrees = 0;
                double scale = 1;
                for (String part : parts) {
                    if (!part.isEmpty()) {
                        degrees += NumberParser.parseDouble(part) / scale;
                        scale *= 60;
                    }
                }
                break;
            }
        }
        return negative ? -degrees : degrees;
    }

    private static String number(double value, int digits, boolean trimZeros) {
        return trim(String.format(Locale.ROOT, "%." + digits + "f", value), trimZeros);
    }

    /** Rounds value (minutes) to digits, carrying a full 60 into the whole part (put in whole[0]). */
    private static String carry(double value, int digits, long[] whole) {
        double scale = Math.pow(10, digits);
        long units = Math.round(value * scale);
        long perWhole = Math.round(60 * scale);
        whole[0] = units / perWhole;
        double rest = (units % perWhole) / scale;
        return String.format(Locale.ROOT, "%0" + (digits > 0 ? digits + 3 : 2) + "." + digits + "f", rest);
    }

    /** Degrees into whole degrees and minutes (dms) and the seconds text, rounded to digits. */
    private static String carryDms(double degrees, int digits, long[] dms) {
        double scale = Math.pow(10, digits);
        long units = Math.round(degrees * 3600.0 * scale);
        long perMinute = Math.round(60 * scale);
        long perDegree = perMinute * 60;
        dms[0] = units / perDegree;
        dms[1] = (units % perDegree) / perMinute;
        double seconds = (units % perMinute) / scale;
        return String.format(Locale.ROOT, "%0" + (digits > 0 ? digits + 3 : 2) + "." + digits + "f", seconds);
    }

    private static String trim(String text, boolean trimZeros) {
        if (!trimZeros || !text.contains(".")) {
            return text;
        }
        String value = text.replaceAll("0+$", "");
        return value.endsWith(".") ? value.substring(0, value.length() - 1) : value;
    }
}
