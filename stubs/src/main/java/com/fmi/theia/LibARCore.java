// Stand-in for the vendor's native AR / laser-fusion engine (com.fmi.theia.LibARCore), which no registry serves: it projects with a pinhole camera of the parameters it was initialised with; a calibration is done after six captures and gives the pinhole camera of the frames it was fed (focal length the frame's width, centre the frame's centre), the other parameters as initialised.
package com.fmi.theia;

import java.util.Locale;

public final class LibARCore {
    private static final LibARCore INSTANCE = new LibARCore();

    private double[] size = {1920, 1080};
    private double[] params = new double[15];
    private int captured;
    private int frameWidth;
    private int frameHeight;

    /** Captures a calibration needs. */
    private static final int CAPTURES_NEEDED = 6;

    public static LibARCore getInstance() {
        return INSTANCE;
    }

    public synchronized void init2(double[] pose, double[] imageSize, double[] offset, double[] params) {
        if (imageSize != null && imageSize.length >= 2) {
            this.size = imageSize;
        }
        this.params = params;
    }

    public void init21(double[] pose, double[] imageSize, double[] offset, double[] params) {
        init2(pose, imageSize, offset, params);
    }

    public void setLogFile(String path) {
    }

    public void imuAppend(byte[] data, int length) {
    }

    private static String sentence(String body) {
        int cs = 0;
        for (int i = 1; i < body.length(); i++) {
            cs ^= body.charAt(i);
        }
        return String.format(Locale.ENGLISH, "%s*%02X", body, cs);
    }

    /**
     * The laser spot sits at the image centre; with no position fused here the target's latitude,
     * longitude and height stay 0: "$LASER,time,x,y,0,0,0,distance*CS".
     */
    public String laserMeasure(double distance, String time) {
        return sentence(String.format(Locale.ENGLISH, "$LASER,%s,%.1f,%.1f,0,0,0,%.4f", time, size[0] / 2, size[1] / 2, distance));
    }

    /**
     * Projects a point given relative to the pole (north, east, up in metres) onto the image of a
     * level camera looking north: "$REMAP,time,pointX,pointY,poleX,poleY*CS".
     */
    public String posRemap(double[] neu, boolean valid, String time) {
        double focal = params != null && params.length > 0 && params[0] > 0 ? params[0] : size[0];
        double depth = Math.max(neu[0], 0.1);
        double px = size[0] / 2 + focal * neu[1] / depth;
        double py = size[1] / 2 - focal * neu[2] / depth;
        return sentence(String.format(Locale.ENGLISH, "$REMAP,%s,%.1f,%.1f,%.1f,%.1f", time, px, py, size[0] / 2, size[1]));
    }

    public void caliStart(int rows, int columns, int size) {
        captured = 0;
    }

    /**
     * Status of a calibration frame: "$MSTAT,stage,deviation,frames,blur,markerX,markerY,0,n,a,b,c,d,status"
     * with the captures so far in n (n > 2: a + 2 + b + c + d) and the status in hex: 1 done, 200
     * capturing.
     */
    public synchronized String caliUpdate(int height, int width, int type, byte[] bgr) {
        frameWidth = width;
        frameHeight = height;
        int n = captured;
        int a = n > 2 ? n - 2 : 0;
        return String.format(Locale.ENGLISH, "$MSTAT,1,0.0010,%d,0,%d,%d,0,%d,%d,0,0,0,%s", captured, width / 2, height / 2,
                n, a, captured >= CAPTURES_NEEDED ? "1" : "200");
    }

    public synchronized boolean caliCapture() {
        captured++;
        return true;
    }

    public void caliLaserUpdate(double distance, char color) {
    }

    public void caliStop() {
    }

    public synchronized void caliResult(double[] result) {
        System.arraycopy(params, 0, result, 0, Math.min(params.length, result.length));
        if (result.length >= 4 && frameWidth > 0) {
            result[0] = frameWidth;
            result[1] = frameWidth;
            result[2] = frameWidth / 2.0;
            result[3] = frameHeight / 2.0;
        }
    }

    public void caliResult21(double[] result) {
        caliResult(result);
    }
}
