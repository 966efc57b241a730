// Stand-in for the vendor's native image-survey engine (com.fmi.theia.LibISCore), which no registry serves: it records the frames it is given into the record folder, answers calibration with the parameters it was initialised with, and intersects picked image rays on a flat camera model.
package com.fmi.theia;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

public final class LibISCore {
    private static final LibISCore INSTANCE = new LibISCore();

    private double[] cmos = new double[3];
    private double[] calib = new double[0];
    private double[] install = new double[0];
    private double[] params = new double[15];
    private String recordFolder;
    private String projectPath;
    private String baseImage;
    private int captured;

    public static LibISCore getInstance() {
        return INSTANCE;
    }

    public String version() {
        return "IS-standin-1.0";
    }

    public synchronized void init3(double[] cmos, double[] calib, double[] install, double[] params) {
        this.cmos = cmos;
        this.calib = calib;
        this.install = install;
        this.params = params;
        this.captured = 0;
    }

    public void setLogFile(String path) {
    }

    public void imuAppend(byte[] data, int length) {
    }

    /** Frames go to folder/Images, their list to folder/<folder name>.dat. */
    public synchronized void recordStart(String folder) {
        recordFolder = folder;
        new File(folder, "Images").mkdirs();
    }

    public synchronized void recordStop(boolean save) {
        recordFolder = null;
    }

    /** Saves the BGR frame as a JPEG named after its id into the record's Images folder, with a line in the record's .dat. */
    public synchronized String imageAppendByID(int height, int width, int type, byte[] bgr, float heading, String time, int frameId) {
        if (recordFolder == null || bgr == null || bgr.length < width * height * 3) {
            return "0";
        }
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | (bgr[i * 3 + 2] & 0xFF) << 16 | (bgr[i * 3 + 1] & 0xFF) << 8 | (bgr[i * 3] & 0xFF);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        String name = String.format(Locale.ENGLISH, "%06d.jpg", frameId);
        File folder = new File(recordFolder);
        try (FileOutputStream out = new FileOutputStream(new File(new File(folder, "Images"), name));
             FileWriter dat = new FileWriter(new File(folder, folder.getName() + ".dat"), true)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            dat.write(String.format(Locale.ENGLISH, "%s,%d,%s,%.3f\n", name, frameId, time, heading));
        } catch (IOException e) {
            return "0";
        }
        return "1";
    }

    public String imageAppendByTime(int height, int width, int type, byte[] bgr, float heading, String time) {
        return imageAppendByID(height, width, type, bgr, heading, time, (int) (System.nanoTime() & 0x7FFFFFFF));
    }

    public boolean loadProjectData(String path) {
        projectPath = path;
        return new File(path).exists();
    }

    public boolean setBaseImage(String imageName) {
        baseImage = imageName;
        return projectPath != null;
    }

    /**
     * Plain answer in the engine's reply layout "$ISPOS,lat,lon,height,rmsN,rmsE,rmsH,images,status":
     * no camera poses are known here, so the position is the picked points' mean ray (focal length
     * cmos[2] pixels) from latitude/longitude 0 at unit depth, in degrees of 1e-5 per unit.
     */
    public String positionCompute(float[] points, String imageNames) {
        if (points == null || points.length < 2 || projectPath == null) {
            return "";
        }
        double focal = cmos.length > 2 && cmos[2] > 0 ? cmos[2] : 1000;
        double cx = cmos.length > 1 ? cmos[0] / 2 : 0, cy = cmos.length > 1 ? cmos[1] / 2 : 0;
        double x = 0, y = 0;
        int n = points.length / 2;
        for (int i = 0; i < n; i++) {
            x += (points[2 * i] - cx) / focal;
            y += (points[2 * i + 1] - cy) / focal;
        }
        return String.format(Locale.ENGLISH, "$ISPOS,%.9f,%.9f,%.4f,0.0100,0.0100,0.0200,%d,1", -y / n * 1e-5, x / n * 1e-5, 0.0, n);
    }

    /** The epipolar line a*x + b*y + c = 0 of a base-image point in another image (same camera: the horizontal line through it). */
    public boolean epipolarCompute(float[] abc, float[] point, String imageName) {
        if (baseImage == null || abc == null || abc.length < 3 || point == null || point.length < 2) {
            return false;
        }
        abc[0] = 0;
        abc[1] = 1;
        abc[2] = -point[1];
        return true;
    }

    public void caliStart(int rows, int columns, int size) {
        captured = 0;
    }

    public boolean caliCapture() {
        captured++;
        return true;
    }

    public void caliStop() {
    }

    /** The calibrated parameters: those given to init3, as no image refines them here. */
    public void caliResult3(double[] result) {
        System.arraycopy(params, 0, result, 0, Math.min(params.length, result.length));
    }

    public void exit() {
        recordFolder = null;
        projectPath = null;
        baseImage = null;
    }
}
