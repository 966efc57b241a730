/*
 * Holds three location upload settings that have getters but no setters or constructor arguments.
 * Any field left unfilled reads as false or 0.
 */
package com.qx.wz.common.pop.rpc.dto;

import java.io.Serializable;

/** Location upload settings the POP API hands out. */
public class GLocationConfig implements Serializable {
    private boolean needUploadLocation;
    private int uploadLocationSecond;
    private int locationUploadMinDistance;

    public boolean isNeedUploadLocation() {
        return needUploadLocation;
    }

    public int getUploadLocationSecond() {
        return uploadLocationSecond;
    }

    public int getLocationUploadMinDistance() {
        return locationUploadMinDistance;
    }
}
