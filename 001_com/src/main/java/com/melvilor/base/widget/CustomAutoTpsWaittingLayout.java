/*
 * The waiting overlay of an automatic total-station move (aim, rotate, centre). Its members follow
 * the total-station command side: each shows the overlay and has the connected instrument
 * (CurrentTpsDevice) make the move; when the instrument has made it the overlay hides and tells its
 * listener onCommand(1), and with no instrument connected onCancel().
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melvilor.software.settings.SystemConfig;

import app.tps.rentalix.CurrentTpsDevice;

public class CustomAutoTpsWaittingLayout extends LinearLayout {
    public interface AutoTpsCommandListener {
        /** 1: the move is made. */
        void onCommand(int iMode);

        void onCancel();
    }

    private AutoTpsCommandListener listener = null;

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
        finish();
    }

    public void startRotate(double horizontalAngle, double verticalAngle) {
        setVisibility(VISIBLE);
        if (CurrentTpsDevice.getInstance() != null) {
            CurrentTpsDevice.getInstance().startPositioning(horizontalAngle, verticalAngle);
        }
        finish();
    }

    /** Turns the telescope to the other face, back to the centre of the target. */
    public void startCutCenter() {
        setVisibility(VISIBLE);
        if (CurrentTpsDevice.getInstance() != null) {
            CurrentTpsDevice.getInstance().cutCenter();
        }
        finish();
    }

    public void setOnCommandListener(AutoTpsCommandListener listener) {
        this.listener = listener;
    }

    private void finish() {
        setVisibility(GONE);
        if (listener == null) {
            return;
        }
        if (CurrentTpsDevice.getInstance() != null) {
            listener.onCommand(1);
        } else {
            listener.onCancel();
        }
    }
}
