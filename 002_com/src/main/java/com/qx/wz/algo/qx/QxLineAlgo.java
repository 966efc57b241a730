/*
 * Line algorithms that send polyline length and two-point division to the QxAlgoManager fetched
 * when the object is built. QxTransition converts between the app's Point type and the manager's
 * types. Straight-line distance, arc distance and polyline division fall back to the LineAlgo
 * implementations. divideLine passes each divided point to the caller's callback as the manager
 * reports it.
 */
package com.qx.wz.algo.qx;

import com.qx.wz.algo.LineAlgo;
import com.qx.wz.algo.OnePointCallbak;
import com.qx.wz.algo.bean.Point;
import com.qx.wz.opengeo.QxAlgoManager;
import com.qx.wz.opengeo.bean.GeoMetry;

import java.util.List;

public class QxLineAlgo extends LineAlgo {
    private QxAlgoManager mAlgo = QxAlgoManager.getInstance();

    @Override
    public double calLineDistance(List<Point> points) {
        return super.calLineDistance(points);
    }

    @Override
    public double calPolyLineDistance(List<Point> points) {
        // Converts the whole list to the manager's array form, asks for the broken-line distance
        // and returns the getDist().getM() value.
        double distance = mAlgo.CalBrokenLineDist(QxTransition.point2Array(points)).getDist().getM();
        return distance;
    }

    @Override
    public double calArcDistance(List<Point> points) {
        return super.calArcDistance(points);
    }

    @Override
    public void divideLine(final Point p1, final Point p2, int count, double height, final OnePointCallbak callbak) {
        mAlgo.DividePoints(QxTransition.point2(p1), QxTransition.point2(p2), count, height, new QxAlgoManager.Callback() {
            @Override
            public void onDividePointChanged(GeoMetry.Result result) {
                // Each result is converted back using p1's system, so every reported point carries
                // p1's system even if p2's differs.
                Point point = QxTransition.point2(result.getPoint(), p1.getSystem());
                callbak.onOnePointChanged(point);
            }
        });
    }

    @Override
    public void divideLineRemoveCallback() {
        // Passes null rather than the callback object created in divideLine.
        mAlgo.removeGeoCallback(null);
    }

    @Override
    public void dividePolyLine(List<Point> points, OnePointCallbak callbak) {
        super.dividePolyLine(points, callbak);
    }
}
