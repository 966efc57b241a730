/*
 * The sketch's camera screen: it takes one photo with the device's camera app into the file named
 * by the "output" extra and reports RESULT_OK when the photo is there.
 */
package com.melvilor.cad.sketch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.melvilor.base.AppUtils;

import java.io.File;

public class PhotoCameraActivityV3 extends Activity {

    private static final int REQUEST_CAPTURE = 1;

    private File output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("output");
        // Without an "output" path there is nowhere to store the photo, so the screen cancels at
        // once.
        if (path == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        output = new File(path);
        // The camera app is started only on the first creation. After the screen is recreated, the
        // pending result comes to onActivityResult and no second capture starts.
        if (savedInstanceState == null) {
            Uri uri = AppUtils.getFileUri(this, output);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Lets the camera app write to the file's URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                startActivityForResult(intent, REQUEST_CAPTURE);
            } catch (RuntimeException e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            // Reports OK only when the camera reported OK and the file actually exists.
            setResult(resultCode == Activity.RESULT_OK && output.exists() ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }
}
