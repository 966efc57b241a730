/*
 * Finds the instrument's aiming target in a camera frame: the bright spot of the reflecting
 * target. The frame is scanned at most 256 pixels wide; pixels whose brightness lies in the top
 * tenth between the frame's darkest and brightest make up the spot, and its centre is returned in
 * the frame's own pixels. No target (null) in a flat frame or when the bright pixels are not one
 * compact spot (more than a twentieth of the frame).
 */
package com.melvilor.survey.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

public class TargetDetector {

    private TargetDetector() {
    }

    private static int brightness(int color) {
        return (((color >> 16) & 0xFF) * 299 + ((color >> 8) & 0xFF) * 587 + (color & 0xFF) * 114) / 1000;
    }

    public static PointF detectTarget(byte[] jpegBytes) {
        if (jpegBytes == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Integer.highestOneBit(bounds.outWidth / 256));
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();

        int min = 255, max = 0;
        for (int color : pixels) {
            int b = brightness(color);
            min = Math.min(min, b);
            max = Math.max(max, b);
        }
        if (max - min < 32) {
            return null;
        }
        int threshold = max - (max - min) / 10;
        long sumX = 0, sumY = 0, count = 0;
        for (int i = 0; i < pixels.length; i++) {
            if (brightness(pixels[i]) >= threshold) {
                sumX += i % width;
                sumY += i / width;
                count++;
            }
        }
        if (count * 20 > pixels.length) {
            return null;
        }
        float scaleX = (float) bounds.outWidth / width, scaleY = (float) bounds.outHeight / height;
        return new PointF((sumX / (float) count + 0.5f) * scaleX, (sumY / (float) count + 0.5f) * scaleY);
    }
}
