/*
 * Opens SettingSoftwareActivity without extras and uses the voice prompt page that it shows.
 * Moving a seek bar sets the matching audio stream's volume at once, before OK: the voice bar
 * drives STREAM_MUSIC and the tone bar drives STREAM_SYSTEM. OK writes the prompt switches to
 * ConfigVoiceReport.ini in the config path, and an IniFile reads that file back.
 */
package com.melvilor.software.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.example.surveyor.R;
import com.melvilor.base.IniFile;
import com.melvilor.project.ProjectManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The voice prompt page in the software settings screen: volumes follow the bars, OK saves the switches. */
@RunWith(RobolectricTestRunner.class)
public class SettingTTSFragmentTest {

    @Test
    public void pageSetsVolumesAndSavesItsSwitches() {
        SettingSoftwareActivity activity = Robolectric.buildActivity(SettingSoftwareActivity.class).setup().get();
        CheckBox range = activity.findViewById(R.id.check_prompt_range);
        // The range prompt starts switched on, so unchecking it below is a real change to save.
        assertTrue(range.isChecked());

        SeekBar voice = activity.findViewById(R.id.seekbar_volume_tts);
        voice.setProgress(3);
        SeekBar tone = activity.findViewById(R.id.seekbar_volume_tone);
        tone.setProgress(2);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The volumes are checked before OK, so the bars act immediately rather than on save.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));

        range.setChecked(false);
        activity.findViewById(R.id.button_OK).performClick();
        assertTrue(activity.isFinishing());

        IniFile saved = new IniFile();
        assertTrue(saved.load(ProjectManager2.getInstance().getConfigPath() + "/ConfigVoiceReport.ini"));
        // The default passed is true, so false can only come from the saved key.
        assertFalse(saved.getBoolean("[PromptRange]", true));
        // The default passed is false, so true shows the untouched save-point switch was written
        // as on.
        assertTrue(saved.getBoolean("[PromptSavePoint]", false));
    }
}
