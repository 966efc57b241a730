/*
 * Receives each camera frame that the image core has decoded, on the main thread.
 */
package com.prirara.lib.imagesurvey;

import android.graphics.Bitmap;

public interface TxImageSurveyListener {
    void onNewBitmap(Bitmap bitmap);
}
