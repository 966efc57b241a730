package com.qx.wz.algo;

import com.qx.wz.algo.bean.Area;
import com.qx.wz.algo.bean.Point;

import java.util.List;

/** Area computations; QxAreaAlgo supplies them from the library. */
public abstract class AreaAlgo {
    /** Area and perimeter of the closed polygon through the points. */
    public abstract Area calArea(List<Point> points);
}
