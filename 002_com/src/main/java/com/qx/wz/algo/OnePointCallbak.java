package com.qx.wz.algo;

import com.qx.wz.algo.bean.Point;

/** Receives each point a line division produces. */
public interface OnePointCallbak {
    void onOnePointChanged(Point point);
}
