/*
 * One camera frame off the image socket: its JPEG bytes, exposure time, frame id and, once
 * decoded, its bitmap.
 */
package com.prirara.lib.imagesurvey.bean;

import android.graphics.Bitmap;

public class LibCodeImageData {
    private Bitmap bitmap;
    private final byte[] imgByte;
    private final float m_expose;
    private final int m_frameID;

    public LibCodeImageData(Bitmap bitmap, byte[] imgByte, float expose, int frameId) {
        this.bitmap = bitmap;
        this.imgByte = imgByte;
        this.m_expose = expose;
        this.m_frameID = frameId;
    }

    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    public byte[] getImgByte() { return imgByte; }
    public float getM_expose() { return m_expose; }
    public int getM_frameID() { return m_frameID; }
}
