/*
 * Exposes coordinate conversion, transformation-parameter fitting, surveying geometry, height
 * fitting and antenna/ground height corrections through a single eagerly created instance. Most
 * public methods pass their inputs to the shared static mOpenGeo engine. They then copy the
 * returned JniResult's X/Y/Z, status, message and method code into a Coordinates.Result,
 * GeoMetry.Result or Result for the caller. Several conversions chain two engine calls, and
 * BLH2BLH reuses BLH2XYZ and XYZ2BLH in sequence. Some methods change their arguments in place
 * (ellipsoid flags, default seven-parameter sets, projection reference values, angles in test), so
 * callers should not assume inputs stay untouched. mCallback is set by DividePoints and cleared by
 * removeGeoCallback.
 */
package com.qx.wz.opengeo;

import android.util.Log;

import com.qx.wz.opengeo.bean.Coordinates;
import com.qx.wz.opengeo.bean.GeoMetry;
import com.qx.wz.opengeo.bean.JniResult;
import com.qx.wz.opengeo.bean.Parameters;
import com.qx.wz.opengeo.bean.Posture;
import com.qx.wz.opengeo.bean.Result;
import com.qx.wz.opengeo.bean.TitleAngle;
import com.qx.wz.opengeo.bean.Units;

import java.io.File;

public class QxAlgoManager {
    private static final String TAG = "QxAlgoManager";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static volatile QxAlgoManager sInstance = new QxAlgoManager();
    /**
     * A single engine object shared through the static field by every caller of this class; the
     * conversion and geometry calls below go through it.
     */
    private static volatile OpenGeo mOpenGeo = new OpenGeo();
    private volatile JniResult jniResult;
    /**
     * Public callback kept from the last DividePoints call; removeGeoCallback sets it back to
     * null.
     */
    public QxAlgoManager.Callback mCallback;

    /**
     * Private so that the eagerly built sInstance is the sole instance.
     */
    private QxAlgoManager() {
    }

    public static QxAlgoManager getInstance() {
        return sInstance;
    }

    /**
     * Reads the input triple from the BLH, XYZ or xyh slot of orgS chosen by the source half of
     * action. It transforms that triple between the two systems' proj4 strings in one engine call,
     * then stores the output in the slot named by the target half. For example, xyh2BLH reads
     * getxyh() and fills setBLH(). Status, message and method code come straight from the engine
     * result.
     */
    private Coordinates.Result PjTransform(Coordinates orgS, Coordinates destS, Coordinates.Action action) {
        double x = 0.0D;
        double y = 0.0D;
        double h = 0.0D;
        Coordinates.Result result = new Coordinates.Result();
        switch (action) {
            case BLH2BLH:
            case BLH2xyh:
            case BLH2XYZ:
                x = orgS.getBLH().getB();
                y = orgS.getBLH().getL();
                h = orgS.getBLH().getH();
                break;
            case XYZ2BLH:
            case XYZ2xyh:
            case XYZ2XYZ:
                x = orgS.getXYZ().getX();
                y = orgS.getXYZ().getY();
                h = orgS.getXYZ().getZ();
                break;
            case xyh2BLH:
            case xyh2xyh:
            case xyh2XYZ:
                x = orgS.getxyh().getx();
                y = orgS.getxyh().gety();
                h = orgS.getxyh().geth();
                break;
        }

        // The 1L, 1 and trailing true are fixed arguments on every call; output X, Y, Z map to the
        // target system's first, second and third coordinate.
        JniResult jniResult = mOpenGeo.PjTransform(orgS.toProj4Str(), destS.toProj4Str(), 1L, 1, x, y, h, true);
        switch (action) {
            case BLH2BLH:
            case XYZ2BLH:
            case xyh2BLH:
                result.setBLH(new Coordinates.Point.BLH(jniResult.getX(), jniResult.getY(), jniResult.getZ()));
                break;
            case BLH2xyh:
            case XYZ2xyh:
            case xyh2xyh:
                result.setxyh(new Coordinates.Point.xyh(jniResult.getX(), jniResult.getY(), jniResult.getZ()));
                break;
            case BLH2XYZ:
            case XYZ2XYZ:
            case xyh2XYZ:
                result.setXYZ(new Coordinates.Point.XYZ(jniResult.getX(), jniResult.getY(), jniResult.getZ()));
                break;
            default:
                break;
        }

        result.setStatus(jniResult.getStatus());
        result.setMessage(jniResult.getMessage());
        result.setMethodCode(jniResult.getMethodCode());
        return result;
    }

    /**
     * Converts orgS's geodetic coordinates to geodetic coordinates on destS's ellipsoid by way of
     * geocentric XYZ. Both systems and both ellipsoids must be non-null; otherwise status -1 and
     * an error message are returned without converting. destS is changed: its XYZ is overwritten
     * by the intermediate geocentric point, or by the seven-parameter-transformed point when that
     * step is enabled.
     */
    public Coordinates.Result BLH2BLH(Coordinates orgS, Coordinates destS, boolean isXyz2RefCoords, boolean isRefCoords2Xyz) {
        JniResult xyzResult = new JniResult();
        Coordinates.Result result = new Coordinates.Result();
        if (orgS != null && destS != null && orgS.getEllipsoids() != null && destS.getEllipsoids() != null) {
            // A missing seven-parameter set on either side is filled with a default
            // Parameters.Seven, so the later steps always have an object to read.
            if (orgS.getSeven() == null) {
                orgS.setSeven(new Parameters.Seven());
            }

            if (destS.getSeven() == null) {
                destS.setSeven(new Parameters.Seven());
            }

            // The a and b flags are switched on for both ellipsoids before any projection string
            // is built, and they stay on after the call.
            orgS.getEllipsoids().setUseA(true);
            orgS.getEllipsoids().setUseB(true);
            destS.getEllipsoids().setUseA(true);
            destS.getEllipsoids().setUseB(true);
            orgS.toProj4Str();
            destS.toProj4Str();
            // Step one converts geodetic to geocentric on the source ellipsoid; the status of this
            // step is not kept.
            Coordinates.Point.XYZ xyz = BLH2XYZ(orgS).getXYZ();
            destS.setXYZ(xyz);
            // Step two runs only when isXyz2RefCoords is true and applies destS's seven parameters
            // to the geocentric point. isRefCoords2Xyz is forwarded to choose the direction.
            if (isXyz2RefCoords) {
                xyzResult = mOpenGeo.XYZ2XYZ(xyz, destS.getSeven(), isRefCoords2Xyz);
                destS.setXYZ(new Coordinates.Point.XYZ(xyzResult.getX(), xyzResult.getY(), xyzResult.getZ()));
            }
            // Step three converts geocentric to geodetic on destS's ellipsoid, reading the XYZ
            // just stored on destS.
            Coordinates.Point.BLH blh = XYZ2BLH(destS).getBLH();

            // Status, message and method code come from the seven-parameter step. When that step
            // is skipped, they are those of the freshly constructed JniResult rather than of the
            // BLH2XYZ or XYZ2BLH calls.
            result.setMethodCode(xyzResult.getMethodCode());
            result.setStatus(xyzResult.getStatus());
            result.setMessage(xyzResult.getMessage());
            result.setBLH(blh);
        } else {
            Log.e("QxAlgoManager", "BLH2BLH parameter error!");
            result.setStatus(-1);
            result.setMessage("BLH2BLH parameter error!");
        }

        return result;
    }

    /**
     * Applies a seven-parameter transform to one geocentric point in a single engine call, and
     * returns the point together with the status fields.
     */
    public Coordinates.Result XYZ2XYZ(Coordinates.Point.XYZ destXyz, Parameters.Seven seven, boolean refCoordsToXyz) {
        Coordinates.Result result = new Coordinates.Result();

        JniResult jniResult = mOpenGeo.XYZ2XYZ(destXyz, seven, refCoordsToXyz);
        result.setMethodCode(jniResult.getMethodCode());
        result.setStatus(jniResult.getStatus());
        result.setMessage(jniResult.getMessage());
        result.setXYZ(new Coordinates.Point.XYZ(jniResult.getX(), jniResult.getY(), jniResult.getZ()));
        return result;
    }

    /**
     * Inverse-projects orgS's plane xyh with its proj4 string to geodetic b, l, h. It then
     * converts those to geocentric XYZ using getDa and getDrf of orgS's ellipsoid.
     */
    public Coordinates.Result xyh2XYZ(Coordinates orgS) {
        Coordinates.Result result = new Coordinates.Result();
        JniResult jniResult = mOpenGeo.PjInv(orgS.toProj4Str(), orgS.getxyh().getx(), orgS.getxyh().gety(), orgS.getxyh().geth());
        double b = jniResult.getX();
        double l = jniResult.getY();
        double h = jniResult.getZ();
        JniResult xyzResult = mOpenGeo.PjGeodeticToGeocentric(orgS.getEllipsoids().getDa(), orgS.getEllipsoids().getDrf(),
                1L, 1,  b, l, h);
        Coordinates.Point.XYZ coordinatesXyz = new Coordinates.Point.XYZ();
        coordinatesXyz.setX(xyzResult.getX());
        coordinatesXyz.setY(xyzResult.getY());
        coordinatesXyz.setZ(xyzResult.getZ());
        // Status, message and method code are those of the inverse projection; the geocentric
        // step's status is not reported.
        result.setMethodCode(jniResult.getMethodCode());
        result.setStatus(jniResult.getStatus());
        result.setMessage(jniResult.getMessage());
        result.setXYZ(coordinatesXyz);
        return result;
    }

    /**
     * xyh to xyh 转换
     */
    public Coordinates.Result xyh2xyh(Coordinates.Point.xyh desxyh, Parameters.Four four, boolean refCoordsToXyz){
        // Transforms one plane point with four parameters; only the xyh slot of the returned
        // result is filled from engine X, Y, Z.
        Coordinates.Result coordinatesResult = new Coordinates.Result();
        JniResult jniResult = mOpenGeo.xyh2xyh(desxyh,four, refCoordsToXyz);

        Coordinates.Point.xyh coordinatesXyh = new Coordinates.Point.xyh();
        coordinatesXyh.setx(jniResult.getX());
        coordinatesXyh.sety(jniResult.getY());
        coordinatesXyh.seth(jniResult.getZ());

        coordinatesResult.setxyh(coordinatesXyh);
        return coordinatesResult;
    }

    /**
     * xyh to xyh 转换
     */
    public Coordinates.Result xyh2xyh_2(Coordinates.Point.xyh desxyh, Parameters.Seven seven){
        // Same output handling as xyh2xyh, but the plane point is transformed with a
        // seven-parameter set through the engine's xyh2xyh2.
        Coordinates.Result coordinatesResult = new Coordinates.Result();
        JniResult jniResult = mOpenGeo.xyh2xyh2(desxyh,seven);

        Coordinates.Point.xyh coordinatesXyh = new Coordinates.Point.xyh();
        coordinatesXyh.setx(jniResult.getX());
        coordinatesXyh.sety(jniResult.getY());
        coordinatesXyh.seth(jniResult.getZ());

        coordinatesResult.setxyh(coordinatesXyh);
        return coordinatesResult;
    }

    /**
     * Reverse of xyh2XYZ. It converts destS's geocentric XYZ to geodetic b, l, h on its ellipsoid,
     * then forward-projects them with destS's proj4 string into plane xyh. Status, message and
     * method code come from the first step.
     */
    public Coordinates.Result XYZ2xyh(Coordinates destS) {
        Coordinates.Result result = new Coordinates.Result();
        JniResult xyzResult = mOpenGeo.PjGeocentricToGeodetic(destS.getEllipsoids().getDa(), destS.getEllipsoids().getDrf(),
                1L, 1, destS.getXYZ().getX(), destS.getXYZ().getY(), destS.getXYZ().getZ());
        double b = xyzResult.getX();
        double l = xyzResult.getY();
        double h = xyzResult.getZ();

        JniResult xyhResult = mOpenGeo.PjFwd(destS.toProj4Str(), b, l, h);
        Coordinates.Point.xyh coordinatesxyh = new Coordinates.Point.xyh();
        coordinatesxyh.setx(xyhResult.getX());
        coordinatesxyh.sety(xyhResult.getY());
        coordinatesxyh.seth(xyhResult.getZ());
        result.setMethodCode(xyzResult.getMethodCode());
        result.setStatus(xyzResult.getStatus());
        result.setMessage(xyzResult.getMessage());
        result.setxyh(coordinatesxyh);
        return result;
    }

    /**
     * One engine call converts orgS's BLH to geocentric XYZ on orgS's ellipsoid; status and
     * message are copied, method code is not.
     */
    public Coordinates.Result BLH2XYZ(Coordinates orgS) {
        Coordinates.Result result = new Coordinates.Result();
        Coordinates.Point.XYZ coordinatesXyz = new Coordinates.Point.XYZ();
        JniResult jniResult = mOpenGeo.PjGeodeticToGeocentric(orgS.getEllipsoids().getDa(), orgS.getEllipsoids().getDrf(),
                1L, 1, orgS.getBLH().getB(), orgS.getBLH().getL(), orgS.getBLH().getH());
        coordinatesXyz.setX(jniResult.getX());
        coordinatesXyz.setY(jniResult.getY());
        coordinatesXyz.setZ(jniResult.getZ());
        result.setStatus(jniResult.getStatus());
        result.setMessage(jniResult.getMessage());
        result.setXYZ(coordinatesXyz);
        return result;
    }

    /**
     * Inverse of BLH2XYZ on destS's ellipsoid. It reads destS's XYZ, so BLH2BLH stores the point
     * there before calling it.
     */
    public Coordinates.Result XYZ2BLH(Coordinates destS) {
        Coordinates.Result result = new Coordinates.Result();
        Coordinates.Point.BLH coordinatesBlh = new Coordinates.Point.BLH();
        JniResult jniResult = mOpenGeo.PjGeocentricToGeodetic(destS.getEllipsoids().getDa(), destS.getEllipsoids().getDrf(),
                1L, 1, destS.getXYZ().getX(), destS.getXYZ().getY(), destS.getXYZ().getZ());
        coordinatesBlh.setB(jniResult.getX());
        coordinatesBlh.setL(jniResult.getY());
        coordinatesBlh.setH(jniResult.getZ());
        result.setStatus(jniResult.getStatus());
        result.setMessage(jniResult.getMessage());
        result.setBLH(coordinatesBlh);
        return result;
    }

    /**
     * 大地坐标转平面坐标
     *
     * @param orgS 大地坐标（BLH）
     * @return 包含平面坐标及执行结果的Result对象，
     */
    public Coordinates.Result BLH2xyh(Coordinates orgS) {
        Coordinates.Result result = new Coordinates.Result();
        Coordinates.Point.xyh xyh = new Coordinates.Point.xyh();
        // Turns on the a, b and name flags of orgS's ellipsoid before the engine call; the
        // ellipsoid keeps these flags afterwards, and a null ellipsoid is not guarded here.
        orgS.getEllipsoids().setUseA(true);
        orgS.getEllipsoids().setUseB(true);
        orgS.getEllipsoids().setUseName(true);

        Parameters.ProjectParameter projectParameter = orgS.getProjectParameter();
        // A null projection parameter is passed to the engine as null; only a non-null one has its
        // reference values checked.
        if (projectParameter != null) {
            // A reference height or latitude equal to -9999.0 is replaced by 0 in the caller's own
            // ProjectParameter before the engine call, so the object keeps 0 afterwards. Example:
            // a height of -9999.0 is sent as 0, while a height of 12.5 passes unchanged.
            if (projectParameter.getDRefHeight() == -9999.0) {
                projectParameter.setDRefHeight(0);
            }

            if (projectParameter.getDRefLatitude() == -9999.0) {
                projectParameter.setDRefLatitude(0);
            }
        }

        // Engine X, Y, Z become plane x, y, h in that order.
        JniResult jniResult = mOpenGeo.BLH2xyh(orgS.getBLH(), projectParameter, orgS.getEllipsoids());
        xyh.setx(jniResult.getX());
        xyh.sety(jniResult.getY());
        xyh.seth(jniResult.getZ());

        result.setMethodCode(jniResult.getMethodCode());
        result.setStatus(jniResult.getStatus());
        result.setMessage(jniResult.getMessage());
        result.setxyh(xyh);
        return result;
    }

    /**
     * 平面坐标转大地坐标
     *
     * @param orgS 平面坐标（xyh）
     * @return 包含大地坐标及执行结果的Result对象，
     */
    public Coordinates.Result xyh2BLH(Coordinates orgS) {
        Coordinates.Result result = new Coordinates.Result();
        Coordinates.Point.BLH blh = new Coordinates.Point.BLH();

        // Unlike BLH2xyh, a null ellipsoid is tolerated here and passed on as null, and the name
        // flag is not set.
        if (orgS.getEllipsoids() != null) {
            orgS.getEllipsoids().setUseA(true);
            orgS.getEllipsoids().setUseB(true);
        }

        // Engine X, Y, Z become B, L, H in that order.
        JniResult jniResult = mOpenGeo.xyh2BLH(orgS.getxyh(), orgS.getProjectParameter(), orgS.getEllipsoids());
        blh.setB(jniResult.getX());
        blh.setL(jniResult.getY());
        blh.setH(jniResult.getZ());

        result.setMethodCode(jniResult.getMethodCode());
        result.setStatus(jniResult.getStatus());
        result.setMessage(jniResult.getMessage());
        result.setBLH(blh);
        return result;
    }

    /**
     * Fits a seven-parameter set from paired geocentric points. Both arrays must be non-null with
     * no null elements, and destXyz must hold at least three points; otherwise no engine call is
     * made. In that case only the message "parameter error!" is set, and the status is left as the
     * new Result holds it. Example: two points fail the check.
     */
    public Coordinates.Result PcSevenParameter(Coordinates.Point.XYZ[] destXyz, Coordinates.Point.XYZ[] orgXyz) {
        Coordinates.Result result = new Coordinates.Result();
        if (this.checkArrayListParameterValidity(destXyz, orgXyz) && destXyz.length >= 3) {
            JniResult sevenResult = mOpenGeo.PcSevenParameter(destXyz, orgXyz);
            result.setMethodCode(sevenResult.getMethodCode());
            result.setMessage(sevenResult.getMessage());
            result.setStatus(sevenResult.getStatus());
            result.setSeven(sevenResult.getSeven());
        } else {
            result.setMessage("parameter error!");
        }

        return result;
    }

    /**
     * Fits a four-parameter set from paired plane points. The input rules match PcSevenParameter,
     * except that two destxyh points are enough.
     */
    public Coordinates.Result PcFourParameter(Coordinates.Point.xyh[] destxyh, Coordinates.Point.xyh[] orgxyh) {
        Parameters.Four four = new Parameters.Four();
        Coordinates.Result result = new Coordinates.Result();
        if (this.checkArrayListParameterValidity(destxyh, orgxyh) && destxyh.length >= 2) {
            int i;
            // In debug builds each input point is logged at warning level before the fit.
            if (BuildConfig.DEBUG && destxyh != null) {
                for(i = 0; i < destxyh.length; ++i) {
                    Log.w("QxAlgoManager", "PcFourParameter src ：xyh[ " + i + "]=" + destxyh[i].toString());
                }

                for(i = 0; i < destxyh.length; ++i) {
                    Log.w("QxAlgoManager", "PcFourParameter dest ：xyh[ " + i + "]=" + orgxyh[i].toString());
                }
            }

            JniResult fourResult = mOpenGeo.PcFourParameter(destxyh, orgxyh);
            result.setMethodCode(fourResult.getMethodCode());
            result.setMessage(fourResult.getMessage());
            result.setStatus(fourResult.getStatus());
            result.setFour(fourResult.getFour());
        } else {
            result.setMessage("parameter error!");
        }

        return result;
    }

    /**
     * 三参数计算
     */
    public Coordinates.Result PcThreeParameter(Coordinates.Point.XYZ fromXyz,
                                                     Coordinates.Point.XYZ toXyz) {
        // Computes a parameter set from one pair of geocentric points and returns it in the
        // seven-parameter slot; status and message are not copied.
        Coordinates.Result coordinatesResult = new Coordinates.Result();
        Parameters.Seven seven = new Parameters.Seven();
        JniResult jniResult = mOpenGeo.PcThreeParameter(fromXyz,toXyz);
        coordinatesResult.setSeven(jniResult.getSeven());
        return coordinatesResult;
    }

    /**
     * Splits decimal degrees into degrees, minutes and seconds, taken from engine X, Y and Z
     * respectively.
     */
    public Units.DMS Ddd2Dms(double ddd) {
        Units.DMS dms = new Units.DMS();
        JniResult dmsResult = mOpenGeo.Ddd2Dms(ddd);
        dms.d = dmsResult.getX();
        dms.m = dmsResult.getY();
        dms.s = dmsResult.getZ();
        return dms;
    }

    /**
     * Inverse of Ddd2Dms; the decimal value is engine X.
     */
    public double Dms2Ddd(Units.DMS dms) {
        JniResult dddResult = mOpenGeo.Dms2Ddd(dms);
        return dddResult.getX();
    }

    /**
     * Runs the engine's angle conversion on angle and returns its Angle with status, message and
     * method code; no point is filled.
     */
    public GeoMetry.Result AngleTransfor(GeoMetry.Angle angle) {
        JniResult jniResult = mOpenGeo.AngleTransfor(angle);
        new GeoMetry.Angle();
        new Units();
        new Units();
        GeoMetry.Result result = this.setGeoMetryResult(jniResult, false);
        result.setAngle(jniResult.getAngle());
        return result;
    }

    public GeoMetry.Result IntersectionAngle(GeoMetry.Point point1, GeoMetry.Point point2, GeoMetry.Point point34) {
        // The engine returns the intersection angle in X as decimal degrees. It is wrapped in a
        // Units with source format DDD and passed through AngleTransfor, so the returned Angle is
        // filled as AngleTransfor fills it. Status comes from the first engine call, not from
        // AngleTransfor.
        JniResult jniResult = mOpenGeo.IntersectionAngle(point1, point2, point34);
        GeoMetry.Result result = this.setGeoMetryResult(jniResult, false);
        double x = jniResult.getX();
        GeoMetry.Angle angle = new GeoMetry.Angle();
        Units units = new Units();
        units.setDdd(x);
        units.setSrcformat(Units.Format.DDD);
        angle.setSrc(units);
        angle = this.AngleTransfor(angle).getAngle();
        result.setAngle(angle);
        return result;
    }

    public GeoMetry.Result Intersection(GeoMetry.Point[] pts, GeoMetry.Point[] sections) {
        // Returns both the computed point and the engine's angle.
        JniResult jniResult = mOpenGeo.Intersection(pts, sections);
        GeoMetry.Result result = this.setGeoMetryResult(jniResult, true);
        result.setAngle(jniResult.getAngle());
        return result;
    }

    public GeoMetry.Result ForwardIntersection(GeoMetry.Point pt1, GeoMetry.Point pt2, GeoMetry.Angle alpha, GeoMetry.Angle beta, boolean cal_while_shapes_points_update) {
        // Passing true to setGeoMetryResult copies engine X, Y, Z into the result point; the other
        // point-producing methods below work the same way.
        JniResult jniResult = mOpenGeo.ForwardIntersection(pt1, pt2, alpha, beta, cal_while_shapes_points_update);
        return this.setGeoMetryResult(jniResult, true);
    }

    public GeoMetry.Result BackIntersection(GeoMetry.Point pt1, GeoMetry.Point pt2, double alpha, double beta, boolean cal_while_shapes_points_update) {
        JniResult jniResult = mOpenGeo.BackIntersection(pt1, pt2, alpha, beta, cal_while_shapes_points_update);
        return this.setGeoMetryResult(jniResult, true);
    }

    public GeoMetry.Result CoordinateForwardCalculation(GeoMetry.Point pt1, GeoMetry.Point pt2, GeoMetry.Angle angle, double dist) {
        JniResult jniResult = mOpenGeo.CoordinateForward(pt1, pt2, angle, dist);
        return this.setGeoMetryResult(jniResult, true);
    }

    public GeoMetry.Result CoordinateReverseCalculation(GeoMetry.Point pt1, GeoMetry.Point pt2) {
        // No point is returned; the reverse-calculation data is the engine's CoordinateReverse
        // object, set on the result as is.
        JniResult jniResult = mOpenGeo.CoordinateReverse(pt1, pt2);
        GeoMetry.Result result = this.setGeoMetryResult(jniResult, false);
        GeoMetry.Result.CoordinateReverse coordinate = jniResult.getCoordinateReverse();
        result.setCoordinateReverse(coordinate);
        return result;
    }

    public GeoMetry.Result PointToLine(GeoMetry.Point pStart, GeoMetry.Point pDest1, GeoMetry.Point pDestN) {
        // The PointToLine data returned is the object the engine produced.
        JniResult jniResult = mOpenGeo.PointToLine(pStart, pDest1, pDestN);
        GeoMetry.Result result = this.setGeoMetryResult(jniResult, false);
        GeoMetry.Result.PointToLine pointToLine = new GeoMetry.Result.PointToLine();
        pointToLine = jniResult.getPointToLine();
        result.setPointToLine(pointToLine);
        return result;
    }

    public GeoMetry.Result ByPoint(GeoMetry.Point pt1, GeoMetry.Point pt2, double dd, double dDistance, boolean cal_while_shapes_points_update) {
        JniResult jniResult = mOpenGeo.ByPoint(pt1, pt2, dd, dDistance, cal_while_shapes_points_update);
        // The raw engine result is logged at warning level on every call, regardless of build
        // type.
        Log.w(TAG, "ByPoint jniResult ： " + jniResult.toString());
        return this.setGeoMetryResult(jniResult, true);
    }

    public GeoMetry.Result DividePoints(GeoMetry.Point fromPoint, GeoMetry.Point toPoint, int dividing, double dist, QxAlgoManager.Callback callback) {
        // Stores callback in mCallback and tells the engine only whether one exists, passing false
        // when callback is null.
        this.mCallback = callback;
        return this.setGeoMetryResult(mOpenGeo.DividePoints(fromPoint, toPoint, dividing, dist, callback != null), true);
    }

    public void removeGeoCallback(QxAlgoManager.Callback callback) {
        // Clears mCallback whichever callback is passed, then forwards the argument to the engine.
        this.mCallback = null;
        mOpenGeo.removeGeoCallback(callback);
    }

    public GeoMetry.Result Polygon_C_S(GeoMetry.Point[] aryPnts) {
        // Engine X, Y, Z form the Area and Dx the Distance, both returned alongside the status
        // fields; no point is filled.
        JniResult jniResult = mOpenGeo.Polygon_C_S(aryPnts);
        Units.Area area = new Units.Area(jniResult.getX(), jniResult.getY(), jniResult.getZ());
        Units.Distance dist = new Units.Distance(jniResult.getDx());
        GeoMetry.Result result = this.setGeoMetryResult(jniResult, false);
        result.setS(area);
        result.setDist(dist);
        return result;
    }

    public GeoMetry.Result CalAzimuth(GeoMetry.Point point1, GeoMetry.Point point2) {
        // The azimuth between the two points comes back as the engine's Angle; no point is filled.
        JniResult jniResult = mOpenGeo.CalAzimuth(point1, point2);
        GeoMetry.Result result = this.setGeoMetryResult(jniResult, false);
        result.setAngle(jniResult.getAngle());
        return result;
    }

    /**
     * 计算多段折线距离
     *
     * @param aryPnts 点集合（包括多段的端点）
     * @return 包含多段线长及执行结果的Result对象
     */
    public GeoMetry.Result CalBrokenLineDist(GeoMetry.Point[] aryPnts) {
        // Builds the result directly instead of through setGeoMetryResult; the total polyline
        // length is engine X wrapped in a Distance.
        GeoMetry.Result result = new GeoMetry.Result();
        JniResult jniResult = mOpenGeo.CalBrokenLineDist(aryPnts);
        result.setMethodCode(jniResult.getMethodCode());
        result.setStatus(jniResult.getStatus());
        result.setMessage(jniResult.getMessage());
        result.setDist(new Units.Distance(jniResult.getX()));
        return result;
    }

    /**
     * Distance between pt1 and pt2 is read from engine X; b3D is forwarded as given.
     */
    public GeoMetry.Result CalDist(GeoMetry.Point pt1, GeoMetry.Point pt2, boolean b3D) {
        GeoMetry.Result result = new GeoMetry.Result();
        JniResult jniResult = mOpenGeo.CalDist(pt1, pt2, b3D);
        result.setMethodCode(jniResult.getMethodCode());
        result.setStatus(jniResult.getStatus());
        result.setMessage(jniResult.getMessage());
        result.setDist(new Units.Distance(jniResult.getX()));
        return result;
    }

    /**
     * The engine's X, Y, Z for pSrc, pStart and pEnd become the result point.
     */
    public GeoMetry.Result GetFootOfPerpendicular2D(GeoMetry.Point pSrc, GeoMetry.Point pStart, GeoMetry.Point pEnd) {
        JniResult jniResult = mOpenGeo.GetFootOfPerpendicular2D(pSrc, pStart, pEnd);
        return this.setGeoMetryResult(jniResult,true);
    }

    public GeoMetry.Result ByPoint2(GeoMetry.Point pt1, double theta, double k, double m) {
        JniResult jniResult = mOpenGeo.ByPoint2(pt1, theta, k, m);
        return this.setGeoMetryResult(jniResult,true);
    }

    /**
     * Fits height-fitting parameters from the two plane point sets; type is forwarded, and only
     * the HeightFitting slot of the result is filled.
     */
    public Coordinates.Result calHeightFitting(Coordinates.Point.xyh[] pxyh, Coordinates.Point.xyh[] oxyh, int type) {
        Coordinates.Result result = new Coordinates.Result();
        Parameters.HeightFitting heightFitting = mOpenGeo.calHeightFitting(pxyh, oxyh, type).getHeightFitting();
        result.setHeightFitting(heightFitting);
        return result;
    }

    public Coordinates.Result calNormalHeight(Coordinates.Point.BLH blh,
                                         Parameters.HeightFitting heightFitting,
                                         boolean isSor2Dec) {
        // Applies heightFitting to blh, with isSor2Dec forwarded as given. Engine X, Y, Z become
        // B, L, H, and no status fields are copied.
        Coordinates.Result result = new Coordinates.Result();
        JniResult jniResult = mOpenGeo.calNoramlHeight(blh, heightFitting,isSor2Dec);
        Coordinates.Point.BLH result1 = new Coordinates.Point.BLH();
        result1.setB(jniResult.getX());
        result1.setL(jniResult.getY());
        result1.setH(jniResult.getZ());
        result.setBLH(result1);
        return result;
    }


    /**
     * Engine Dx, Dy, Dz are returned as a Point holding the differences between the two inputs.
     */
    public GeoMetry.Result calSOCoordDiff(GeoMetry.Point lonlat1, GeoMetry.Point lonlat2) {
        JniResult jniResult = mOpenGeo.calSOCoordDiff(lonlat1, lonlat2);
        GeoMetry.Result result = new GeoMetry.Result();
        result.setMethodCode(jniResult.getMethodCode());
        result.setStatus(jniResult.getStatus());
        result.setMessage(jniResult.getMessage());
        GeoMetry.Point point = new GeoMetry.Point(jniResult.getDx(), jniResult.getDy(), jniResult.getDz());
        result.setPoint(point);
        return result;
    }

    /**
     * Engine Dx, Dy, Dz are returned as an Offset; sredist is forwarded with the two points.
     */
    public GeoMetry.Result calSORefDistWithRefHz(double sredist,
                                                 GeoMetry.Point lonlat1,
                                                 GeoMetry.Point lonlat2){
        JniResult jniResult = mOpenGeo.calSORefDistWithRefHz(sredist,lonlat1,lonlat2);
        GeoMetry.Result result = new GeoMetry.Result();
        result.setMethodCode(jniResult.getMethodCode());
        result.setStatus(jniResult.getStatus());
        result.setMessage(jniResult.getMessage());

        GeoMetry.Offset offset = new GeoMetry.Offset(jniResult.getDx(),jniResult.getDy(),jniResult.getDz());
        result.setOffset(offset);
        return result;
    }

    /**
     * Same output handling as calSORefDistWithRefHz, but the reference is given as the point
     * sredPoint.
     */
    public GeoMetry.Result calSORefDist(GeoMetry.Point sredPoint,
                                        GeoMetry.Point lonlat1,
                                        GeoMetry.Point lonlat2){
        JniResult jniResult =mOpenGeo.calSORefDist(sredPoint,lonlat1,lonlat2);

        GeoMetry.Result result = new GeoMetry.Result();
        result.setMethodCode(jniResult.getMethodCode());
        result.setStatus(jniResult.getStatus());
        result.setMessage(jniResult.getMessage());

        GeoMetry.Offset offset = new GeoMetry.Offset(jniResult.getDx(),jniResult.getDy(),jniResult.getDz());
        result.setOffset(offset);
        return result;
    }

    /**
     * The end point reached from pt along angle over dist is engine X, Y, Z.
     */
    public GeoMetry.Result calEndPoint(GeoMetry.Point pt, GeoMetry.Angle angle, double dist){
        GeoMetry.Result result = new GeoMetry.Result();
        JniResult jniResult = mOpenGeo.calEndPoint(pt,angle,dist);
        result.setMethodCode(jniResult.getMethodCode());
        result.setStatus(jniResult.getStatus());
        result.setMessage(jniResult.getMessage());

        GeoMetry.Point point = new GeoMetry.Point(jniResult.getX(),jniResult.getY(),jniResult.getZ());
        result.setPoint(point);
        return result;
    }

    /**
     * 移动站、基站坐标化地对齐
     */
    public Result adjustGroundBLH(int rtkType, Posture liveData, double measureTime, double measuredHeight, Coordinates.Point.BLH pt) {
        // A null point returns null rather than a Result, so callers check for null before reading
        // status.
        if (pt == null) {
            return null;
        } else {
            Result result = new Result();
            // Without posture data the engine is skipped. B and L pass through unchanged, and the
            // height is shifted by measureTime minus measuredHeight. Example: H 100.0, measureTime
            // 2.0 and measuredHeight 1.5 give Z 100.5.
            if (liveData == null) {
                result.setMethodCode(0);
                result.setMessage("");
                result.setStatus(0);
                result.setX(pt.getB());
                result.setY(pt.getL());
                result.setZ(pt.getH() + measureTime - measuredHeight);
                return result;
            } else {
                Coordinates.Point.BLH tmpPt = new Coordinates.Point.BLH();
                // The engine takes B and L in radians, so degrees are multiplied by π/180 (30°
                // becomes about 0.5236); the height is unchanged.
                tmpPt.setB(pt.getB() * 3.141592653589793D / 180.0D);
                tmpPt.setL(pt.getL() * 3.141592653589793D / 180.0D);
                tmpPt.setH(pt.getH());
                JniResult r = mOpenGeo.adjustGroundBLH(rtkType, liveData, measureTime, measuredHeight, tmpPt);
                result.setMethodCode(r.getMethodCode());
                result.setStatus(r.getStatus());
                result.setMessage(r.getMessage());
                // Only a zero status converts the engine's radians back to degrees; on any other
                // status, X, Y and Z are left as the new Result holds them.
                if (result.getStatus() == 0) {
                    result.setX(r.getX() * 180.0D / 3.141592653589793D);
                    result.setY(r.getY() * 180.0D / 3.141592653589793D);
                    result.setZ(r.getZ());
                }

                return result;
            }
        }
    }

    /**
     * 天线相位中心转测站点
     */
    public Result transAntCenterBLH2GroundBLH(int rtkType, Posture liveData, Coordinates.Point.BLH pt, double measuredHeight) {
        // Follows the same pattern as adjustGroundBLH. Without posture data, the ground height is
        // the given height minus measuredHeight, for example 100.0 − 1.8 = 98.2.
        if (pt == null) {
            return null;
        } else {
            Result result = new Result();
            if (liveData == null) {
                result.setMethodCode(0);
                result.setMessage("");
                result.setStatus(0);
                result.setX(pt.getB());
                result.setY(pt.getL());
                result.setZ(pt.getH() - measuredHeight);
                return result;
            } else {
                Coordinates.Point.BLH tmpPt = new Coordinates.Point.BLH();
                // Converts degrees to radians before the engine call, and converts back to degrees
                // only after a zero status.
                tmpPt.setB(pt.getB() * 3.141592653589793D / 180.0D);
                tmpPt.setL(pt.getL() * 3.141592653589793D / 180.0D);
                tmpPt.setH(pt.getH());
                JniResult r = mOpenGeo.transAntCenterBLH2GroundBLH(rtkType, liveData, tmpPt,measuredHeight);
                result.setMethodCode(r.getMethodCode());
                result.setStatus(r.getStatus());
                result.setMessage(r.getMessage());
                if (result.getStatus() == 0) {
                    result.setX(r.getX() * 180.0D / 3.141592653589793D);
                    result.setY(r.getY() * 180.0D / 3.141592653589793D);
                    result.setZ(r.getZ());
                }

                return result;
            }
        }
    }

    /**
     * 测站点转天线相位中心
     */
    public Result transGroundBLH2AntCenterBLH(int rtkType, Posture liveData, Coordinates.Point.BLH pt, double measuredHeight) {
        // Mirror of transAntCenterBLH2GroundBLH. Without posture data, measuredHeight is added
        // instead, for example 98.2 + 1.8 = 100.0.
        if (pt == null) {
            return null;
        } else {
            Result result = new Result();
            if (liveData == null) {
                result.setMethodCode(0);
                result.setMessage("");
                result.setStatus(0);
                result.setX(pt.getB());
                result.setY(pt.getL());
                result.setZ(pt.getH() + measuredHeight);
                return result;
            } else {
                Coordinates.Point.BLH tmpBlh = new Coordinates.Point.BLH();
                tmpBlh.setB(pt.getB() * 3.141592653589793D / 180.0D);
                tmpBlh.setL(pt.getL() * 3.141592653589793D / 180.0D);
                tmpBlh.setH(pt.getH());
                JniResult r = mOpenGeo.transGroundBLH2AntCenterBLH(rtkType, liveData, tmpBlh,measuredHeight);
                result.setMethodCode(r.getMethodCode());
                result.setStatus(r.getStatus());
                result.setMessage(r.getMessage());
                if (result.getStatus() == 0) {
                    result.setX(r.getX() * 180.0D / 3.141592653589793D);
                    result.setY(r.getY() * 180.0D / 3.141592653589793D);
                    result.setZ(r.getZ());
                }

                return result;
            }
        }
    }

    /**
     * geoid高度计算
     */
    public double geoidCalculate(Coordinates.Point.BLH pt,String file, int column) {
        // A null point yields 0.0. A null or empty path, or a path to a file that does not exist,
        // yields the point's own height unchanged. Only an existing file reaches the engine.
        if (pt == null) {
            return 0.0D;
        } else if (file != null && !file.equals("")) {
            File f = new File(file);
            return !f.exists() ? pt.getH() : mOpenGeo.geoidCalculate(pt, file);
        } else {
            return pt.getH();
        }
    }

    /**
     * 倾斜角度计算
     */
    public TitleAngle calTitleAngle(Posture liveData) {
        // Forwards directly and returns the engine's TitleAngle as is.
        return mOpenGeo.calTitleAngle(liveData);
    }

    /**
     * Converts B and L of both points from degrees to radians in place before the engine call, so
     * the caller's objects hold radians afterwards; heights are left as they are.
     */
    public void test(Posture liveData, Coordinates.Point.BLH mBaseStationPlh, double mMeasuredHeight, Coordinates.Point.BLH mRoverStationPlh) {
        mBaseStationPlh.setB(mBaseStationPlh.getB() * 3.141592653589793D / 180.0D);
        mBaseStationPlh.setL(mBaseStationPlh.getL() * 3.141592653589793D / 180.0D);
        mRoverStationPlh.setB(mRoverStationPlh.getB() * 3.141592653589793D / 180.0D);
        mRoverStationPlh.setL(mRoverStationPlh.getL() * 3.141592653589793D / 180.0D);
        mOpenGeo.test(liveData, mBaseStationPlh, mMeasuredHeight, mRoverStationPlh);
    }

    /**
     * Shared by most geometry methods. It copies status, message and method code, plus the X, Y, Z
     * point only when isNeedPtResult is true. A null engine result gives a Result with just the
     * message set.
     */
    protected GeoMetry.Result setGeoMetryResult(JniResult jniResult, boolean isNeedPtResult) {
        GeoMetry.Result result = new GeoMetry.Result();
        if (jniResult != null) {
            result.setStatus(jniResult.getStatus());
            result.setMessage(jniResult.getMessage());
            result.setMethodCode(jniResult.getMethodCode());
            if (isNeedPtResult) {
                GeoMetry.Point point = new GeoMetry.Point();
                point.setX(jniResult.getX());
                point.setY(jniResult.getY());
                point.setZ(jniResult.getZ());
                result.setPoint(point);
            }
        } else {
            result.setMessage("JniResult is NULL");
        }

        return result;
    }

    /**
     * True only when both arrays are non-null and neither has a null element. Lengths are not
     * compared here, so PcSevenParameter and PcFourParameter add their own minimum-count checks,
     * and empty arrays pass.
     */
    private boolean checkArrayListParameterValidity(Object[] list1, Object[] list2) {
        if (list1 != null && list2 != null) {
            int i;
            for (i = 0; i < list1.length; ++i) {
                if (list1[i] == null) {
                    return false;
                }
            }

            for (i = 0; i < list2.length; ++i) {
                if (list2[i] == null) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Listener type that DividePoints stores in mCallback and removeGeoCallback clears.
     */
    public interface Callback {
        void onDividePointChanged(GeoMetry.Result result);
    }
}
