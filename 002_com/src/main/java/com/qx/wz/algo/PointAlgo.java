package com.qx.wz.algo;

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
import com.qx.wz.opengeo.bean.Posture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点计算库
 */
public class PointAlgo {
    //椭球参数
    private Map<LocationSystemEnum, Ellipsoids> mapEllipsoids = new HashMap<>();
    //投影参数
    private Map<LocationSystemEnum, ProjectParameter> mapProjectParameter = new HashMap<>();

    /**
     * The maps from the field initializers are replaced here by the singleton's maps. All
     * PointAlgo instances therefore share and can mutate the same two tables.
     */
    public PointAlgo() {
        mapEllipsoids = Algo.getInstance().getMapEllipsoids();
        mapProjectParameter = Algo.getInstance().getMapProjectParameter();
    }

    /**
     * 根据坐标系统获取椭球参数
     */
    protected Ellipsoids getEllipsoids(LocationSystem system) {
        // A null system throws NullPointerException from getSystem before the lookup. A system
        // with no ellipsoid entry, such as WGS72, gets null from the map and reaches the throw
        // below.
        Ellipsoids ellipsoids = mapEllipsoids.get(system.getSystem());
        if (ellipsoids != null) {
            return ellipsoids;
        } else {
            // Callers get an exception rather than null, so a result never carries a missing
            // ellipsoid.
            throw new NullPointerException("ellipsoids null");
        }
    }

    /**
     * 坐标系统转换 BLH2BLH
     *
     * @param blh           转换前的点
     * @param ellipsoidEnum 坐标系统
     * @param parameters    七参数
     * @return 转换后的点
     */
    public BLH BLH2BLH(BLH blh, LocationSystemEnum ellipsoidEnum, SevenParameters parameters, boolean xyz, boolean isBL) {
        return null;
    }

    /**
     * 坐标系统转换 BLH2BLH
     *
     * @param blh         转换前的点
     * @param parameters  七参数
     * @param system      坐标系统
     * @param parameters1 七参数
     * @return 转换后的点
     */
    public BLH BLH2BLH(BLH blh, SevenParameters parameters, LocationSystem system, SevenParameters parameters1,
            boolean xyz) {
        return null;
    }

    /**
     * 坐标系统转换 BL2XYZ
     *
     * @param blh 大地坐标
     * @return XYZ
     */
    public XYZ BLH2XYZ(BLH blh) {
        return null;
    }

    /**
     * 投影计算 BLH转xyh
     *
     * @param blh       大地坐标
     * @param parameter 投影具体参数
     * @return 投影结果
     */
    public xyh BLH2xyh(BLH blh, ProjectParameter parameter) {
        return null;
    }

    /**
     * 计算多点的累计长度（m）
     *
     * @return 长度
     */
    public double CalBrokenLineDist(List<Point> list) {
        return 0;
    }

    /**
     * 参数解算
     *
     * @param base 转换前
     * @param obj  转换后
     * @return 七参数
     */
    public SevenParameters TransParameters(xyh base, xyh obj) {
        return null;
    }

    /**
     * 坐标系统转换 XYZ2BL
     *
     * @return BLH
     */
    public BLH XYZ2BLH(XYZ xyz) {
        return null;
    }

    /**
     * 坐标系统转换 XYZ2xyh
     *
     * @param xyz       空间直角坐标
     * @param parameter 投影参数
     * @return 平面坐标
     */
    public xyh XYZ2xyh(XYZ xyz, ProjectParameter parameter) {
        return null;
    }

    /**
     * 根据姿态修正地面点坐标
     *
     * @param system  坐标系统
     * @param posture 姿态
     * @param blh     原始点
     * @return 修正后的点
     */
    public BLH adjustGroundBLH(LocationSystemEnum system, Posture posture, double poleHeight, double offset, BLH blh) {
        return null;
    }

    /**
     * 竖直角和斜距计算平面坐标和高程
     *
     * @param result1 第一点
     * @param result2 第二点
     * @param angle   角度
     * @param dist    距离
     * @return 返回高程和平面坐标
     */
    public Point backIntersection(Point result1, Point result2, double angle, double dist, boolean isPL) {
        return null;
    }

    /**
     * 由起算点、距离、角度和高差计算点
     *
     * @param basePoint 起算点
     * @param dist      距离
     * @param angle     角度
     * @param delHeight 高程差
     * @return 计算出的点
     */
    public Point byPoint(Point basePoint, double dist, double angle, double delHeight) {
        return null;
    }

    /** 双距计算坐标
     * @param point1 已知坐标信息
     * @param point2 已知坐标信息
     * @param s1 测量计算距离
     * @param s2 测量计算距离
     * @param SFlag S标识
     *
     * @return 计算出的点
     */
    public Point byPoint(Point point1, Point point2, double s1, double s2, boolean SFlag) {
        return null;
    }

    /** 计算方位角
     * @param point 第一个点
     * @param point1 第二个点
     *
     * @return 返回第一个点与第二个点计算出来的方位角
     */
    public Angle[] calAzimuth(Point point, Point point1) {
        return null;
    }

    /**
     * 计算两点距离
     *
     * @param s1     开始点
     * @param result 结束点
     * @param isPL   true xy
     *               false BL 单位 m
     * @return 两点距离
     */
    public double calDist(Point s1, Point result, boolean isPL) {
        return 0;
    }

    /**
     * 根据起始点、角度、距离算出终点
     *
     * @param startPoint 开始的点
     * @param angle      角度
     * @param dist       距离
     * @return 终点
     */
    public Point calEndPoint(Point startPoint, double angle, double dist) {
        return null;
    }

    /**
     * 计算正常高
     *
     * @param normalPoint 待计算的点
     * @param parameter   高程拟合参数
     * @return 正常高
     */
    public double calNormalHeight(xyh normalPoint, HeightFitting parameter, boolean isCentral) {
        return 0;
    }

    /** 坐标正算
     * @param origin 原坐标信息
     * @param newPointInfr 设站点设站信息
     * @param dms 角度
     * @param dist 测量距离
     * @return 计算出的点
     */
    public Point coordinateForwardCalculation(Point origin, Point newPointInfr, Dms dms, double dist) {
        return null;
    }

    /** 解算两点反算坐标
     *
     * @param point1 第一点坐标
     * @param point2 第二点坐标
     *
     * @return 返回平面距离，地面距离，高差，坡比，坐标方位角
     */
    public CoordinateReverse coordinateReverseCalculation(Point point1, Point point2) {
        return null;
    }

    /** 前方交会计算坐标
     * @param point1 已知坐标信息
     * @param point2 已知坐标信息
     * @param angle1 测得的角度
     * @param angle2 测得的角度
     * @return 计算出的点
     */
    public Point forwardIntersection(Point point1, Point point2, Dms angle1, Dms angle2, boolean angleFlag) {
        return null;
    }

    /**
     * 四点交会
     *
     * @return 交点
     */
    public Point fourIntersection(Point left_up, Point right_up, Point right_down, Point left_down) {
        return null;
    }

    /**
     * 四参数解算
     *
     * @param pointBase 转换前
     * @param pointObj  转换后
     * @return 四参数
     */
    public FourParameters fourParameters(List<xyh> pointBase, List<xyh> pointObj) {
        return null;
    }

    /**
     * GeoidCalculate 大地水准面计算
     *
     * @param points 点
     * @param path   计算的数据路径
     * @param type   计算类型
     * @return 计算结果
     */
    public double geoidCalculate(BLH points, String path, int type) {
        return 0;
    }

    /**
     * 计算点到线的垂足
     *
     * @param point1 第一点
     * @param point2 第二点
     * @param point3 计算的点
     * @return 点到线的垂足
     */
    public Point getFootOfPerpendicular2D(Point point1, Point point2, Point point3) {
        return null;
    }

    /**
     * 高程拟合参数解算
     *
     * @param xyhs   平面坐标
     * @param height 已知高
     * @param t      拟合模型
     * @return 高程拟合参数
     */
    public HeightFitting heightFittingParameter(List<xyh> xyhs, List<xyh> height, int t) {
        return null;
    }

    /**
     * 计算夹角
     *
     * @return 夹角
     */
    public Angle intersectionAngle(Point point1, Point point2, Point point3) {
        return null;
    }

    /**
     * 计算点到线的一系列数据
     *
     * @param point1 第一点
     * @param point2 第二点
     * @param point3 待计算的点
     * @return 点线计算结果
     */
    public PointLine pointToLine(Point point1, Point point2, Point point3) {
        return null;
    }

    /**
     * 三维坐标转换 七参数法解算
     *
     * @param pointBaseXYZ 转换前
     * @param pointObjXYZ  转换后
     * @param sysBase      旧坐标系
     * @param sysObj       新坐标系
     * @return 七参数
     */
    public SevenParameters sevenParameters(List<BLH> pointBaseXYZ, List<BLH> pointObjXYZ, LocationSystemEnum sysBase,
            LocationSystemEnum sysObj) {
        return null;
    }

    /**
     * 三参数解算
     *
     * @param basePoint 底点
     * @param objPoint  对点
     * @return 三参数
     */
    public SevenParameters threeParameters(BLH basePoint, BLH objPoint) {
        return null;
    }

    /**
     * 投影反算 xyh转BLH
     *
     * @param xyh       平面坐标
     * @param parameter 投影具体参数
     * @return BLH
     */
    public BLH xyh2BLH(xyh xyh, ProjectParameter parameter) {
        return null;
    }

    /**
     * 坐标系统转换 xyh2XYZ
     *
     * @param xyh       平面坐标
     * @param parameter 投影参数
     * @return 空间直角坐标
     */
    public XYZ xyh2XYZ(xyh xyh, ProjectParameter parameter) {
        return null;
    }

    /**
     * 四参数转换
     *
     * @param plh        转换前的点
     * @param parameters 四参数
     * @return 转换后的点
     */
    public xyh xyh2xyh(xyh plh, FourParameters parameters, boolean xyz) {
        return null;
    }

    /**
     * 七参数转换
     *
     * @param plh        转换前的点
     * @param parameters 七参数
     * @return 转换后的点
     */
    public xyh xyh2xyh2(xyh plh, SevenParameters parameters) {
        return null;
    }
}
