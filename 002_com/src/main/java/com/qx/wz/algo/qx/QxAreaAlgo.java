/*
 * Converts the points to an array with QxTransition, runs Polygon_C_S on QxAlgoManager's shared
 * instance and maps that result back into an Area.
 */
package com.qx.wz.algo.qx;

import com.qx.wz.algo.AreaAlgo;
import com.qx.wz.algo.bean.Area;
import com.qx.wz.algo.bean.Point;
import com.qx.wz.opengeo.QxAlgoManager;

import java.util.List;

public class QxAreaAlgo extends AreaAlgo {
    private QxAlgoManager mAlgo = QxAlgoManager.getInstance();

    @Override
    public Area calArea(List<Point> points) {
        return QxTransition.area2(mAlgo.Polygon_C_S(QxTransition.point2Array(points)));
    }
}
