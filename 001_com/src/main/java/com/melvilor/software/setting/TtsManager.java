/*
 * Speaks the app's voice prompts through the system text-to-speech engine. The engine is started
 * on first use and again by reloadEngine (after the user changed it in the system settings);
 * nothing is spoken while prompts are turned off or before the engine is ready.
 */
package com.melvilor.software.setting;

import android.speech.tts.TextToSpeech;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.VoiceReportSettings;

public class TtsManager implements TextToSpeech.OnInitListener {
    private static TtsManager instance;

    private TextToSpeech engine;
    private boolean ready;
    private boolean enabled = VoiceReportSettings.getInstance().isTtsEnabled();

    public static TtsManager getInstance() {
        if (instance == null) {
            instance = new TtsManager();
            instance.reloadEngine();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void reloadEngine() {
        if (engine != null) {
            engine.shutdown();
        }
        ready = false;
        engine = new TextToSpeech(AppUtils.context, this);
    }

    @Override
    public void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
    }

    /** The label of the engine in use, or its package name when it has no label. */
    public String getEngineName() {
        if (engine == null || engine.getDefaultEngine() == null) {
            return "";
        }
        for (TextToSpeech.EngineInfo info : engine.getEngines()) {
            if (info.name.equals(engine.getDefaultEngine())) {
                return info.label;
            }
        }
        return engine.getDefaultEngine();
    }

    public void speak(String text) {
        if (enabled && ready) {
            engine.speak(text, TextToSpeech.QUEUE_ADD, null, "prompt");
        }
    }

    /**
     * Speaks the moves to the target along the stakeout direction (metres, forward and right
     * positive), e.g. "Forward 1.2m, Left 0.3m", in the project's length unit.
     */
    public void speakFrontRight(double front, double right) {
        speakMoves(AppUtils.getString(front >= 0.0 ? R.string.string_display_bar_forward : R.string.string_display_bar_backward), Math.abs(front),
                AppUtils.getString(right >= 0.0 ? R.string.string_display_bar_right : R.string.string_display_bar_left), Math.abs(right));
    }

    /** Speaks the moves to the target to the north and east (metres), e.g. "North 1.2m, East -0.3m". */
    public void speakNorthEast(double north, double east) {
        speakMoves(AppUtils.getString(R.string.label_point_detail_north), north, AppUtils.getString(R.string.label_point_detail_east), east);
    }

    /** The views call this on every redraw: while the last prompt is still spoken, the new one is dropped. */
    private void speakMoves(String firstLabel, double first, String secondLabel, double second) {
        if (engine != null && engine.isSpeaking()) {
            return;
        }
        UnitType unit = ProjectManager2.getInstance().getLengthUnit();
        speak(StringUtils.format("%s %s%s, %s %s%s", firstLabel, StringUtils.formatDouble(unit.convertFromMeters(first)), unit.getSymbol(),
                secondLabel, StringUtils.formatDouble(unit.convertFromMeters(second)), unit.getSymbol()));
    }
}
