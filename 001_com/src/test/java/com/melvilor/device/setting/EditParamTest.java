/*
 * Covers three editors in the same way: each is built from intent extras, one field is changed on
 * screen, OK is clicked, and the result intent is read from the Robolectric shadow. Edited values
 * must come back replaced and untouched ones unchanged. The radio-channel editor also refuses a
 * blank name: it shows a toast and stays open. It accepts the table once a name is given and
 * returns it as a comma-separated string.
 */
package com.melvilor.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.surveyor.R;
import com.melvilor.base.widget.CustomTextViewLayoutSelectEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The PPK, rover and radio-channel edit screens hand back what was edited; the channel table refuses a blank name. */
@RunWith(RobolectricTestRunner.class)
public class EditParamTest {

    @Test
    public void ppkRecordReturnsItsValues() {
        // Only the point name is edited below; PPKEnable true and RecordInterval 5000 must come
        // back as given.
        Intent intent = new Intent().putExtra("PPKEnable", true).putExtra("PointName", "P1").putExtra("RecordInterval", 5000);
        EditPPKRecordParamActivity screen = Robolectric.buildActivity(EditPPKRecordParamActivity.class, intent).setup().get();
        screen.setViewText(R.id.editText_PPKPointName, "P2");
        screen.findViewById(R.id.button_OK).performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(998, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("PPKEnable", false));
        assertEquals("P2", shadow.getResultIntent().getStringExtra("PointName"));
        assertEquals(5000, shadow.getResultIntent().getIntExtra("RecordInterval", 0));
    }

    @Test
    public void roverBasicReturnsItsValues() {
        // PPKEnable is not passed in, yet the result is checked for it below.
        Intent intent = new Intent().putExtra("ElevationMask", 10).putExtra("SignalMask", 5).putExtra("DiffAge", 60)
                .putExtra("RecordInterval", 1000);
        EditRoverBasicParamActivity screen = Robolectric.buildActivity(EditRoverBasicParamActivity.class, intent).setup().get();
        ((CustomTextViewLayoutSelectEdit) screen.findViewById(R.id.editText_RoverCutAngle)).setText("15");
        screen.findViewById(R.id.button_OK).performClick();

        Intent back = shadowOf(screen).getResultIntent();
        assertEquals(998, shadowOf(screen).getResultCode());
        assertEquals(15, back.getIntExtra("ElevationMask", 0));
        assertEquals(5, back.getIntExtra("SignalMask", 0));
        assertEquals(60, back.getIntExtra("DiffAge", 0));
        // The default here is true, so this passes only if the screen explicitly put PPKEnable
        // false into its result.
        assertFalse(back.getBooleanExtra("PPKEnable", true));
        assertEquals(1000, back.getIntExtra("RecordInterval", 0));
    }

    @Test
    public void radioChannelReturnsTheTableAndRefusesABlankName() {
        // The table string is the name followed by eight frequencies, all comma-separated.
        Intent intent = new Intent().putExtra("RadioChannel", "Field,410,411,412,413,414,415,416,417");
        EditRadioChannelActivity screen = Robolectric.buildActivity(EditRadioChannelActivity.class, intent).setup().get();
        assertEquals("Field", screen.getViewText(R.id.editText_Name));

        screen.setViewText(R.id.editText_Name, "");
        screen.findViewById(R.id.button_OK).performClick();
        // Clicking OK with an empty name shows the name-error prompt from the string resources.
        assertEquals(screen.getString(R.string.string_prompt_input_name_error), ShadowToast.getTextOfLatestToast());
        // The screen is not finishing, so no result was handed back for the blank name.
        assertFalse(screen.isFinishing());

        screen.setViewText(R.id.editText_Name, "Site");
        screen.findViewById(R.id.button_OK).performClick();
        assertEquals(998, shadowOf(screen).getResultCode());
        String table = shadowOf(screen).getResultIntent().getStringExtra("RadioChannel");
        // startsWith allows more fields after the eight frequencies, and the table is passed as
        // the failure message so a mismatch prints it.
        assertTrue(table, table.startsWith("Site,410,411,412,413,414,415,416,417"));
    }
}
