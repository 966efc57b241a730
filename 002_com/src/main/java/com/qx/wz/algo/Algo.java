/*
 * Provides one shared instance that fills fixed ellipsoid and projection tables keyed by
 * LocationSystemEnum, and creates the point, line, area and other algorithm objects lazily on
 * first request. The tables are filled once in the constructor and handed out as the live maps.
 * PointAlgo's constructor reads them back through getInstance, so any later change a caller makes
 * to a map is seen everywhere. Get the instance through getInstance. Each getter then creates its
 * Qx implementation once and returns that same object on later calls.
 */
package com.qx.wz.algo;

import com.qx.wz.algo.bean.Ellipsoids;
import com.qx.wz.algo.bean.ProjectParameter;
import com.qx.wz.algo.qx.QxAreaAlgo;
import com.qx.wz.algo.qx.QxLineAlgo;
import com.qx.wz.algo.qx.QxOtherAlgo;
import com.qx.wz.algo.qx.QxPointAlgo;

import java.util.HashMap;
import java.util.Map;

/** 算法门面类*/
public class Algo {
    private PointAlgo mPointAlgo;
    private LineAlgo mLineAlgo;
    private AreaAlgo mAreaAlgo;
    private OtherAlgo mOtherAlgo;
    //椭球参数
    private Map<LocationSystemEnum, Ellipsoids> mapEllipsoids = new HashMap<>();
    //投影参数
    private Map<LocationSystemEnum, ProjectParameter> mapProjectParameter = new HashMap<>();
    /**
     * This field is volatile so that a thread passing the unsynchronized null check in getInstance
     * sees a fully constructed instance, not one whose init is still running.
     */
    private static volatile Algo sAlgo;

    private Algo() {
        init();
    }

    /**
     * Builds a separate instance outside the singleton, with freshly initialized tables of its
     * own.
     */
    Algo(String tag) {
        this();
    }

    /**
     * Uses double-checked locking. The outer check skips the lock once the instance exists. The
     * inner check stops a thread that waited on the lock from creating a second instance.
     */
    public static Algo getInstance() {
        if (sAlgo == null) {
            synchronized (Algo.class) {
                if (sAlgo == null) {
                    sAlgo = new Algo();
                }
            }
        }
        return sAlgo;
    }

    /**
     * GetPointAlgo 获取关于点库的Algo类<br/>
     *
     * @return PointAlgo
     * */
    public PointAlgo getPointAlgo() {
        // Constructing the point algorithm runs PointAlgo's constructor, which reads the tables
        // from getInstance(). On an instance built through the package constructor, the point
        // algorithm therefore uses the singleton's tables, not this instance's.
        if (mPointAlgo == null) {
            mPointAlgo = new QxPointAlgo();
        }
        return mPointAlgo;
    }

    /**
     * GetLineAlgo 获取线元的Algo类</br>
     *
     * @return 线元的Algo类
     */
    public LineAlgo getLineAlgo() {
        if (mLineAlgo == null) {
            mLineAlgo = new QxLineAlgo();
        }
        return mLineAlgo;
    }

    /**
     * GetAreaAlgo 获取面元的Algo类</br>
     *
     * @return 面元的Algo类
     */
    public AreaAlgo getAreaAlgo() {
        if (mAreaAlgo == null) {
            mAreaAlgo = new QxAreaAlgo();
        }
        return mAreaAlgo;
    }

    /**
     * GetOtherAlgo 获取其他的Algo类
     * <br/>
     *
     * @return 其他Algo
     */
    public OtherAlgo getOtherAlgo() {
        if (mOtherAlgo == null) {
            mOtherAlgo = new QxOtherAlgo();
        }
        return mOtherAlgo;
    }

    /**
     * 初始化一些数据
     *
     */
    private void init() {
        //椭球参数 CGCS2000
        Ellipsoids ellipsoids = new Ellipsoids();
        ellipsoids.setDa(6378137);
        // db agrees with da × (1 − 1/drf): 6378137 × (1 − 1/298.257222101) ≈ 6356752.31414.
        // Changing one of the three values means recomputing db.
        ellipsoids.setDb(6356752.314140356);
        ellipsoids.setDrf(298.257222101);
        ellipsoids.setName("WGS84");
        mapEllipsoids.put(LocationSystemEnum.CGCS2000, ellipsoids);
        //WGS84
        Ellipsoids ellipsoids1 = new Ellipsoids();
        ellipsoids1.setDa(6378137);
        ellipsoids1.setDb(6356752.314245179);
        ellipsoids1.setDrf(298.257223563);
        ellipsoids1.setName("WGS84");
        mapEllipsoids.put(LocationSystemEnum.WGS84, ellipsoids1);
        //BJ54
        Ellipsoids ellipsoids2 = new Ellipsoids();
        ellipsoids2.setDa(6378245);
        ellipsoids2.setDb(6356863.018773047);
        ellipsoids2.setDrf(298.3);
        ellipsoids2.setName("krass");
        mapEllipsoids.put(LocationSystemEnum.BJ54, ellipsoids2);
        //XIAN80
        Ellipsoids ellipsoids3 = new Ellipsoids();
        ellipsoids3.setDa(6378140);
        ellipsoids3.setDb(6356755.288157528);
        ellipsoids3.setDrf(298.257);
        ellipsoids3.setName("");
        mapEllipsoids.put(LocationSystemEnum.XIAN80, ellipsoids3);
        //投影参数 高斯投影
        ProjectParameter projectParameter1 = new ProjectParameter();
        projectParameter1.setnProjType("GAUSS");
        projectParameter1.setdCentralMeridian(117);
        projectParameter1.setDk(1);
        projectParameter1.setDx(500000);
        projectParameter1.setDy(0);
        projectParameter1.setdRefLatitude(0);
        // The same ProjectParameter object goes under all four keys, so a change made through any
        // one of these entries shows up for every one of the four systems.
        mapProjectParameter.put(LocationSystemEnum.CGCS2000, projectParameter1);
        mapProjectParameter.put(LocationSystemEnum.BJ54, projectParameter1);
        mapProjectParameter.put(LocationSystemEnum.XIAN80, projectParameter1);
        mapProjectParameter.put(LocationSystemEnum.WGS84, projectParameter1);
        //WGS72
        ProjectParameter projectParameter2 = new ProjectParameter();
        // WGS72 gets a projection entry but no ellipsoid entry, so PointAlgo.getEllipsoids throws
        // NullPointerException for a LocationSystem set to WGS72.
        projectParameter2.setProj("latlong");
        projectParameter2.setEllps("WGS72");
        mapProjectParameter.put(LocationSystemEnum.WGS72, projectParameter2);
    }
    /**
     * GetMapEllipsoids 椭球参数表</br>
     *
     * @return 椭球参数表
     */
    public Map<LocationSystemEnum, Ellipsoids> getMapEllipsoids() {
        // Returns the live map, not a copy. PointAlgo keeps this same reference, so entries added
        // or replaced here change what every point algorithm reads.
        return mapEllipsoids;
    }

    /**
     * GetMapProjectParameter 投影参数表</br>
     *
     * @return 投影参数表
     */
    public Map<LocationSystemEnum, ProjectParameter> getMapProjectParameter() {
        return mapProjectParameter;
    }
}
