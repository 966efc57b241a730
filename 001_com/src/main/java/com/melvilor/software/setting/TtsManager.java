/*
 * Speaks the app's voice prompts through the system text-to-speech engine. The engine is started
 * on first use and again by reloadEngine (after the user changed it in the system settings);
 * nothing is spoken while prompts are turned off or before the engine is ready.
 */
package com.melvilor.software.setting;

import android.speech.tts.TextToSpeech;

import com.melvilor.base.AppUtils;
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
}
