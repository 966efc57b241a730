/*
 * Turns distances and angles held as doubles into display strings, and holds the precision rules
 * those formatters share. The distance formatters and the degree or radian entry points first
 * screen NaN, infinity and Double.MAX_VALUE through isDoubleInvalid, then return either "" or, in
 * the Rung variants, "--". Angle formatting funnels into formatAngle, which splits degrees with
 * Algo's ddd2Dms and picks a layout by DataModel format code. The degree-minute-second layouts
 * first pass the parts through updateDms, so that rounded seconds and minutes carry upward. The
 * "system" entry points all pass 1 to transAngFormat, so they render the symbol form.
 */
package com.qx.wz.sdk.util;

import com.qx.wz.algo.Algo;
import com.qx.wz.algo.bean.Dms;
import com.qx.wz.xutils.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DFUtil {
    public static DecimalFormat D1 = new DecimalFormat("0.0");
    public static DecimalFormat D2 = new DecimalFormat("0.00");
    public static DecimalFormat D3 = new DecimalFormat("0.000");
    public static DecimalFormat D4 = new DecimalFormat("0.0000");
    public static DecimalFormat D5 = new DecimalFormat("0.00000");
    public static DecimalFormat D7 = new DecimalFormat("0.0000000");
    public static DecimalFormat D9 = new DecimalFormat("0.000000000");
    public static DecimalFormat D11 = new DecimalFormat("0.00000000000");
    /**
     * Returned by the Rung variants for invalid input, where the plain variants return "".
     */
    public static String INVALID_STRING = "--";

    /**
     * 普通角度精度
     */
    public static int ANG_COMMON_DECIMAL_NUM = 4;
    /**
     * 基准站纬度，经度精度，精度6位
     */
    public static int ANG_BL_DECIMAL_NUM = 6;

    /**
     * 按指定小数位数格式化
     */
    public static String formatDoubleVal(double val, int precise) {
        // Builds a pattern such as "%.4f" from precise 4, so formatDoubleVal(1.23456, 4) gives
        // "1.2346".
        String str = "%." + precise + "f";
        return String.format(str, val);
    }

    /**
     * 角度输入时候的最小精度
     *
     * @return .
     */
    public static double getDegreePrecision() {
        // ANG_BL_DECIMAL_NUM 6 plus 4 gives 10, so the result is 1e-10 degrees.
        return 1.0 / Math.pow(10, ANG_BL_DECIMAL_NUM + 4);
    }

    /**
     * Differs from formatDistRung only in returning "" rather than "--" for invalid input.
     */
    public static String formatDistEmpty(double dist) {
        if (isDoubleInvalid(dist)) return "";
        return formatDist(dist);
    }

    public static String formatDistRung(double dist) {
        if (isDoubleInvalid(dist)) return INVALID_STRING;
        return formatDist(dist);
    }

    public static String formatDist(double dist) {
        if (isDoubleInvalid(dist)) return "";
        String resultStr = String.format("%.3f", dist);
        if (StringUtil.isNotBlank(resultStr)) {
            try {
                double proof = StrParserUtil.parserDouble(resultStr);
                // Parsing the text back catches negatives that round to zero: -0.0004 formats as
                // "-0.000", parses to -0.0, which equals 0.0, and is replaced by "0.000". The
                // parser's error value also falls back to "0.000".
                if (proof == 0.0 || proof == StrParserUtil.DOUBLE_PARSER_ERROR)
                    resultStr = "0.000";
            } catch (Exception e) {
            }
        }
        return resultStr;
    }

    public static String formatAutoDist(double dist) {
        if (isDoubleInvalid(dist)) return "---米";
        // The range is chosen by magnitude but the sign is kept in the output, so -1500 shows as
        // "-1.5千米".
        double distVal = Math.abs(dist);
        // Examples: 523.4 gives "523.400米", 12345 gives "12.3千米", and 123987 is truncated toward
        // zero by the int cast to "123千米".
        if (distVal < 1000) {
            return formatDist(dist) + "米";
        } else if (distVal >= 1000 && distVal < 100000) {
            //千米保留一位小数
            return D1.format(dist / 1000) + "千米";
        } else if (distVal >= 100000 && distVal < 9999000) {
            // 千米 直接取整
            return ((int) (dist / 1000)) + "千米";
        } else if (distVal >= 9999000) {
            // Every magnitude from 9999 km upward is capped to this fixed text.
            return ">9999千米";
        }
        return "---米";
    }

    public static String formatAngDegToSystemRung(double deg) {
        if (isDoubleInvalid(deg)) return INVALID_STRING;
        return formatAngDegToSystem(deg);
    }

    /**
     * 按系统单位格式显示角度（度分秒带符号）
     *
     * @param deg 度
     * @return .
     */
    public static String formatAngDegToSystem(double deg) {
        if (isDoubleInvalid(deg)) return "";
        // transAngFormat(1) yields ANG_DMS_SYMBOL, and formatAngleDegree applies the common
        // four-decimal seconds precision.
        return formatAngleDegree(deg, transAngFormat(1));
    }

    public static String formatAngRadToSystemRung(double rad) {
        if (isDoubleInvalid(rad)) return INVALID_STRING;
        return formatAngRadToSystem(rad);
    }

    /**
     * 按系统单位格式显示角度（度分秒带符号）
     *
     * @param rad 弧度
     * @return .
     */
    public static String formatAngRadToSystem(double rad) {
        if (isDoubleInvalid(rad)) return "";
        // Converts radians to degrees first, e.g. π/2 becomes 90.
        return formatAngDegToSystem(rad * 180 / Math.PI);
    }


    public static String formatLatitudeDegToSystemRung(double deg) {
        if (isDoubleInvalid(deg)) return INVALID_STRING;
        return formatLatitudeDegToSystem(deg);
    }

    public static String formatLongitudeDegToSystemRung(double deg) {
        if (isDoubleInvalid(deg)) return INVALID_STRING;
        return formatLongitudeDegToSystem(deg);
    }

    /**
     * 用于基准站 显示纬度
     *
     * @param deg 纬度B
     * @return .
     */
    public static String formatLatitudeDegToSystem(double deg) {
        if (isDoubleInvalid(deg)) return "";
        // Uses six-decimal seconds and appends a hemisphere letter to the absolute value, through
        // formatB.
        return formatB(deg, transAngFormat(1), true);
    }

    /**
     * 用于基准站 显示经度
     *
     * @param deg 经度L
     * @return .
     */
    public static String formatLongitudeDegToSystem(double deg) {
        if (isDoubleInvalid(deg)) return "";
        return formatL(deg, transAngFormat(1), true);
    }

    /**
     * Fixes the seconds precision at ANG_COMMON_DECIMAL_NUM (4) for any format code.
     */
    public static String formatAngleDegree(double deg, int angDmsFormat) {
        if (isDoubleInvalid(deg)) return "";
        return formatAngle(deg, angDmsFormat, ANG_COMMON_DECIMAL_NUM);
    }

    public static String formatAngleRadian(double rad, int angDmsFormat) {
        if (isDoubleInvalid(rad)) return "";
        return formatAngleDegree(rad * 180 / Math.PI, angDmsFormat);
    }


    public static String formatBLDegToSystemRung(double rad) {
        if (isDoubleInvalid(rad)) return INVALID_STRING;
        return formatBLDegToSystem(rad);
    }

    /**
     * The argument named rad goes unchanged to formatBLAngle, which treats it as degrees. Output
     * is symbol form with six decimals and no hemisphere letter, so a negative sign stays in the
     * text.
     */
    public static String formatBLDegToSystem(double rad) {
        if (isDoubleInvalid(rad)) return "";
        return formatBLAngle(rad, transAngFormat(1));
    }


    /**
     * * 格式化参考站 经纬度
     *
     * @param deg             角度
     * @param showInputFormat 角度显示格式
     * @param isNhabType      是否加东西南北格式
     * @return 格式化后字符串
     */
    public static String formatB(double deg, int showInputFormat, boolean isNhabType) {
        // With letters on, the absolute value is formatted and the letter comes from the original
        // sign. -31.5 gives the text for 31.5 plus "S", and 0 gets "N".
        double absDeg = isNhabType ? Math.abs(deg) : deg;
        String degS = formatBLAngle(absDeg, showInputFormat);
        if (!isNhabType) return degS;
        degS = degS + (deg < 0 ? "S" : "N");
        return degS;
    }

    public static String formatL(double deg, int showInputFormat, boolean isNhabType) {
        // Same scheme as formatB, with W for negative values and E otherwise.
        double absDeg = isNhabType ? Math.abs(deg) : deg;
        String degS = formatBLAngle(absDeg, showInputFormat);
        if (!isNhabType) return degS;
        degS = degS + (deg < 0 ? "W" : "E");
        return degS;
    }

    /**
     * B,L经纬度精度，按六位格式化
     */
    private static String formatBLAngle(double deg, int angDmsFormat) {
        return formatAngle(deg, angDmsFormat, ANG_BL_DECIMAL_NUM);
    }

    public static String formatAngle(double deg, int angDmsFormat, int decimalNum) {
        // ddd2Dms runs before the dispatch even for formats that only use deg.
        Dms dms = Algo.getInstance().getOtherAlgo().ddd2Dms(deg);
        if (angDmsFormat == DataModel.ANG_DMS_SYMBOL) {
            return dmsFormat_Symble(dms, decimalNum);
        } else if (angDmsFormat == DataModel.ANG_DMS_COLON) {
            return dmsFormat_Colon(dms, decimalNum);
        } else if (angDmsFormat == DataModel.ANG_DMS_DIGIT) {
            return dmsFormat_Digit(dms, decimalNum);
        } else if (angDmsFormat == DataModel.ANG_DDD) {
            return dddFormat(deg, decimalNum);
        } else if (angDmsFormat == DataModel.ANG_S) {
            return dddToSFormat(deg, decimalNum);
        } else if (angDmsFormat == DataModel.ANG_RADIAN) {
            return dddTORadFormat(deg, decimalNum);
        } else if (angDmsFormat == DataModel.ANG_DMM) {
            return dmsFormat_DMM(dms, decimalNum);
        } else {
            // An unrecognised format code yields an empty string.
            return "";
        }
    }

    public static String dmsFormat_Symble(Dms dms, int decimalNum) {
        dms = updateDms(dms, decimalNum);
        String dmsStr = "";
        // Degrees are unpadded, minutes take two digits, and the seconds pattern comes from
        // getSecondFormat_Symble. With 4 decimals and parts 31, 5 and 5.5 this gives
        // "31°05′05.5000″".
        dmsStr += String.format("%d", dms.getIntD()) + "°";
        dmsStr += String.format("%02d", dms.getIntM()) + "′";
        dmsStr += String.format(getSecondFormat_Symble(decimalNum), dms.getS()) + "″";
        return dmsStr;
    }

    public static String dmsFormat_Colon(Dms dms, int decimalNum) {
        dms = updateDms(dms, decimalNum);
        String dmsStr = "";
        // Same padding as the symbol form, with colons as separators and no seconds mark.
        dmsStr += String.format("%d", dms.getIntD()) + ":";
        dmsStr += String.format("%02d", dms.getIntM()) + ":";
        dmsStr += String.format(getSecondFormat_Symble(decimalNum), dms.getS());
        return dmsStr;
    }

    public static String dmsFormat_Digit(Dms dms, int decimalNum) {//只按度计算，不考虑符号,支持 "-"的显示
        dms = updateDms(dms, decimalNum);
        String dmsStr = "";
        dmsStr += String.format("%d", dms.getIntD()) + ".";
        dmsStr += String.format("%02d", dms.getIntM());
        // Seconds are printed as an integer of decimalNum+2 digits after scaling by 10^decimalNum,
        // with 0.5 added to round. With 4 decimals, parts 31, 5 and 5.5 give 55000, printed
        // "055000", so the result is "31.05055000".
        int secondWidth = decimalNum + 2;
        String angSecondFormat = "%0" + secondWidth + "d";
        double secondDbl = dms.getS();
        dmsStr += String.format(angSecondFormat, (int) (secondDbl * Math.pow(10, decimalNum) + 0.5));
        return dmsStr;
    }

    public static String dmsFormat_DMM(Dms dms, int decimalNum) {
        dms = updateDms(dms, decimalNum);
        String secondFormat = "%.8f";
        int intD = dms.getIntD();
        int intM = dms.getIntM();
        double s = dms.getS();
        // Packs degrees and decimal minutes as DDMM.mmmm: parts 31, 5 and 30 give 3100 + 5.5 =
        // 3105.5, shown as "3105.50000000". Output always has eight decimals; decimalNum affects
        // only the seconds rounding in updateDms.
        return String.format(secondFormat, intD * 100 + (intM + s / 60.0));
    }

    /**
     * 将秒用四舍五入的方式保留指定小数位数
     */
    private static Dms updateDms(Dms dms, int decimalNum) {
        if (dms == null) {
            return dms;
        }
        try {
            // 处理精度丢弃
            BigDecimal bgs = new BigDecimal(dms.getS() + 0.0000000001);
            double s = bgs.setScale(decimalNum, BigDecimal.ROUND_HALF_UP).doubleValue();
            // 角度显示解析，分和秒钟，如果出现60，则进一
            if (s >= 60d) {
                dms.setS(s - 60d);
                dms.setM(dms.getM() + 1);
            }
            int m = dms.getIntM();
            // The minute carry grows the degree magnitude away from zero and keeps its sign, so
            // -30° with 60′ becomes -31°.
            if (m >= 60) {
                dms.setM(m - 60d);
                double d = dms.getD();
                double dd = Math.abs(d) + 1d;
                dms.setD(d < 0 ? -dd : dd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dms;
    }

    private static String dddFormat(double angle, int decimalNum) {
        // Decimal degrees with decimalNum+4 places: 8 for the common precision, 10 for B/L.
        return formatDoubleVal(angle, decimalNum + 4);
    }

    private static String dddToSFormat(double angle, int decimalNum) {
        // Expresses the angle in arcseconds, e.g. 1.5° becomes "5400.0000" at 4 decimals.
        return formatDoubleVal(angle * 3600d, decimalNum);
    }

    private static String dddTORadFormat(double angle, int decimalNum) {
        // Radians with decimalNum+6 places: 10 for the common precision, 12 for B/L.
        return formatDoubleVal(angle * Math.PI / 180d, decimalNum + 6);
    }


    private static String getSecondFormat_Symble(int decimalNum) {
        // "%%" escapes the percent sign, so decimalNum 4 produces "%07.4f", which pads seconds to
        // two integer digits (5.5 becomes "05.5000").
        String str = "%%0%d.%df";
        return String.format(str, decimalNum + 3, decimalNum);
    }


    private static boolean isDoubleInvalid(double invalidDouble) {
        // Double.MAX_VALUE counts as invalid because DPUtil.parseAngle returns it for input it
        // cannot parse.
        return Double.isNaN(invalidDouble) || Double.isInfinite(invalidDouble) || invalidDouble == Double.MAX_VALUE;
    }

    /**
     * 将单位系统编号转换为DataModel角度格式
     */
    public static int transAngFormat(int unitSystem) {
        // Codes 1 to 5 map to symbol, colon, decimal degrees, radians and seconds; any other code
        // falls back to the symbol form.
        if (unitSystem == 1) {
            return DataModel.ANG_DMS_SYMBOL;
        } else if (unitSystem == 2) {
            return DataModel.ANG_DMS_COLON;
        } else if (unitSystem == 3) {
            return DataModel.ANG_DDD;
        } else if (unitSystem == 4) {
            return DataModel.ANG_RADIAN;
        } else if (unitSystem == 5) {
            return DataModel.ANG_S;
        }
        return DataModel.ANG_DMS_SYMBOL;
    }
}
