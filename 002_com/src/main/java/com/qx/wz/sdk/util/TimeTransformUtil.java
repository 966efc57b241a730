/*
 * Turns durations into Chinese unit strings and shifts UTC millisecond timestamps by the device's
 * default time zone offset. formatTime takes seconds, while formartTime and formartBatteryTime
 * take minutes.
 */
package com.qx.wz.sdk.util;

import java.util.TimeZone;

public class TimeTransformUtil {
    private static final int SS = 1;
    final private static int MI = 60;
    final private static int HH = 3600;
    final private static int DD = 86400;

    /**
     * Peels off whole days, then hours, then minutes, then seconds; 90061 gives 1天1小时1分1秒. A null
     * argument throws when it is unboxed.
     */
    public static String formatTime(Long num) {
        Long temp1 = num / DD;
        Long temp2 = (num - temp1 * DD) / HH;
        Long temp3 = (num - temp1 * DD - temp2 * HH) / MI;
        Long temp4 = (num - temp1 * DD - temp2 * HH - temp3 * MI) / SS;
        StringBuffer sb = new StringBuffer();
        sb.append(temp1 + "天" + temp2 + "小时" + temp3 + "分" + temp4 + "秒");


        return sb.toString();
    }


    /**
     * @return 小时+分钟
     */
    public static String formartTime(long time) {
        StringBuilder result = new StringBuilder();
        // For example, 125 gives 2小时5分钟; below 60 the hour part is left out, so 45 gives 45分钟.
        long hours = time / 60;
        long mins = time % 60;
        if (hours > 0) {
            result.append(hours).append("小时");

        }
        result.append(mins).append("分钟");
        return result.toString();
    }

    /**
     * 转化电量时间
     */
    public static String formartBatteryTime(long time) {
        String result;
        // At 60 minutes or more the value is divided by 60 and formatted as hours through
        // DFUtil.D1; below that it stays whole minutes.
        if (time >= 60) {
            float t = (float) time / 60;
            result = DFUtil.D1.format(t) + "小时";
        } else {
            result = time + "分钟";
        }
        return result;
    }


    public static long  utcFormat(long timeMillis){
        // getOffset is given the instant itself, so any daylight saving in force at that moment is
        // included.
        int offset = TimeZone.getDefault().getOffset(timeMillis);
        return timeMillis + offset;

    }
}
