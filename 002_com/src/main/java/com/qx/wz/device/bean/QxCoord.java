package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Link;

/** The coordinate frame of the receiver's network corrections, as reported or to be set. */
public class QxCoord extends Link.NetWork.Coord {

    public QxCoord() {
    }

    public QxCoord(Link.NetWork.Coord coord) {
        if (coord != null) {
            setCoord(coord.getCoord());
            setJustNotify(coord.getJustNotify());
            setIndexOfLSSR(coord.getIndexOfLSSR());
            setCapType(coord.getCapType());
        }
    }
}
