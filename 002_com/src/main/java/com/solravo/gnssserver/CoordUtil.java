/*
 * Converts angles from radians to three degree-minute-second forms and back: a symbol string, a
 * ddd.mmss double, and a ddd.mmss digit string, with ddd.mmss text or doubles parsed back to
 * radians. The formatting methods share one sequence: optionally wrap to 0–360 degrees, split into
 * whole degrees, minutes and seconds, round the seconds, and carry a rounded 60 seconds into
 * minutes and then degrees. Number text is produced with String.format under Locale.US, so the
 * decimal separator is a dot, which the dot-based parsing relies on. Small helpers cover
 * factorials, trailing digits, hex dumps, tolerant comparison and the angle swept between two
 * directions.
 */
package com.solravo.gnssserver;

import java.util.Locale;

public class CoordUtil {

    /**
     * 递归整数阶乘
     */
    public static int recursion(int value) {
        // Negative input throws, while 0 and 1 both return 1; results above 12! overflow int and
        // wrap without error.
        if (value < 0) {
            throw new IllegalArgumentException("必须为正整数!");
        } else if (value <= 1) {
            return 1;
        } else {
            return value * recursion((value - 1));
        }
    }


    /**
     * 角度弧度转换（默认将负角度转换为正角度）
     */
    public static String radianToDmsString(double radian, int digit) {
        return radianToDmsString(radian, digit, true);
    }

    /**
     * With normalization the angle is wrapped into [0, 360) and no sign is shown; without it the
     * magnitude is formatted and a minus is prefixed for negative input. Example: 1.0 rad is
     * 57.29578°, giving 57 degrees and 17.7468 minutes, so 17 minutes and 44.806 seconds; with
     * digit 2 the result is "57°17′44.81″".
     */
    public static String radianToDmsString(double radian, int digit, boolean normalization) {
        double degree;
        if (normalization) {
            //   角度转换为正角且在0~360度之间
            degree = Math.toDegrees(radian) % 360;
            // Java's % keeps the sign of the dividend, so -30 stays -30 and must be shifted to
            // 330.
            if (degree < 0) {
                degree += 360;
            }
        } else {
            if (radian >= 0) {
                degree = Math.toDegrees(radian);
            } else {
                degree = Math.toDegrees((radian * (-1)));
            }
        }
        //  角度
        int du = (int) degree;
        //  角分
        double fenDouble = (degree - du) * 60;
        int fen = (int) fenDouble;
        //  角秒
        double miao = formatDouble2Double((fenDouble - fen) * 60, digit);
        // Rounding can push seconds to 60, e.g. 59.996 with two digits becomes 60.00, so the
        // surplus is carried into minutes and, when those reach 60, into degrees, with 360 degrees
        // wrapping to 0.
        if (miao >= 60) {
            miao = miao - 60;
            fen += 1;
            if (fen >= 60) {
                fen = fen - 60;
                du += 1;
                if (du >= 360) {
                    du = du - 360;
                }
            }

        }
        String fenString;
        if (fen < 10) {
            fenString = 0 + "" + fen;
        } else {
            fenString = "" + fen;
        }
        String miaoString = formatDouble2String(miao, digit);
        // Seconds below 10 get one leading zero so their integer part has two digits, e.g. "5.30"
        // becomes "05.30".
        if (miao < 10) {
            miaoString = 0 + miaoString;

        }

        if (normalization) {
            return du + "°" + fenString + "′" + miaoString + "″";
        } else {
            if (radian >= 0) {
                return "" + du + "°" + fenString + "′" + miaoString + "″";
            } else {
                return "-" + du + "°" + fenString + "′" + miaoString + "″";
            }
        }
    }

    /**
     * 角度转换（默认将负角度转换为正角度）Double  return  (ddd.mmss)
     */
    public static double radianToDmsDouble(double radian) {
        return radianToDmsDouble(radian, true);
    }

    /**
     * Packs the parts into one double as ddd.mmss, dividing minutes by 100 and seconds by 10000;
     * seconds are not rounded, so their own decimals continue past the fourth fractional place.
     * Example: 1.0 rad gives 57 + 0.17 + 0.0044806 = 57.1744806.
     */
    public static double radianToDmsDouble(double radian, boolean normalization) {
        double degree;
        if (normalization) {
            //   角度转换为正角且在0~360度之间
            degree = Math.toDegrees(radian) % 360;
            if (degree < 0) {
                degree += 360;
            }
        } else {
            if (radian >= 0) {
                degree = Math.toDegrees(radian);
            } else {
                degree = Math.toDegrees((radian * (-1)));
            }
        }
        //  角度
        double du = (int) degree;
        //  角分
        double fenDouble = (degree - du) * 60;
        double fen = (int) fenDouble;
        //  角秒
        double miao = (fenDouble - fen) * 60;

        double result = du + fen / 100 + miao / 10000;
        if (normalization) {
            return Math.abs(result);
        } else {
            if (radian >= 0) {
                return result;
            } else {
                return -result;
            }
        }
    }

    /**
     * 角度转换（默认将负角度转换为正角度）String  return  （ddd.mmss）
     */
    public static String radianToDmsDoubleString(double radian, int digit, boolean normalization) {
        // Builds the ddd.mmss form as text from the rounded and carried seconds, so the digit
        // decimals of the seconds follow their two whole digits. Example: 1.0 rad with digit 2
        // gives "57." + "17" + "4481" = "57.174481".
        double degree;
        if (normalization) {
            //   角度转换为正角且在0~360度之间
            degree = Math.toDegrees(radian) % 360;
            if (degree < 0) {
                degree += 360;
            }
        } else {
            if (radian >= 0) {
                degree = Math.toDegrees(radian);
            } else {
                degree = Math.toDegrees((radian * (-1)));
            }
        }
        //  角度
        int du = (int) degree;
        //  角分
        double fenDouble = (degree - du) * 60;
        int fen = (int) fenDouble;
        //  角秒
        double miao = formatDouble2Double((fenDouble - fen) * 60, digit);

        if (miao >= 60) {
            miao = miao - 60;
            fen += 1;
            if (fen >= 60) {
                fen = fen - 60;
                du += 1;
                if (du >= 360) {
                    du = du - 360;
                }
            }
        }
        String fenString;
        if (fen < 10) {
            fenString = 0 + "" + fen;
        } else {
            fenString = "" + fen;
        }
        String miaoString = formatDouble2String(miao, digit);
        if (miao < 10) {
            miaoString = 0 + miaoString;
        }
        // Removing the seconds' decimal point leaves the one after the degrees as the only dot.
        miaoString = miaoString.replace(".", "");

        if (normalization) {
            return du + "." + fenString + miaoString;
        } else {
            if (radian >= 0) {
                return du + "." + fenString + miaoString;
            } else {
                return "-" + du + "." + fenString + miaoString;
            }
        }
    }


    /**
     * The one-argument forms normalize, so results fall in [0, 2π).
     */
    public static double dmsDoubleToRadian(double value) {
        return dmsDoubleToRadian(value, true);
    }

    public static double dmsStringToRadian(String value) {
        return dmsStringToRadian(value, true);
    }

    /**
     * 角度格式转换为弧度
     */
    public static double dmsDoubleToRadian(double value, boolean normalization) {
        // Formatting with 12 decimals first lets minutes and seconds be read from fixed decimal
        // positions; e.g. 30.3 becomes "30.300000000000", read as 30°30′, which is 30.5 degrees.
        return dmsStringToRadian(formatDouble2String(value, 12), normalization);
    }

    /**
     * 角度格式转换为弧度
     */
    public static double dmsStringToRadian(String value, boolean normalization) {
        double degree;
        try {
            // Unparseable text prints a message and returns 0, the same value as a zero angle.
            degree = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            System.out.println("NumberFormatException");
            return 0;
        }

        // Text without a dot is taken as whole degrees, not as ddd.mmss.
        if (value.lastIndexOf(".") == -1) {
            if (normalization) {
                while (degree < 0) {
                    degree += 360;
                }
                while (degree >= 360) {
                    degree -= 360;
                }
            }
            return Math.toRadians(degree);
        } else {
            int dotIndex = value.lastIndexOf(".");
            String degreeString;
            // The sign comes from the parsed value; for negatives the first character, the minus,
            // is skipped. A value of exactly zero, such as "0.0000", returns 0 at once.
            if (degree > 0) {
                degreeString = value.substring(0, dotIndex);
            } else if (degree < 0) {
                degreeString = value.substring(1, dotIndex);
            } else {
                return 0;
            }
            // Text such as "-.30" leaves an empty degree part, which is read as 0.
            if (degreeString.length() <= 0) {
                degreeString = "0";
            }
            value = value.substring(dotIndex + 1);
            //    将小数部分分解为分(前两位)和秒(其余位)
            String minuteString;
            // The first two fraction digits are minutes; a single digit counts as tens of minutes,
            // so "12.3" means 12°30′.
            if (value.length() >= 2) {
                minuteString = value.substring(0, 2);
            } else if (value.length() == 1) {
                minuteString = value + "0";
            } else {
                minuteString = "00";
            }
            String secondString;
            // Digits after the minutes are seconds, with an implied decimal point after their
            // second digit.
            if (value.length() > 2) {
                secondString = value.substring(2);
            } else {
                secondString = "0";
            }
            double du, fen, miao;
            try {
                du = Double.parseDouble(degreeString);
                fen = Double.parseDouble(minuteString);
                miao = Double.parseDouble(secondString);
            } catch (NumberFormatException e) {
                System.out.println("NumberFormatException");
                return 0;
            }
            // Places that implied point: "12.304525" gives seconds text "4525", so 4525 / 10^2 =
            // 45.25. With a single seconds digit, as in "12.305", the exponent is -1 and 5 becomes
            // 50.
            miao = miao / Math.pow(10, (secondString.length() - 2));

            // Example: "12.304525" gives 12 + 30/60 + 45.25/3600 = 12.5125694 degrees.
            double degreeFinal = du + fen / 60.0 + miao / 3600;
            // Restores the sign that was removed when the degree text was split off.
            if (degree < 0) {
                degreeFinal *= (-1);
            }

            if (normalization) {
                while (degreeFinal < 0) {
                    degreeFinal += 360;
                }
                while (degreeFinal >= 360) {
                    degreeFinal -= 360;
                }
            }
            return Math.toRadians(degreeFinal);
        }

    }

    /**
     * 保留n位小数点--参数转换为double形式输入
     */
    public static String formatDouble2String(double d, int n) {
        // Rounds through String.format with a dot separator; a result such as "-0.000" from a tiny
        // negative input loses its minus so zero always prints unsigned.
        String returnStr = String.format(Locale.US, "%." + n + "f", d);
        //可以处理例如 - 0.000的形式，转换为0.000
        if (returnStr.startsWith("-") && (Double.parseDouble(returnStr) == 0.0)) {
            returnStr = returnStr.substring(1);
        }
        return returnStr;
    }

    /**
     * 保留n位小数点，前面补0凑位数--参数转换为double形式输入
     */
    public static String formatDouble2String(double d, int n, int m) {
        //m代表数字部分的长度    n表示小数点后面的位数
        String returnStr = String.format(Locale.US, "%0" + m + "." + n + "f", d);
        // Width m counts the whole text, including the sign and the point, and shorter results are
        // left-padded with zeros; e.g. d=3.5, n=2, m=6 gives "003.50".
        return returnStr;
    }

    /**
     * 保留位数不固定的小数点--参数转换为double形式输入
     */
    public static String formatDouble2String(double d) {
        // Rounds to four decimals, then uses the fewest decimals from 0 to 4 that reproduce that
        // value, so 2.5 prints "2.5" and 3.0 prints "3"; anything else prints with four decimals.
        String returnStr = formatDouble2String(d, 4);
        double temp = Double.parseDouble(returnStr);
        if (temp % 1 == 0) {
            return formatDouble2String(temp, 0);
        } else if (temp * 10 % 1 == 0) {
            return formatDouble2String(temp, 1);
        } else if (temp * 100 % 1 == 0) {
            return formatDouble2String(temp, 2);
        } else if (temp * 1000 % 1 == 0) {
            return formatDouble2String(temp, 3);
        } else if (temp * 10000 % 1 == 0) {
            return formatDouble2String(temp, 4);
        } else {
            return formatDouble2String(temp, 4);
        }
    }


    /**
     * 保留几位小数，将小数四舍五入得到近似的小数
     */
    public static double formatDouble2Double(double d, int n) {
        // Rounds through the formatted text, so the result is the double nearest the n-decimal
        // string; e.g. 44.80624 with n=2 becomes 44.81.
        String temp = String.format(Locale.US, "%." + n + "f", d);
        return Double.parseDouble(temp);
    }

    /**
     * 获取字符串末尾数字
     */
    public static String getLastNumberOfString(String data) {
        // Scans backward while characters are ASCII digits; endIndex stops on the first non-digit,
        // or at -1 when every character is a digit. "abc12" gives "12", and text ending in a
        // non-digit gives "".
        int startIndex = data.length();
        int endIndex = startIndex - 1;
        while (endIndex >= 0) {
            char c = data.charAt(endIndex);
            if (c < '0' || c > '9') {
                break;
            } else {
                endIndex--;
            }
        }
        return data.substring(endIndex + 1);
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String str) {
        return null == str || str.length() == 0;
    }

    /**
     * 判断两个double变量在不超过1e-6的条件下相等
     */
    public static boolean isEqual(double num1, double num2) {
        // The tolerance is absolute, so it does not scale with the size of the numbers.
        return Math.abs(num1 - num2) < 1e-6;
    }

    /**
     * 字节数组转化为16进制字符串
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        // Null or empty input returns the literal text "null", not an empty string.
        if (bytes == null || bytes.length <= 0) {
            return "null";
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps negative bytes into 0–255, so -1 prints "ff" instead of a
            // sign-extended value.
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            // Every byte, the last included, is followed by a space; {1, -1} gives "01 ff ".
            stringBuilder.append(hv + " ");
        }
        return stringBuilder.toString();
    }

    /**
     * 计算两个向量间夹角(逆时针旋转)
     * <br/>
     *
     * @param angle1  start angle
     * @param angle2  end angle
     * @param WhetherToUseOppositeAngle if false, an included angle greater than PI is replaced by its complement
     * @return included angle
     */
    public  static double getIncludedAngle(double angle1, double angle2, boolean WhetherToUseOppositeAngle) {
        //  一周弧度值
        double radianLoop = 2 * Math.PI;
        //  结束角角逆向初始角旋转
        while (angle2 < angle1) {
            // Adds full turns to the end angle until it is not less than the start, so the
            // difference is never negative.
            angle2 += radianLoop;
        }
        //  夹角
        double radian = angle2 - angle1;
        //  结束角同原点重合
        while (radian >= radianLoop) {
            // If the end was a full turn or more ahead, whole turns are removed until the
            // difference lies in [0, 2π). Example: start 0.5 and end -0.5 make the end 5.783 and
            // the difference 5.283.
            angle2 -= radianLoop;
            radian = angle2 - angle1;
        }

        //   是否取不大于180度的角
        if (!WhetherToUseOppositeAngle) {
            //  夹角度数大于180度,对角不大于180度
            if (radian > Math.PI) {
                // With the flag false, a sweep over π is replaced by the rest of the turn, so
                // 5.283 becomes 1.0 and the result stays within [0, π].
                radian = radianLoop - radian;
            }
        }
        return radian;
    }
}
