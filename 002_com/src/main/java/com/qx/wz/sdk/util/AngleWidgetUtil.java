/*
 * Converts angles between the text a user types, which is read in the ANG_DMS_DIGIT format, the
 * display text in the system-wide angle format, and degree or radian values. Parsing goes through
 * DPUtil.parseAngle and display through formatAngle, which picks a longitude, latitude or
 * plain-angle formatter from settingFormat. Invalid parses fall back to 0 on the way in, while an
 * invalid number on the way out becomes DFUtil.INVALID_STRING. The two limit methods return fixed
 * {min, max} degree ranges for input checks.
 */
package com.qx.wz.sdk.util;

import com.qx.wz.algo.Algo;
import com.qx.wz.algo.bean.Angle;

import java.math.BigDecimal;

public class AngleWidgetUtil {

    /**
     * Angle kinds used both as settingFormat for formatAngle and as the type for
     * getAngleDegreeLimit.
     */
    private static final int TYPE_AZIMUTH = 0;
    private static final int TYPE_LONGITUDE = 1;
    private static final int TYPE_LATITUDE = 2;
    private static final int TYPE_ANGLE = 3;

    public static String transAngleInputToSystemStr(String input,int settingFormat) {

        // User input is always read as ANG_DMS_DIGIT and re-shown in the system format, with an
        // unparsable entry shown as 0.
        double angle = DPUtil.parseAngle(DataModel.ANG_DMS_DIGIT, input);
        boolean asError = DataModel.isDoubleInvalid(angle);
        if(asError){angle=0d;}
        return transAngleDegreeToSystemStr(angle, settingFormat,false);
    }

    public static String transAngleSystemToInputStr(String angleStr,int settingFormat) {
        // Blank stays blank instead of turning into a formatted 0.
        if(angleStr.isEmpty()){return "";}

        int value = DFUtil.transAngFormat(TYPE_LONGITUDE);
        double angle = DPUtil.parseAngle(value, angleStr);
        boolean asError = DataModel.isDoubleInvalid(angle);
        if(asError){angle=0d;}
        return formatAngle(angle, DataModel.ANG_DMS_DIGIT,settingFormat);
    }



    public static double transAngleInputToDegree(String angleStr) {
        int val = DFUtil.transAngFormat(TYPE_LONGITUDE);
        // Text without "°" is taken as typed digit input; text with it is read in the system
        // format.
        if (!angleStr.contains("°")) {
            val = DataModel.ANG_DMS_DIGIT;
        }

        double angle = DPUtil.parseAngle(val, angleStr);
        if (DataModel.isDoubleInvalid(angle)) {
            return 0;
        } else {
            return angle;
        }
    }

    public static double transAngleInputToRadian(String angleStr) {
        double angle = transAngleInputToDegree(angleStr);
        if(DataModel.isDoubleInvalid(angle)){return 0;}
        else{
            // For example, 180 degrees gives Math.PI.
            return angle*Math.PI/180;
        }
    }
    public static Angle transAngleInputToVal(String angleStr){
        double angle = transAngleInputToDegree(angleStr);

        return Algo.getInstance().getOtherAlgo().angleTransfor(angle);
    }

    public static String transAngleDegreeToSystemStr(double angle,int settingFormat,boolean isHri) {
        if(DataModel.isDoubleInvalid(angle)){
            return DFUtil.INVALID_STRING;
        }

        int value = DFUtil.transAngFormat(TYPE_LONGITUDE);
        // When isHri is true and the system format is the symbol or colon DMS style, the digit
        // style is used instead.
        if(isHri&&(value==DataModel.ANG_DMS_SYMBOL||value==DataModel.ANG_DMS_COLON)){
            value=DataModel.ANG_DMS_DIGIT;
        }
        return formatAngle(angle,value,settingFormat);
    }



    public static String transAngleRadianToSystemStr(double angleRadian,int settingFormat,boolean isHri) {
        if(DataModel.isDoubleInvalid(angleRadian)){
            return DFUtil.INVALID_STRING;
        }
        else{
            double angle = angleRadian*180/Math.PI;

            return transAngleDegreeToSystemStr(angle,settingFormat,isHri);
        }
    }

    private static String formatAngle(double angle,int type, int settingFormat) {
        // 1 selects the longitude formatter, 2 the latitude formatter, and any other value plain
        // angle formatting.
        if (settingFormat == TYPE_LONGITUDE){
            return DFUtil.formatL(angle, type, true);
        } else if (settingFormat == TYPE_LATITUDE){
            return DFUtil.formatB(angle, type, true);
        } else {
            return DFUtil.formatAngleDegree(angle,type);
        }

    }


    /*
     根据输入的角度类型，得到对应的角度范围
     type
     0:方位角
     1:经度
     2:纬度
     */
    public static double[] getAngleDegreeLimit(int type){
        try {
        // Returns {min, max} in degrees: longitude {-180, 180}, latitude {-90, 90}, azimuth {0,
        // 360}, and any other type, TYPE_ANGLE included, {-360, 360}.
        double retDou[] = new double[2];
        BigDecimal minBigDecimal = null;
        BigDecimal maxBigDecimal = null;
        if (type == TYPE_LONGITUDE) {
            minBigDecimal = new BigDecimal("-180");
            maxBigDecimal = new BigDecimal("180");
        } else if (type == TYPE_LATITUDE) {
            minBigDecimal = new BigDecimal("-90");
            maxBigDecimal = new BigDecimal("90");

        } else if(type == TYPE_AZIMUTH){
            minBigDecimal = new BigDecimal("0");
            maxBigDecimal = new BigDecimal("360");
        } else {
            minBigDecimal = new BigDecimal("-360");
            maxBigDecimal = new BigDecimal("360");
        }
        retDou[0] = minBigDecimal.doubleValue();
        retDou[1] = maxBigDecimal.doubleValue();
        return retDou;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /*
    返回点的角度范围
     */
    public static double[] getPointAngleDegreeLimit(){
        try {
            // Always returns {0, 180}.
            double retDou[] = new double[2];
            BigDecimal minBigDecimal = null;
            BigDecimal maxBigDecimal = null;

            minBigDecimal = new BigDecimal("0");
            maxBigDecimal = new BigDecimal("180");

            retDou[0] = minBigDecimal.doubleValue();
            retDou[1] = maxBigDecimal.doubleValue();
            return retDou;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

}
