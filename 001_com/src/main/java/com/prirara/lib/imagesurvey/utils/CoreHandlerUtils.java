/*
 * Converts bitmaps to the image core's pixel layout.
 */
package com.prirara.lib.imagesurvey.utils;

import android.graphics.Bitmap;

public final class CoreHandlerUtils {
    private CoreHandlerUtils() {
    }

    /** Packed 8-bit BGR rows (OpenCV CV_8UC3); an empty array for no bitmap. */
    public static byte[] convertBitmapToCV8UC3(Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] bgr = new byte[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            bgr[i * 3] = (byte) pixels[i];
            bgr[i * 3 + 1] = (byte) (pixels[i] >> 8);
            bgr[i * 3 + 2] = (byte) (pixels[i] >> 16);
        }
        return bgr;
    }
}
