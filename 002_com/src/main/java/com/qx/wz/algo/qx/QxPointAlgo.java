/*
 * Adapts each surveying and geodesy operation required by PointAlgo to the singleton
 * QxAlgoManager. Every method follows the same path: convert the app beans (Point, BLH, xyh, XYZ,
 * parameter sets) into the manager's Coordinates, GeoMetry or Parameters types, call one manager
 * routine, then convert the result back. Conversions mostly go through QxTransition, though some
 * methods copy fields by hand. Where an ellipsoid is needed, it comes from getEllipsoids on the
 * input. Results are usually tagged with the coordinate system of the first or known input. The
 * one manager instance in mAlgo is the only state the methods share.
 */
package com.qx.wz.algo.qx;

import com.qx.wz.algo.LocationSystemEnum;
import com.qx.wz.algo.PointAlgo;
import com.qx.wz.algo.bean.Angle;
import com.qx.wz.algo.bean.BLH;
import com.qx.wz.algo.bean.CoordinateReverse;
import com.qx.wz.algo.bean.Dms;
import com.qx.wz.algo.bean.Ellipsoids;
import com.qx.wz.algo.bean.FourParameters;
import com.qx.wz.algo.bean.HeightFitting;
import com.qx.wz.algo.bean.LocationSystem;
import com.qx.wz.algo.bean.Point;
import com.qx.wz.algo.bean.PointLine;
import com.qx.wz.algo.bean.ProjectParameter;
import com.qx.wz.algo.bean.SevenParameters;
import com.qx.wz.algo.bean.XYZ;
import com.qx.wz.algo.bean.xyh;
import com.qx.wz.opengeo.QxAlgoManager;
import com.qx.wz.opengeo.bean.Coordinates;
import com.qx.wz.opengeo.bean.GeoMetry;
import com.qx.wz.opengeo.bean.Parameters;
import com.qx.wz.opengeo.bean.Posture;
import com.qx.wz.opengeo.bean.Result;
import com.qx.wz.opengeo.bean.Units;

import java.util.List;

public class QxPointAlgo extends PointAlgo {

    private static final String TAG = "QxPointAlgo";
    /**
     * Set from QxAlgoManager.getInstance() when the object is created; every calculation in this
     * class goes through this same manager instance.
     */
    private QxAlgoManager mAlgo = QxAlgoManager.getInstance();

    @Override
    public double calDist(Point p1, Point p2, boolean checkHeight) {
        // Both points are converted with QxTransition.point2, and checkHeight is passed straight
        // to the manager; the returned distance is read through getM().
        return mAlgo.CalDist(QxTransition.point2(p1), QxTransition.point2(p2), checkHeight).getDist().getM();
    }

    @Override
    public Angle[] calAzimuth(Point p1, Point p2) {
        // The manager returns one angle, which is converted twice to build the array: index 0 uses
        // angle2 and index 1 uses angleAnti2.
        GeoMetry.Angle angle = mAlgo.CalAzimuth(QxTransition.point2(p1), QxTransition.point2(p2)).getAngle();
        return new Angle[] {QxTransition.angle2(angle), QxTransition.angleAnti2(angle)};
    }

    /**
     * 已知两点坐标和斜距,计算延长线上另一点的平面及高程
     *
     * @param pointA        点坐标
     * @param pointB        点坐标
     * @param distance      测量的( A B之间的)斜距
     * @param distanceExt   延长的斜距(distance + extDistance = AC的斜距)
     * @param checkHeight   是否带高程
     * @return 延长线上另一点C
     */
    @Override
    public Point byPoint(Point pointA, Point pointB, double distance, double distanceExt, boolean checkHeight) {
        // The computed point takes pointA's system; pointB's system is not consulted.
        return QxTransition.point2(mAlgo.ByPoint(QxTransition.point2(pointA), QxTransition.point2(pointB), distance, distanceExt, checkHeight).getPoint(), pointA.getSystem());
    }

    /**
     * 根据方位角(弧度)和平距计算同一坐标系坐标（含四参数纠正）
     *
     * @param point         已知点
     * @param angle         方位角（弧度）
     * @param dist          平距
     * @param height        设站高
     * @return 同一坐标系坐标
     */
    @Override
    public Point byPoint(Point point, double angle, double dist, double height) {
        // As with the two-point overload, the result is tagged with the known point's system.
        return QxTransition.point2(mAlgo.ByPoint2(QxTransition.point2(point), angle, dist, height).getPoint(), point.getSystem());
    }

    @Override
    public SevenParameters threeParameters(BLH src1, BLH dist1) {
        // The single point pair is first lifted to XYZ through this class's BLH2XYZ, so each BLH
        // uses the ellipsoid chosen for its own system.
        XYZ siteXYZ1 = BLH2XYZ(src1);
        XYZ siteXYZ2 = BLH2XYZ(dist1);
        return QxTransition.seven2(mAlgo.PcThreeParameter(QxTransition.xyz2(siteXYZ1), QxTransition.xyz2(siteXYZ2)).getSeven());
    }

    @Override
    public SevenParameters TransParameters(xyh xyh1, xyh xyh2) {
        // Unlike threeParameters, the x, y and h values are fed in directly as X, Y and Z
        // components, with no ellipsoid or projection step.
        return QxTransition.seven2(mAlgo.PcThreeParameter(new Coordinates.Point.XYZ(xyh1.getX(), xyh1.getY(), xyh1.getH()),
                new Coordinates.Point.XYZ(xyh2.getX(),xyh2.getY(),xyh2.getH())).getSeven());
    }

    @Override
    public FourParameters fourParameters(List<xyh> src, List<xyh> dist) {
        // Both lists become manager xyh arrays of the same length as the lists, which the manager
        // receives in that order.
        Coordinates.Point.xyh[] src1 = QxTransition.point2QxArray(src);
        Coordinates.Point.xyh[] dist1 = QxTransition.point2QxArray(dist);
        Parameters.Four four = mAlgo.PcFourParameter(src1, dist1).getFour();
        // The constructor arguments are ddx, ddy, dr, dk, x0, y0 and hrms in that order, so the
        // fit's hrms is kept alongside the transform values.
        return new FourParameters(four.getDdx()
                , four.getDdy()
                , four.getDr()
                , four.getDk()
                , four.getX0()
                , four.getY0()
                , four.getHrms());
    }

    @Override
    public SevenParameters sevenParameters(List<BLH> src, List<BLH> dist, LocationSystemEnum srcSystem, LocationSystemEnum distSystem) {
        // blh2XYZ sets srcSystem or distSystem on every element, so the caller's BLH objects are
        // changed by this call.
        Coordinates.Point.XYZ[] src1 = blh2XYZ(src, srcSystem);
        Coordinates.Point.XYZ[] dist1 = blh2XYZ(dist, distSystem);
        return QxTransition.seven2(mAlgo.PcSevenParameter(src1, dist1).getSeven());
    }

    /**
     * 高程拟合参数
     *
     * @param pointsH       有高程的已知点
     * @param pointsLessH   待求点或没有高程的已知点
     * @param K             多项式阶数
     * @return 高程拟合参数
     */
    @Override
    public HeightFitting heightFittingParameter(List<xyh> pointsH, List<xyh> pointsLessH, int K) {
        // Arrays are sized from the lists, so an empty list reaches the manager as a zero-length
        // array.
        Coordinates.Point.xyh[] qxPointsLessH = new Coordinates.Point.xyh[pointsLessH.size()];
        Coordinates.Point.xyh[] qxPointsH = new Coordinates.Point.xyh[pointsH.size()];
        for (int i = 0; i < pointsLessH.size(); i++) {
            qxPointsLessH[i] = new Coordinates.Point.xyh(pointsLessH.get(i).getX(), pointsLessH.get(i).getY(), pointsLessH.get(i).getH());
        }
        for (int i = 0; i < pointsH.size(); i++) {
            qxPointsH[i] = new Coordinates.Point.xyh(pointsH.get(i).getX(), pointsH.get(i).getY(), pointsH.get(i).getH());
        }
        // The points with height are passed before the points without height, matching
        // calHeightFitting's parameter order.
        return QxTransition.heightFitting2(mAlgo.calHeightFitting(qxPointsH,qxPointsLessH,K).getHeightFitting());
    }

    /**
     * 根据正常高计算椭球高
     *
     * @param pHillParam    高程拟合参数
     * @return 椭球高
     */
    @Override
    public double calNormalHeight(xyh xyh, HeightFitting pHillParam, boolean checkHeight) {
        // A fresh manager parameter object is filled with A0 to A5 plus the X0/Y0 origin copied
        // from the app bean.
        Parameters.HeightFitting param = new Parameters.HeightFitting();
        param.setA0(pHillParam.getA0());
        param.setA1(pHillParam.getA1());
        param.setA2(pHillParam.getA2());
        param.setA3(pHillParam.getA3());
        param.setA4(pHillParam.getA4());
        param.setA5(pHillParam.getA5());
        param.setX0(pHillParam.getX0());
        param.setY0(pHillParam.getY0());
        // The xyh X, Y and H are passed positionally as the B, L and H of a manager BLH, and only
        // the H of the returned BLH is kept.
        return mAlgo.calNormalHeight(new Coordinates.Point.BLH(xyh.getX(), xyh.getY(), xyh.getH()), param, checkHeight).getBLH().getH();
    }

    @Override
    public xyh BLH2xyh(BLH blh, ProjectParameter params) {
        // The ellipsoid comes from blh's system and is packed together with the projection
        // parameters before the manager call.
        Ellipsoids e = getEllipsoids(blh);
        Coordinates.Point.xyh qXyh = mAlgo.BLH2xyh(QxTransition.blh2(blh, e, params)).getxyh();
        // The plane result keeps the input BLH's coordinate system.
        return QxTransition.xyh2(qXyh, blh.getSystem());
    }

    @Override
    public xyh xyh2xyh(xyh xyh, FourParameters four, boolean checkHeight) {
        // The point and four-parameter set are rebuilt as manager types by copying ddx, ddy, dr,
        // dk, x0 and y0.
        Coordinates.Point.xyh xyh1 = new Coordinates.Point.xyh(xyh.getX(), xyh.getY(), xyh.getH());
        Parameters.Four four1 = new Parameters.Four();
        four1.setDdx(four.getDdx());
        four1.setDdy(four.getDdy());
        four1.setDr(four.getDr());
        four1.setDk(four.getDk());
        four1.setX0(four.getX0());
        four1.setY0(four.getY0());
        xyh1 = mAlgo.xyh2xyh(xyh1, four1, checkHeight).getxyh();
        return new xyh(xyh1.getx(), xyh1.gety(), xyh1.geth());
    }

    @Override
    public xyh xyh2xyh2(xyh xyh, SevenParameters seven) {
        Coordinates.Point.xyh xyh1 = new Coordinates.Point.xyh(xyh.getX(), xyh.getY(), xyh.getH());
        // Only Ddx, Ddy and Ddz are copied; every other field keeps whatever value a new
        // Parameters.Seven starts with.
        Parameters.Seven seven1 = new Parameters.Seven();
        seven1.setDdx(seven.getDdx());
        seven1.setDdy(seven.getDdy());
        seven1.setDdz(seven.getDdz());
        xyh1 = mAlgo.xyh2xyh_2(xyh1, seven1).getxyh();
        return new xyh(xyh1.getx(), xyh1.gety(), xyh1.geth());
    }

    /**
     * BLH转XYZ
     *
     * @param blh
     * @return XYZ
     */
    @Override
    public XYZ BLH2XYZ(BLH blh) {
        Ellipsoids e = getEllipsoids(blh);
        // No projection parameters are passed because this conversion uses only the ellipsoid.
        return QxTransition.xyz2(mAlgo.BLH2XYZ(QxTransition.blh2(blh, e, null)).getXYZ(), blh.getSystem());
    }

    @Override
    public BLH xyh2BLH(xyh xyh, ProjectParameter p) {
        Ellipsoids e = getEllipsoids(xyh);
        // The plane coordinates need both the ellipsoid and the projection parameters p for the
        // inverse projection.
        Coordinates qXyh = QxTransition.xyh2(xyh, e, p);
        Coordinates.Point.BLH qBLH = mAlgo.xyh2BLH(qXyh).getBLH();
        return QxTransition.blh2(qBLH, xyh.getSystem());
    }

    @Override
    public XYZ xyh2XYZ(xyh xyh, ProjectParameter p) {
        Ellipsoids e = getEllipsoids(xyh);
        Coordinates qXyh = QxTransition.xyh2(xyh, e, p);
        Coordinates.Point.XYZ qXYZ = mAlgo.xyh2XYZ(qXyh).getXYZ();
        return QxTransition.xyz2(qXYZ, xyh.getSystem());
    }

    @Override
    public BLH XYZ2BLH(XYZ xyz) {
        Ellipsoids e = getEllipsoids(xyz);
        // No projection parameters are passed here, unlike XYZ2xyh.
        Coordinates qXYZ = QxTransition.xyz2(xyz, e);
        Coordinates.Point.BLH qBLH = mAlgo.XYZ2BLH(qXYZ).getBLH();
        return QxTransition.blh2(qBLH, xyz.getSystem());
    }

    @Override
    public xyh XYZ2xyh(XYZ xyz, ProjectParameter p) {
        Ellipsoids e = getEllipsoids(xyz);
        // Here p is required because the result is a projected plane coordinate.
        Coordinates qXYZ = QxTransition.xyz2(xyz, e, p);
        Coordinates.Point.xyh qXyh = mAlgo.XYZ2xyh(qXYZ).getxyh();
        return QxTransition.xyh2(qXyh, xyz.getSystem());
    }

    @Override
    public BLH BLH2BLH(BLH src, SevenParameters seven, LocationSystem srcSystem, SevenParameters targetSystem, boolean checkHeight) {
        // The source carries src's ellipsoid and the seven parameters; the target carries
        // srcSystem's ellipsoid and the targetSystem parameters. The geoid flag is always false in
        // this overload, and the result is tagged with srcSystem's system.
        Coordinates p1 = QxTransition.coordinates2(getEllipsoids(src), null, seven, null, src, null, null);
        Coordinates p2 = QxTransition.coordinates2(getEllipsoids(srcSystem), null, targetSystem, null, null, null, null);
        Coordinates.Point.BLH b = mAlgo.BLH2BLH(p1, p2, checkHeight, false).getBLH();
        return QxTransition.blh2(b, srcSystem.getSystem());
    }

    @Override
    public BLH BLH2BLH(BLH src, LocationSystemEnum srcLocationSystemEnum, SevenParameters seven, boolean checkHeight, boolean geoidModel) {
        // The source holds only an ellipsoid and the BLH, while the target holds an ellipsoid and
        // the seven parameters, so the transform set travels with the target side.
        Coordinates coordinates1 = new Coordinates();
        Coordinates coordinates2 = new Coordinates();
        coordinates1.setEllipsoids(QxTransition.ellipsoids2(getEllipsoids(src)));
        coordinates1.setBLH(new Coordinates.Point.BLH(src.getB(), src.getL(), src.getH()));
        // The enum is wrapped in a LocationSystem so the same getEllipsoids lookup can be used.
        coordinates2.setEllipsoids(QxTransition.ellipsoids2(getEllipsoids(new LocationSystem(srcLocationSystemEnum))));
        coordinates2.setSeven(QxTransition.seven2(seven));
        Coordinates.Point.BLH b = mAlgo.BLH2BLH(coordinates1, coordinates2, checkHeight, geoidModel).getBLH();
        // The returned BLH is built from B, L and H only; no system is copied onto it.
        return new BLH(b.getB(), b.getL(), b.getH());
    }

    /**
     * 正算坐标计算
     *
     * @param KP   已知点
     * @param XP1  参照点
     * @param angle    角度
     * @param length   距离，单位: 米
     * @return 点数据
     */
    @Override
    public Point coordinateForwardCalculation(Point KP, Point XP1, Dms angle, double length) {
        // The Dms angle is converted to the manager's angle type; the result takes KP's system.
        return QxTransition.point2(mAlgo.CoordinateForwardCalculation(QxTransition.point2(KP), QxTransition.point2(XP1), QxTransition.dms2Angle(angle), length).getPoint(), KP.getSystem());
    }

    /**
     * 反算坐标计算
     *
     * @param AP 点数据1
     * @param BP 点数据2
     * @return 坐标反算
     */
    @Override
    public CoordinateReverse coordinateReverseCalculation(Point AP, Point BP) {
        // After the manager result is converted, deviationX and deviationY are overwritten with
        // plain coordinate differences B minus A. For example, A(100, 200) and B(130, 160) give
        // deviationX 30 and deviationY -40.
        CoordinateReverse coordinateReverse = QxTransition.coordinateReverse2(mAlgo.CoordinateReverseCalculation(QxTransition.point2(AP), QxTransition.point2(BP)).getCoordinateReverse());
        coordinateReverse.setDeviationX(BP.getX() - AP.getX());
        coordinateReverse.setDeviationY(BP.getY() - AP.getY());
        return coordinateReverse;
    }

    /**
     * 点到线
     *
     * @param KP 点数据
     * @param AP 点数据1
     * @param BP 点数据2
     * @return 点到线
     */
    @Override
    public PointLine pointToLine(Point KP, Point AP, Point BP) {
        // The three points are converted, and the manager's point-to-line result is mapped back
        // with pointLine2.
        return QxTransition.pointLine2(mAlgo.PointToLine(QxTransition.point2(KP), QxTransition.point2(AP), QxTransition.point2(BP)).getPointToLine());
    }

    /**
     * 交点计算
     *
     * @param AP1 点数据
     * @param BP1 点数据
     * @param AP2 点数据
     * @param BP2 点数据
     * @return 交点点
     */
    @Override
    public Point fourIntersection(Point AP1, Point BP1, Point AP2, Point BP2) {
        // Each line is described by a two-point array: line one is AP1–BP1 and line two is
        // AP2–BP2.
        GeoMetry.Point points1[] = new GeoMetry.Point[2];
        GeoMetry.Point points2[] = new GeoMetry.Point[2];

        points1[0] = QxTransition.point2(AP1);
        points1[1] = QxTransition.point2(BP1);
        points2[0] = QxTransition.point2(AP2);
        points2[1] = QxTransition.point2(BP2);

        // The intersection point is tagged with AP1's system.
        return QxTransition.point2(mAlgo.Intersection(points1, points2).getPoint(), AP1.getSystem());
    }

    /**
     * 前方交会坐标
     *
     * @param KP     已知点
     * @param LP     待求点
     * @param angleK 角度
     * @param angleL 角度
     * @param noH    不带高程
     * @return 交会点
     */
    @Override
    public Point forwardIntersection(Point KP, Point LP, Dms angleK, Dms angleL, boolean noH) {
        // Both angles are converted from Dms; the result takes KP's system.
        return QxTransition.point2(mAlgo.ForwardIntersection(QxTransition.point2(KP), QxTransition.point2(LP), QxTransition.dms2Angle(angleK), QxTransition.dms2Angle(angleL), noH).getPoint(), KP.getSystem());
    }

    /**
     * 后方交会坐标计算
     *
     * @param AP 点数据1
     * @param BP 点数据2
     * @param s1     测量距离1，单位: 米
     * @param s2     测量距离2，单位: 米
     * @param noH    不带高程
     * @return 交会点
     */
    @Override
    public Point backIntersection(Point AP, Point BP, double s1, double s2, boolean noH) {
        // The measured distances s1 and s2 are passed unchanged; the result takes AP's system.
        return QxTransition.point2(mAlgo.BackIntersection(QxTransition.point2(AP), QxTransition.point2(BP), s1, s2, noH).getPoint(), AP.getSystem());
    }

    /**
     * 垂足点计算
     *
     * @param KP  已知点
     * @param AP1 点数据
     * @param BP1 点数据
     * @return 垂足点
     */
    @Override
    public Point getFootOfPerpendicular2D(Point KP, Point AP1, Point BP1) {
        // The foot point is tagged with KP's system.
        return QxTransition.point2(mAlgo.GetFootOfPerpendicular2D(QxTransition.point2(KP), QxTransition.point2(AP1), QxTransition.point2(BP1)).getPoint(), KP.getSystem());
    }

    /**
     * 交会角计算
     *
     * @param KP  已知点1
     * @param LP  已知点2
     * @param GPB 待求点/碎部点
     * @return 交会角
     */
    @Override
    public Angle intersectionAngle(Point KP, Point LP, Point GPB) {
        // Only the angleAnti2 conversion of the manager angle is returned, whereas calAzimuth
        // returns both conversions.
        return QxTransition.angleAnti2(mAlgo.IntersectionAngle(QxTransition.point2(KP), QxTransition.point2(LP), QxTransition.point2(GPB)).getAngle());
    }

    // 为每个点设置坐标系后转换为 XYZ
    private Coordinates.Point.XYZ[] blh2XYZ(List<BLH> src,
                                            LocationSystemEnum srcSystem) {
        // Each BLH is converted to an app XYZ through BLH2XYZ and then back into the manager XYZ
        // type, so the ellipsoid follows the system set one line earlier.
        Coordinates.Point.XYZ[] list = new Coordinates.Point.XYZ[src.size()];
        for (int i = 0; i < src.size(); i++) {
            src.get(i).setSystem(srcSystem);
            list[i] = QxTransition.xyz2(BLH2XYZ(src.get(i)));
        }
        return list;
    }

    /**
     * 折线距离计算
     *
     * @param points 线控制点
     * @return 折线距离，少于两个点时为 0
     */
    @Override
    public double CalBrokenLineDist(List<Point> points) {
        // Every point is converted before the size check, so an empty list produces an empty
        // array.
        GeoMetry.Point geoPoints[] = new GeoMetry.Point[points.size()];
        for (int i = 0; i < points.size(); i++) {
            geoPoints[i] = QxTransition.point2(points.get(i));
        }
        double dist = 0.0;

        // With fewer than two points the manager is never called and 0.0 is returned. With three
        // points, all three go to the manager in list order.
        if (geoPoints.length >= 2)
        dist = mAlgo.CalBrokenLineDist(geoPoints).getDist().getM();

        return dist;
    }

    /**
     * 根据起点、角度和距离计算终点
     *
     * @param point     控制点
     * @param angle     角度（度）
     * @param dista     距离（米）
     * @return 终点
     */
    @Override
    public Point calEndPoint(Point point, double angle, double dista) {
        // The angle is wrapped as decimal degrees (DDD source format); for example, 45.5 is stored
        // with setDdd(45.5).
        GeoMetry.Angle Qx_angle = new GeoMetry.Angle();
        Units Qx_units = new Units();
        Qx_units.setDdd(angle);
        Qx_units.setSrcformat(Units.Format.DDD);
        Qx_angle.setSrc(Qx_units);
        GeoMetry.Result result = mAlgo.calEndPoint(QxTransition.point2(point),Qx_angle,dista);
        // The end point is built from x, y and z only, so unlike the other point results it
        // carries no system taken from the input.
        Point point_Z = new Point(result.getPoint().getX(), result.getPoint().getY(), result.getPoint().getZ());
        return point_Z;
    }

    @Override
    public BLH adjustGroundBLH(LocationSystemEnum s, Posture posture, double L, double H, BLH src) {
        // CGCS2000 maps to 1 and WGS84 to 0; any other value, including null, keeps the default 0,
        // the same as WGS84.
        int coorType = 0;
        if (s == LocationSystemEnum.CGCS2000) {
            coorType = 1;
        } else if (s == LocationSystemEnum.WGS84) {
            coorType = 0;
        }
        Coordinates.Point.BLH blh = QxTransition.blh2(src);
        Result result = mAlgo.adjustGroundBLH(coorType, posture, L, H, blh);
        // A null result or any non-zero status returns the original src object unchanged. On
        // success, a new BLH is built from the result's X, Y and Z.
        if (result != null && result.getStatus() == 0) {
            return new BLH(result.getX(), result.getY(), result.getZ());
        }
        return src;
    }

    /**
     * 计算当前大地高度的值(m)
     * @param src 当前的大地坐标
     * @param filePath 高程异常数据路径
     * @param depth 深度
     * @return 高程
     */
    @Override
    public double geoidCalculate(BLH src, String filePath, int depth) {
        // B, L and H are copied into a manager BLH, and the file path and depth are passed through
        // untouched; the manager's return value is returned directly.
        return mAlgo.geoidCalculate(new Coordinates.Point.BLH(src.getB(), src.getL(), src.getH())
                ,filePath,depth);
    }


}
