/*
 * Converts, field by field and in both directions, between the app's own coordinate, parameter and
 * angle beans and the types of the opengeo library. The single-value converters (points, BLH, XYZ,
 * ellipsoids, projection parameters, seven and four parameters) are the building blocks. The
 * Coordinates builders call them to assemble one request object holding a point plus the ellipsoid
 * and projection settings a library call needs. Results coming back (point-to-line, coordinate
 * reverse, area, angles) are unpacked into app beans. The class keeps no state apart from a log
 * tag, so its methods need no particular call order.
 */
package com.qx.wz.algo.qx;

import android.util.Log;

import com.qx.wz.algo.LocationSystemEnum;
import com.qx.wz.algo.bean.Angle;
import com.qx.wz.algo.bean.Area;
import com.qx.wz.algo.bean.BLH;
import com.qx.wz.algo.bean.CoordinateReverse;
import com.qx.wz.algo.bean.Dms;
import com.qx.wz.algo.bean.Ellipsoids;
import com.qx.wz.algo.bean.FourParameters;
import com.qx.wz.algo.bean.HeightFitting;
import com.qx.wz.algo.bean.Point;
import com.qx.wz.algo.bean.PointLine;
import com.qx.wz.algo.bean.ProjectParameter;
import com.qx.wz.algo.bean.SevenParameters;
import com.qx.wz.algo.bean.XYZ;
import com.qx.wz.algo.bean.xyh;
import com.qx.wz.opengeo.bean.Coordinates;
import com.qx.wz.opengeo.bean.GeoMetry;
import com.qx.wz.opengeo.bean.Parameters;
import com.qx.wz.opengeo.bean.Units;

import java.util.List;

public class QxTransition {

    /**
     * Log tag used only by point2QxArray for its per-point log lines.
     */
    private static final String TAG = "QxTransition";

    //算法 北东高 转到 Algo 点
    public static GeoMetry.Point point2(Point point) {
        // The app point's height goes into the library point's third argument, and the app point's
        // location-system enum is not passed on.
        GeoMetry.Point point2 = new GeoMetry.Point(point.getX(), point.getY(), point.getH());
        return point2;
    }

    //Algo 北东高 转到  算法 点
    public static Point point2(GeoMetry.Point point, LocationSystemEnum lse) {
        // The library point's z becomes the app point's height; the system type comes from the
        // caller, not from the source point.
        Point point1 = new Point(lse, point.getX(), point.getY(), point.getZ());
        return point1;
    }

    //Algo 北东高 转到  算法 点 需要指定坐标系类型
    public static Point xyh2(Coordinates.Point.xyh points, LocationSystemEnum lse) {
        // The library xyh exposes lowercase getters; its x, y and h are copied in that order
        // together with the caller's system type.
        Point point = new Point(lse, points.getx(), points.gety(), points.geth());
        return point;
    }

    //Algo 北东高 转到  算法 点 需要指定坐标系类型
    public static Point xyh2(xyh points, LocationSystemEnum lse) {
        Point point = new Point(lse, points.getX(), points.getY(), points.getH());
        return point;
    }

    //Algo 北东高 转到  算法 点，无需坐标系类型
    public static Point xyh2(xyh points) {
        // Uses the constructor without a system type, so the source's own system is not carried
        // over; xyh2P is the variant that keeps it.
        Point point = new Point(points.getX(), points.getY(), points.getH());
        return point;
    }

    //算法 北东高 转到  算法 点，使用点自带的坐标系类型
    public static Point xyh2P(xyh points) {
        Point point = new Point(points.getSystem(), points.getX(), points.getY(), points.getH());
        return point;
    }

    /**
     * Copies only x, y and h, so the system of the app xyh is lost; the xyh2 builders and
     * coordinates2 rely on this to fill the request's xyh field.
     */
    public static Coordinates.Point.xyh xyh2Algoxyh(xyh points) {
        Coordinates.Point.xyh xyh = new Coordinates.Point.xyh(points.getX(), points.getY(), points.getH());
        return xyh;
    }

    //算法 XYZ 转到  Algo 空间直角坐标系
    public static Coordinates.Point.XYZ xyz2(XYZ xyz) {
        Coordinates.Point.XYZ xyz1 = new Coordinates.Point.XYZ(xyz.getX(), xyz.getY(), xyz.getZ());
        return xyz1;
    }

    //Algo 空间直角坐标系 转到  算法 XYZ，需要指定坐标系类型
    public static XYZ xyz2(Coordinates.Point.XYZ xyz, LocationSystemEnum lse) {
        XYZ xyz1 = new XYZ(lse, xyz.getX(), xyz.getY(), xyz.getZ());
        return xyz1;
    }

    //算法 xyh 转到 数组 算法 xyh
    public static Coordinates.Point.xyh[] point2QxArray(List<xyh> points) {
        // The array is sized from the list, so an empty list gives an empty array; a null list or
        // a null element throws NullPointerException.
        Coordinates.Point.xyh[] points1 = new Coordinates.Point.xyh[points.size()];
        for (int i = 0; i < points.size(); i++) {
            xyh point = points.get(i);
            Coordinates.Point.xyh point2 = new Coordinates.Point.xyh(point.getX(), point.getY(), point.getH());
            points1[i] = point2;
            // Writes one warning-level log line per converted point, so the log grows with the
            // list length.
            Log.w(TAG, "point2QxArray points1[" + i + "]" + points1[i].toString());
        }
        return points1;
    }

    //算法 Point 转到 数组 北东高
    public static GeoMetry.Point[] point2Array(List<Point> points) {
        // Array positions match list positions; each app height is placed in the library point's
        // third slot.
        GeoMetry.Point[] points3 = new GeoMetry.Point[points.size()];
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            GeoMetry.Point point2 = new GeoMetry.Point(point.getX(), point.getY(), point.getH());
            points3[i] = point2;
        }
        return points3;
    }


    //算法 BLH 转到  Algo BLH
    public static Coordinates.Point.BLH blh2(BLH blh) {
        // Only B, L and H are copied; the app BLH's system type has no place in the library BLH
        // constructor.
        Coordinates.Point.BLH blh1 = new Coordinates.Point.BLH(blh.getB(), blh.getL(), blh.getH());
        return blh1;
    }

    //算法 BLH 转到  Algo BLH
    public static BLH blh2(Coordinates.Point.BLH blh, LocationSystemEnum lse) {
        // The returned BLH takes its system type from the caller, since the library BLH does not
        // supply one.
        BLH blh1 = new BLH(lse, blh.getB(), blh.getL(), blh.getH());
        return blh1;
    }

    //算法 数组BLH 转到  数组Algo BLH
    public static Coordinates.Point.BLH[] blh2(List<BLH> blh) {
        // Each element goes through the single-value blh2 above, so a null element throws
        // NullPointerException on getB.
        Coordinates.Point.BLH points2[] = new Coordinates.Point.BLH[blh.size()];
        for (int i = 0; i < blh.size(); i++) {
            BLH blh1 = blh.get(i);
            points2[i] = blh2(blh1);
        }
        return points2;
    }

    //算法 坐标转参数对象，将坐标转成对应算法库接口所需的参数类型
    public static Coordinates blh2(BLH blh, Ellipsoids ellipsoids, ProjectParameter params) {
        Coordinates coord = new Coordinates();
        coord.setBLH(blh2(blh));
        // Ellipsoid and projection are optional here: a null argument simply leaves that field
        // unset on the returned Coordinates.
        if (null != ellipsoids)
            coord.setEllipsoids(ellipsoids2(ellipsoids));
        if (null != params)
            coord.setProjectParameter(projectParameter2(params));
        return coord;
    }

    //算法 坐标转参数对象，将坐标转成对应算法库接口所需的参数类型
    public static Coordinates blh2xyz(BLH blh, Ellipsoids ellipsoids, ProjectParameter params) {
        Coordinates coord = new Coordinates();
        coord.setBLH(blh2(blh));
        // Unlike blh2 above, nothing here is null-checked, so ellipsoids and params must both be
        // non-null or ellipsoids2 or projectParameter2 will throw.
        coord.setEllipsoids(ellipsoids2(ellipsoids));
        coord.setProjectParameter(projectParameter2(params));
        return coord;
    }

    //算法 坐标转参数对象，将坐标转成对应算法库接口所需的参数类型
    public static Coordinates xyz2(XYZ xyz, Ellipsoids ellipsoids) {
        Coordinates coord = new Coordinates();
        // Builds a request holding only the Cartesian point and the ellipsoid; no projection
        // parameters are set.
        coord.setXYZ(xyz2(xyz));
        coord.setEllipsoids(ellipsoids2(ellipsoids));
        return coord;
    }

    //算法 坐标转参数对象，将坐标转成对应算法库接口所需的参数类型
    public static Coordinates xyz2(XYZ xyz, Ellipsoids ellipsoids, ProjectParameter projectParameter) {
        Coordinates coord = new Coordinates();
        // Same as the two-argument form but also sets projection parameters; all three arguments
        // must be non-null.
        coord.setXYZ(xyz2(xyz));
        coord.setEllipsoids(ellipsoids2(ellipsoids));
        coord.setProjectParameter(projectParameter2(projectParameter));
        return coord;
    }

    public static Coordinates xyh2(xyh xyh, ProjectParameter params) {
        Coordinates coord = new Coordinates();
        // Only the plane point and projection parameters are set; the ellipsoid stays unset on
        // this request.
        coord.setxyh(xyh2Algoxyh(xyh));
        coord.setProjectParameter(projectParameter2(params));
        return coord;
    }

    public static Coordinates xyh2(xyh xyh, Ellipsoids ellipsoids, ProjectParameter params) {
        Coordinates coord = new Coordinates();
        // Both the ellipsoid and the projection must be non-null, as the converters dereference
        // them directly.
        coord.setxyh(xyh2Algoxyh(xyh));
        coord.setEllipsoids(ellipsoids2(ellipsoids));
        coord.setProjectParameter(projectParameter2(params));
        return coord;
    }

    //Algo 7参数  转 算法 7参数
    public static Parameters.Seven seven2(SevenParameters sevenParam) {
        // A null input returns null, so an absent seven-parameter set passes through without
        // error.
        if (null == sevenParam) return null;
        Parameters.Seven seven2 = new Parameters.Seven(sevenParam.getDdx(), sevenParam.getDdy(), sevenParam.getDdz(), sevenParam.getDrx(), sevenParam.getDry(), sevenParam.getDrz(), sevenParam.getDk());
        return seven2;
    }

    //算法 7参数  转 Algo 7参数
    public static SevenParameters seven2(Parameters.Seven seven) {
        if (null == seven) return null;
        // This direction also copies the horizontal and vertical RMS values, which the opposite
        // seven2 does not pass to the library object.
        SevenParameters sevenParam = new SevenParameters(seven.getDdx(), seven.getDdy(), seven.getDdz(), seven.getDrx(), seven.getDry(), seven.getDrz(), seven.getDk());
        sevenParam.setHrms(seven.getHrms());
        sevenParam.setVrms(seven.getVrms());
        return sevenParam;
    }

    //算法 拟合高  转 Algo 拟合高
    public static HeightFitting heightFitting2(Parameters.HeightFitting heightFitting) {
            // A null input returns null; otherwise coefficients a0 to a5, origin x0 and y0, and
            // both RMS values are passed in constructor order.
            if (null == heightFitting) return null;
        HeightFitting heightFitting2 = new HeightFitting(heightFitting.getA0(), heightFitting.getA1(),
                heightFitting.getA2(),heightFitting.getA3(),heightFitting.getA4(),heightFitting.getA5()
                ,heightFitting.getX0(),heightFitting.getY0(),heightFitting.getHrms(),heightFitting.getVrms());
        return heightFitting2;
    }

    //Algo 椭球  转 算法 椭球
    public static Coordinates.Ellipsoids ellipsoids2(Ellipsoids ellipsoids) {
        // The ellipsoid must be non-null; semi-axes, flattening-related and eccentricity fields
        // are copied, and the app's name is stored as the library's EllisName.
        Coordinates.Ellipsoids ellipsoids1 = new Coordinates.Ellipsoids();
        ellipsoids1.setDa(ellipsoids.getDa());
        ellipsoids1.setDb(ellipsoids.getDb());
        ellipsoids1.setDrf(ellipsoids.getDrf());
        ellipsoids1.setDe(ellipsoids.getDe());
        ellipsoids1.setDes(ellipsoids.getDes());
        ellipsoids1.setEllisName(ellipsoids.getName());
        return ellipsoids1;
    }

    //算法 投影参数  转 算法 投影参数
    public static Parameters.ProjectParameter projectParameter2(ProjectParameter projectParameter) {
        Parameters.ProjectParameter projectParam = new Parameters.ProjectParameter();
        projectParam.setUnits(projectParameter.getUnits());
        projectParam.setProj(projectParameter.getProj());
        projectParam.setEllps(projectParameter.getEllps());
        projectParam.setDatum(projectParameter.getDatum());
        // The type string is matched exactly and case-sensitively: "GAUSS" maps to GAUSS and "UTM"
        // to UTM, while any other value, such as "gauss" or null, leaves the projection type
        // unset. Calling equals on the literal means a null type string does not throw.
        if ("GAUSS".equals(projectParameter.getnProjType())) {
            projectParam.setNProjType(Coordinates.ProjType.GAUSS);
        } else if ("UTM".equals(projectParameter.getnProjType())) {
            projectParam.setNProjType(Coordinates.ProjType.UTM);
        }
        projectParam.setDCentralMeridian(projectParameter.getdCentralMeridian());
        projectParam.setDx(projectParameter.getDx());
        projectParam.setDy(projectParameter.getDy());
        projectParam.setDk(projectParameter.getDk());
        projectParam.setDRefLatitude(projectParameter.getdRefLatitude());
        projectParam.setDRefHeight(projectParameter.getdRefHeight());
        // The full projection string is copied alongside the individual fields.
        projectParam.setFullProj(projectParameter.getFullProj());
        return projectParam;
    }


    public static Parameters.Four four2(FourParameters par){
        // The argument must be non-null; the two offsets, the rotation dr and the scale dk are
        // passed in that order.
        Parameters.Four four2 = new Parameters.Four(par.getDdx(), par.getDdy(), par.getDr(), par.getDk());
        return  four2;
    }

    /**
     * Every argument is optional: each null one becomes a null field on the result, so one call
     * can build a request for any mix of points and parameters. For example, passing only blh and
     * ellipsoids gives a Coordinates with BLH and ellipsoid set, and the other five setters
     * receive null.
     */
    public static Coordinates coordinates2(Ellipsoids ellipsoids, ProjectParameter projectParam, SevenParameters sevenParam, FourParameters four,BLH blh, xyh xyh, XYZ xyz) {
        Coordinates coordinates = new Coordinates();
        Coordinates.Ellipsoids ellipsoids2 = (null != ellipsoids) ? ellipsoids2(ellipsoids) : null;
        Parameters.ProjectParameter projectParam2 = (null != projectParam) ? projectParameter2(projectParam) : null;
        Parameters.Seven sevenParam2 = (null != sevenParam) ? seven2(sevenParam) : null;
       Parameters.Four four2 = null != four ?four2(four):null;
        Coordinates.Point.BLH blh2 = (null != blh) ? blh2(blh) : null;
        Coordinates.Point.xyh xyh2 = (null != xyh) ? xyh2Algoxyh(xyh) : null;
        Coordinates.Point.XYZ xyz2 = (null != xyz) ? xyz2(xyz) : null;
        // All seven setters run even for null values, so each field of the new object is set
        // explicitly.
        coordinates.setEllipsoids(ellipsoids2);
        coordinates.setProjectParameter(projectParam2);
        coordinates.setSeven(sevenParam2);
        coordinates.setFour(four2);
        coordinates.setBLH(blh2);
        coordinates.setxyh(xyh2);
        coordinates.setXYZ(xyz2);
        return coordinates;
    }

    //Algo  PointLine  转 算法 PointLine
    public static PointLine pointLine2(GeoMetry.Result.PointToLine pointToLine) {
        // The values are read from the library result in this order and must line up with the
        // PointLine constructor's parameter order: end and start, then foot and by distances.
        PointLine pointLine = new PointLine(pointToLine.getAEnd(), pointToLine.getAStart(), pointToLine.getDByFoot(), pointToLine.getDEndBy(), pointToLine.getDEndFoot(), pointToLine.getDStartBy(), pointToLine.getDStartFoot());
        return pointLine;
    }

    //算法 DMS 转 Algo Angle
    public static GeoMetry.Angle dms2Angle(Dms dms) {
        Units units = new Units();
        // The D_M_S source format tells the Units object that the degrees, minutes and seconds
        // fields set below hold the angle.
        units.setSrcformat(Units.Format.D_M_S);
        units.setD(dms.getD());
        units.setM(dms.getM());
        units.setS(dms.getS());
        GeoMetry.Angle angle = new GeoMetry.Angle(units);
        return angle;
    }

    //算法 double 转 Algo Angle，格式为弧度
    public static GeoMetry.Angle dms2Angle(double dms) {
        Units units = new Units();
        // The double is stored as the radian field, and the source format is set to match so the
        // library reads that field.
        units.setSrcformat(Units.Format.RADIAN);
        units.setRadian(dms);
        GeoMetry.Angle angle = new GeoMetry.Angle(units);
        return angle;
    }

    //算法 double 转 Algo Angle，格式为D.MS
    public static GeoMetry.Angle dms2Angle_d_ms(double dms) {
        Units units = new Units();
        // Here the double is stored as the d_ms field, one packed number in the D_MS format rather
        // than three separate parts.
        units.setSrcformat(Units.Format.D_MS);
        units.setD_ms(dms);
        GeoMetry.Angle angle = new GeoMetry.Angle(units);
        return angle;
    }

    //算法 CoordinateReverse  转 Algo CoordinateReverse
    public static CoordinateReverse coordinateReverse2(GeoMetry.Result.CoordinateReverse coordinateReverse) {
        // Distances, height difference and slope ratio are copied as they are; only the azimuth
        // needs converting, through angleAnti2.
        CoordinateReverse coordinateReverse1 = new CoordinateReverse(coordinateReverse.getD2D(), coordinateReverse.getD3D(), coordinateReverse.getdH(), coordinateReverse.getSlopeRatio(), QxTransition.angleAnti2(coordinateReverse.getAzimuth()));
        return coordinateReverse1;
    }

    //AlgoUnitsDMS  转 Algo DMS
    public static Angle angle2(GeoMetry.Angle angle) {
        // Reads the angle's source Units and copies all six forms (d, m, s, ddd, d_ms, radian);
        // angleAnti2 and angleSrc perform the same copy.
        Units angleSrc = angle.getSrc();
        Angle angle1 = new Angle(angleSrc.getD(), angleSrc.getM(), angleSrc.getS(), angleSrc.getDdd(), angleSrc.getD_ms(), angleSrc.getRadian());
        return angle1;
    }

    //Algo Angle  转 Algo DMS
    public static Angle angleAnti2(GeoMetry.Angle angle) {
        Units angleAnti = angle.getSrc();
        Angle angle1 = new Angle(angleAnti.getD(), angleAnti.getM(), angleAnti.getS(), angleAnti.getDdd(), angleAnti.getD_ms(), angleAnti.getRadian());
        return angle1;
    }

    //Algo Angle  转 Algo DMS
    public static Angle angleSrc(GeoMetry.Angle angle) {
        Units angleSrc = angle.getSrc();
        Angle angle1 = new Angle(angleSrc.getD(), angleSrc.getM(), angleSrc.getS(), angleSrc.getDdd(), angleSrc.getD_ms(), angleSrc.getRadian());
        return angle1;
    }


    //Algo 结果  转 Algo AreaCalculated
    public static Area area2(GeoMetry.Result result) {
        // The distance comes from getDist and the three area values from getS; a result lacking
        // either object throws NullPointerException.
        Area area = new Area(result.getDist().getM(), result.getS().getHm2(), result.getS().getM2(), result.getS().getMu());
        return area;
    }

    public static Dms dms2(Units.DMS dms) {
        // Degrees, minutes and seconds are copied into the app Dms in the same order.
        return new Dms(dms.getD(), dms.getM(), dms.getS());
    }

    public static Units.DMS dms2(Dms dms) {
        // The reverse of the dms2 above, building the library DMS from the app's three parts.
        return new Units.DMS(dms.getD(), dms.getM(), dms.getS());
    }
}
