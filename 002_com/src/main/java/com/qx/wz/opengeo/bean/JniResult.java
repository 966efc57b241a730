/*
 * Bundles in one object every kind of value the native layer may return. These are four- and
 * seven-parameter sets, a height-fitting model, an angle, point-to-line and coordinate-reverse
 * values, and two spare doubles. It also inherits status, method code, message and x, y, z from
 * the package's base Result. The nested types come from Parameters and GeoMetry, so values read
 * here have the same types as the Coordinates and GeoMetry result fields.
 */
package com.qx.wz.opengeo.bean;

/**
 * @ClassName: JniResult
 * @Description: Jni底层返回信息预留
 */
public class JniResult extends Result {
    private Parameters.Four four;
    private Parameters.Seven seven;
    private Parameters.HeightFitting heightFitting;
    private GeoMetry.Angle angle;                                       //直线夹角
    private GeoMetry.Result.PointToLine pointToLine;                    //点到线
    private GeoMetry.Result.CoordinateReverse coordinateReverse;        //坐标反算值
    /**
     * Both spare values default to 0.0; this class only stores them and prints them.
     */
    private double backup1, backup2;                                    //备用参数1 ，备用参数2

    public GeoMetry.Result.CoordinateReverse getCoordinateReverse() {
        return coordinateReverse;
    }

    public void setCoordinateReverse(GeoMetry.Result.CoordinateReverse coordinateReverse) {
        this.coordinateReverse = coordinateReverse;
    }

    public Parameters.Four getFour() {
        return four;
    }

    public void setFour(Parameters.Four four) {
        this.four = four;
    }

    public Parameters.Seven getSeven() {
        return seven;
    }

    public void setSeven(Parameters.Seven seven) {
        this.seven = seven;
    }

    public Parameters.HeightFitting getHeightFitting() {
        return heightFitting;
    }

    public void setHeightFitting(Parameters.HeightFitting heightFitting) {
        this.heightFitting = heightFitting;
    }

    public GeoMetry.Angle getAngle() {
        return angle;
    }

    public void setAngle(GeoMetry.Angle angle) {
        this.angle = angle;
    }

    public GeoMetry.Result.PointToLine getPointToLine() {
        return pointToLine;
    }

    public void setPointToLine(GeoMetry.Result.PointToLine pointToLine) {
        this.pointToLine = pointToLine;
    }

    public double getBackup1() {
        return backup1;
    }

    public void setBackup1(double backup1) {
        this.backup1 = backup1;
    }

    public double getBackup2() {
        return backup2;
    }

    public void setBackup2(double backup2) {
        this.backup2 = backup2;
    }

    @Override
    public String toString() {
        // Reads methodCode, status, message, x, y and z directly as inherited fields rather than
        // through getters.
        return "JniResult{" +
                "four=" + four +
                ", seven=" + seven +
                ", heightFitting=" + heightFitting +
                ", angle=" + angle +
                ", pointToLine=" + pointToLine +
                ", backup1=" + backup1 +
                ", backup2=" + backup2 +
                ", methodCode=" + methodCode +
                ", status=" + status +
                ", message='" + message + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", z=" + z +
                '}';
    }
}
