/*
 * Receives the image core's reply to each frame it processes (type 1: a frame).
 */
package com.prirara.lib.imagesurvey.callback;

public interface ImageProcessLogCallback {
    void onImageProcessLog(int type, String log);
}
