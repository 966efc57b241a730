/*
 * The waiting overlay of an automatic total-station move (aim, rotate, centre). Its members follow
 * the total-station command side: each shows the overlay and has the connected instrument
 * (CurrentTpsDevice) make the move.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melvilor.software.settings.SystemConfig;

import app.tps.rentalix.CurrentTpsDevice;

public class CustomAutoTpsWaittingLayout extends LinearLayout {
    public CustomAutoTpsWaittingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Aims at the target of the given series along the stored aim angle, tracking it if asked. */
    public void startAim(int seriesNumber, boolean track) {
        setVisibility(VISIBLE);
        if (CurrentTpsDevice.getInstance() != null) {
            double angle = SystemConfig.getInstance().getAimAngle();
            CurrentTpsDevice.getInstance().fineAdjust(angle, angle, track);
        }
    }

    public void startRotate(double horizontalAngle, double verticalAngle) {
        setVisibility(VISIBLE);
        if (CurrentTpsDevice.getInstance() != null) {
            CurrentTpsDevice.getInstance().startPositioning(horizontalAngle, verticalAngle);
        }
    }

    /** Turns the telescope to the other face, back to the centre of the target. */
    public void startCutCenter() {
        setVisibility(VISIBLE);
        if (CurrentTpsDevice.getInstance() != null) {
            CurrentTpsDevice.getInstance().cutCenter();
        }
    }
}
