/*
 * Parses angle text entered in one of the DataModel formats back into decimal degrees. parseAngle
 * trims the text, turns a trailing N/E/S/W into a sign through parseAngSymbol, and dispatches by
 * format code. Its failure paths return Double.MAX_VALUE, the value DFUtil's formatters treat as
 * invalid. The degree-minute-second parsers take the absolute value of each part, read the sign
 * only from a leading '-', and combine the parts in getDegree.
 */
package com.qx.wz.sdk.util;

import android.text.TextUtils;

import com.qx.wz.algo.Algo;

import java.math.BigDecimal;

/**
 * 字符串转换类
 */

public class DPUtil {
    /**
     * @param str 角度带分隔符的字符串
     * @return 角度
     */
    private static double parseAngDmsSymbol(String str) {
        double d, m, s;
        int posD, posM, posS;
        // The markers must appear in the order °, ′, ″. For example "-31°30′36″" gives 31 + 30/60
        // + 36/3600 = 31.51, negated to -31.51.
        posD = str.indexOf("°");
        if (posD == -1) return Double.MAX_VALUE;
        d = StrParserUtil.parserDouble(str.substring(0, posD));
        posM = str.indexOf("′");
        if (posM == -1 || posM <= posD) return Double.MAX_VALUE;
        m = StrParserUtil.parserDouble(str.substring(posD + 1, posM));
        posS = str.indexOf("″");
        if (posS == -1 || posS <= posM) return Double.MAX_VALUE;
        s = StrParserUtil.parserDouble(str.substring(posM + 1, posS));
        if (d == Double.MAX_VALUE || m == Double.MAX_VALUE || s == Double.MAX_VALUE)
            return Double.MAX_VALUE;

        // Using absolute values plus the leading '-' keeps "-0°30′00″" negative (-0.5), which the
        // sign of d alone would lose.
        return getDegree(Math.abs(d), Math.abs(m), Math.abs(s), str.charAt(0) == '-');
    }

    private static double parseAngDmsColon(String str) {
        // Needs at least three parts and ignores any extra ones; "12:30:00" gives 12.5.
        String[] dms = str.split(":");
        if (dms.length < 3) return Double.MAX_VALUE;
        double d = StrParserUtil.parserDouble(dms[0]);
        double m = StrParserUtil.parserDouble(dms[1]);
        double s = StrParserUtil.parserDouble(dms[2]);
        if (d == Double.MAX_VALUE || m == Double.MAX_VALUE || s == Double.MAX_VALUE)
            return Double.MAX_VALUE;
        return getDegree(Math.abs(d), Math.abs(m), Math.abs(s), str.charAt(0) == '-');
    }

    private static double parseAngDmsDigit(String str) {
        double result = StrParserUtil.parserDouble(str);
        if (result == Double.MAX_VALUE) return Double.MAX_VALUE;
        double dd, mm, fs;
        int id, im;
        BigDecimal b1, b2;
        dd = result;
        id = (int) dd;
        // Building BigDecimal from Double.toString splits the digits as written rather than in
        // binary. "31.0530" gives id 31, mm 5.3, im 5 and fs about 30, so the result is about
        // 31.0917.
        try {
            b1 = new BigDecimal(Double.toString(dd));
            b2 = new BigDecimal(Double.toString(id));
            mm = b1.subtract(b2).multiply(BigDecimal.valueOf(100)).doubleValue();
            im = (int) mm;
            b1 = new BigDecimal(Double.toString(mm));
            b2 = new BigDecimal(Double.toString(im));
            fs = b1.subtract(b2).doubleValue() * 100;
            Algo.getInstance().getOtherAlgo();
            return getDegree(Math.abs(id), Math.abs(im), Math.abs(fs), str.charAt(0) == '-');
        } catch (Exception e) {
            e.printStackTrace();
            return Double.MAX_VALUE;
        }

    }

    private static double parseAngleDegree(String str) {
        double result = StrParserUtil.parserDouble(str);
        if (result == Double.MAX_VALUE) return Double.MAX_VALUE;
        return result;
    }

    private static double parseAngleSecond(String str) {
        double result = StrParserUtil.parserDouble(str);
        if (result == Double.MAX_VALUE) return Double.MAX_VALUE;
        // Converts arcseconds to degrees, e.g. 5400 gives 1.5.
        return result / 3600d;
    }

    private static double parseAngleRadian(String str) {
        double result = StrParserUtil.parserDouble(str);
        if (result == Double.MAX_VALUE) return Double.MAX_VALUE;
        Algo.getInstance().getOtherAlgo();
        // Converts radians to degrees, e.g. π gives 180.
        result = result * 180 / Math.PI;
        return result;
    }

    /**
     * 可以解析字符串，将字符串转成double类型角度值
     *
     * @param dmsType 不同格式
     * @param str     输入字符串
     * @return 角度值（度），无法解析时为Double.MAX_VALUE
     */
    public static double parseAngle(int dmsType, String str) {
        // Null or empty input is treated as unparseable.
        if (TextUtils.isEmpty(str)) return Double.MAX_VALUE;
        String noAngStrSymbol = parseAngSymbol(str.trim());
        if (dmsType == DataModel.ANG_DMS_SYMBOL) {
            return parseAngDmsSymbol(noAngStrSymbol);
        } else if (dmsType == DataModel.ANG_DMS_COLON) {
            return parseAngDmsColon(noAngStrSymbol);
        } else if (dmsType == DataModel.ANG_DMS_DIGIT) {
            return parseAngDmsDigit(noAngStrSymbol);
        } else if (dmsType == DataModel.ANG_DDD) {
            return parseAngleDegree(noAngStrSymbol);
        } else if (dmsType == DataModel.ANG_S) {
            return parseAngleSecond(noAngStrSymbol);
        } else if (dmsType == DataModel.ANG_RADIAN) {
            return parseAngleRadian(noAngStrSymbol);
        } else {
            // Any other code, including DataModel.ANG_DMM, is not parsed here.
            return Double.MAX_VALUE;
        }
    }

    /**
     * 根据NEWS的状态转换角度正负
     */
    private static String parseAngSymbol(String angStr) {
        if (angStr == null || angStr.isEmpty()) return angStr;
        // The trailing letter is removed, and S or W flips the sign: "31.5S" becomes "-31.5" and
        // "-31.5W" becomes "31.5", while N or E is only dropped.
        char nsew = angStr.charAt(angStr.length() - 1);
        char flag = angStr.charAt(0);
        if (nsew == 'N' || nsew == 'E' || nsew == 'S' || nsew == 'W') {
            //去掉Nsew
            angStr = angStr.substring(0, angStr.length() - 1);
            if (nsew == 'S' || nsew == 'W') {
                if (flag == '-')
                    angStr = angStr.substring(1);
                else
                    angStr = '-' + angStr;
            }
        }
        return angStr;
    }

    private static double getDegree(double d, double m, double s, boolean flag) {
        // 12°30′36″ gives 12 + 0.5 + 0.01 = 12.51.
        double degree = d + m / 60 + s / 3600;
        return flag ? -degree : degree;
    }

}
