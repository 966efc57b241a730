package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.BaseStation;

/** The base station's position as the receiver keeps it: its id and ECEF X, Y, Z in metres. */
public class QxBSPosition extends Status {
    private int id;
    private double x;
    private double y;
    private double z;

    public QxBSPosition(BaseStation.Position position) {
        if (position != null) {
            this.id = position.getId();
            this.x = position.getX();
            this.y = position.getY();
            this.z = position.getZ();
        }
    }

    public int getId() {
        return id;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    @Override
    public String toString() {
        return "QxBSPosition{id=" + id + ", x=" + x + ", y=" + y + ", z=" + z + '}';
    }
}
