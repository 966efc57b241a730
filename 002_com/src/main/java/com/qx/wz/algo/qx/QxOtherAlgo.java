/*
 * Angle conversions and a rough direction finder built on QxAlgoManager and QxTransition. The
 * three angle methods share one path: build the manager's angle input from a Dms, a single double
 * or a radian value, run AngleTransfor, then convert the result back with QxTransition.angleSrc.
 * ddd2Dms and Dms2Ddd are a pair of conversions through the manager. navigation takes the azimuth
 * from p1 to p2 from the point algorithm and sorts it into direction flags and deltas.
 */
package com.qx.wz.algo.qx;

import android.util.Log;

import com.qx.wz.algo.Algo;
import com.qx.wz.algo.OtherAlgo;
import com.qx.wz.algo.bean.Angle;
import com.qx.wz.algo.bean.Compass;
import com.qx.wz.algo.bean.Dms;
import com.qx.wz.algo.bean.xyh;
import com.qx.wz.opengeo.QxAlgoManager;

public class QxOtherAlgo extends OtherAlgo {

    private final int RANGE = 10;
    private QxAlgoManager mAlgo = QxAlgoManager.getInstance();

    private final String TAG = "algo_md";

    @Override
    public Angle angleTransfor(Dms d) {
        Angle angle = QxTransition.angleSrc(mAlgo.AngleTransfor(QxTransition.dms2Angle(d)).getAngle());
        return angle;
    }

    @Override
    public Angle angleTransfor_d_ms(double d_ms) {
        // Logs the raw input before conversion, so the log shows the value exactly as the caller
        // passed it.
        Log.d(TAG, "angleTransfor_d_ms d_ms:" + d_ms);
        Angle angle = QxTransition.angleSrc(mAlgo.AngleTransfor(QxTransition.dms2Angle_d_ms(d_ms)).getAngle());
        return angle;
    }

    @Override
    public Dms ddd2Dms(double ddd) {
        return QxTransition.dms2(mAlgo.Ddd2Dms(ddd));
    }

    @Override
    public double Dms2Ddd(Dms x) {
        return mAlgo.Dms2Ddd(QxTransition.dms2(x));
    }

    @Override
    public Angle angleTransfors(double radian) {
        Log.d(TAG, "angleTransfors radian:" + radian);
        Angle angle = QxTransition.angleSrc(mAlgo.AngleTransfor(QxTransition.dms2Angle(radian)).getAngle());
        return angle;
    }

    @Override
    public Compass navigation(xyh p1, xyh p2) {
        // Uses the second element of the array that calAzimuth returns, taken as a getDdd value.
        Angle angle = Algo.getInstance().getPointAlgo().calAzimuth(QxTransition.xyh2P(p1), QxTransition.xyh2P(p2))[1];
        double ddd = angle.getDdd();

        // These are the deltas from p1 to p2. One of them is set to zero below when the azimuth
        // falls in a band around 90, 180, 270 or the final else.
        double dX = p2.getX() - p1.getX();
        double dY = p2.getY() - p1.getY();

        boolean N = false;
        boolean E = false;
        boolean W = false;
        boolean S = false;

        // The bands are tested in order, with open and closed limits alternating. For example, ddd
        // 45 sets N and E and keeps both deltas, while ddd 90 sets only N and zeroes dX. Anything
        // not caught falls to the else, which sets only E and zeroes dY: values at or below 10, at
        // or above 350, outside that span, or NaN.
        if (10 < ddd && ddd < 80) {
            N = true;
            E = true;
        } else if (80 <= ddd && ddd <= 100) {
            N = true;
            dX = 0;
        } else if (100 < ddd && ddd < 170) {
            N = true;
            W = true;
        } else if (170 <= ddd && ddd <= 190) {
            W = true;
            dY = 0;
        } else if (190 < ddd && ddd < 260) {
            S = true;
            W = true;
        } else if (260 <= ddd && ddd <= 280) {
            S = true;
            dX = 0;
        } else if (280 < ddd && ddd < 350) {
            S = true;
            E = true;
        } else {
            E = true;
            dY = 0;
        }

        // Compass takes its flags in E, W, S, N order, not the order they are declared above.
        return new Compass(E, W, S, N, dX, dY);
    }
}
