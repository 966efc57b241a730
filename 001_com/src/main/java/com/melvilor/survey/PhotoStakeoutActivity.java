/*
 * Photo stakeout: a screen that the survey screens' function menu opens (MenuActionDispatcher.handleFunction) and whose
 * own code is not part of this program. This is its plain form: the photo stakeout view over the whole screen, with
 * the photo overlay for a receiver with a camera and the compass dial for one without, redrawn at each position.
 */
package com.melvilor.survey;

import android.os.Bundle;

import com.example.surveyor.R;
import com.melvilor.base.CommonEventBaseActivity;
import com.melvilor.device.command.DeviceManager;

import lib.gnss.event.GpsTimeEvent;

public class PhotoStakeoutActivity extends CommonEventBaseActivity {
    protected DrawPanelPhotoView drawPanelPhotoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_stakeout);
        drawPanelPhotoView = findViewById(R.id.drawPanelPhotoView);
        drawPanelPhotoView.setCameraType(DeviceManager.getInstance().getDeviceType().hasCamera() ? 1 : 0);
    }

    public void onEventMainThread(GpsTimeEvent event) {
        drawPanelPhotoView.invalidate();
    }
}
