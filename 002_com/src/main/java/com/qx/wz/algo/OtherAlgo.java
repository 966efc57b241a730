package com.qx.wz.algo;

import com.qx.wz.algo.bean.Angle;
import com.qx.wz.algo.bean.Compass;
import com.qx.wz.algo.bean.Dms;
import com.qx.wz.algo.bean.xyh;

/** Angle conversions and navigation; QxOtherAlgo supplies them from the library. */
public abstract class OtherAlgo {
    public abstract Angle angleTransfor(Dms d);

    /** An angle in decimal degrees in all formats. */
    public Angle angleTransfor(double ddd) {
        Dms dms = ddd2Dms(ddd);
        return angleTransfor(dms);
    }

    public abstract Angle angleTransfor_d_ms(double d_ms);

    public abstract Dms ddd2Dms(double ddd);

    public abstract double Dms2Ddd(Dms x);

    public abstract Angle angleTransfors(double radian);

    public abstract Compass navigation(xyh p1, xyh p2);
}
