/*
 * Opens TpsRotateToAngleActivity with the vertical angle mode set to TYPE_VERTICAL. Tapping OK
 * with both fields empty must show a toast and leave the screen open. Once the horizontal angle is
 * set, OK finishes with code 998 and both angles as double extras; the vertical field, still
 * empty, comes back as 90.
 */
package com.melvilor.device.tps.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.widget.CustomAngleEditTextLayout;
import com.melvilor.software.settings.SystemConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import geo.core.device.tps.model.VerticalAngleMode;

/** The rotate-to dialog refuses an empty horizontal angle and hands back the typed angles. */
@RunWith(RobolectricTestRunner.class)
public class TpsRotateToAngleActivityTest {
    @Test
    public void returnsTheTypedAnglesAndRefusesAnEmptyOne() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // The vertical field is read in this mode, and the 90 for an empty field is checked under
        // this mode only.
        SystemConfig.getInstance().setVerticalAngleMode(VerticalAngleMode.TYPE_VERTICAL);
        TpsRotateToAngleActivity screen = Robolectric.buildActivity(TpsRotateToAngleActivity.class).setup().get();

        screen.findViewById(R.id.button_OK).performClick();
        assertEquals(screen.getString(R.string.string_prompt_input_can_not_none), ShadowToast.getTextOfLatestToast());
        // The refusal keeps the dialog open, so no result is set yet.
        assertFalse(screen.isFinishing());

        ((CustomAngleEditTextLayout) screen.findViewById(R.id.editText_HorizontalAngle)).setValue(123.5);
        screen.findViewById(R.id.button_OK).performClick();

        assertTrue(screen.isFinishing());
        // 998 marks an accepted entry; the control point input returns the same code.
        assertEquals(998, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(123.5, result.getDoubleExtra("HorizontalAngle", 0), 1e-6);
        // an empty zenith angle means level: 90
        assertEquals(90.0, result.getDoubleExtra("VerticalAngle", 0), 1e-6);
    }
}
