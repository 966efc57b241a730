/*
 * The beeps of the photo stakeout: one tone when the target is near, another once it is reached,
 * each at most once per interval however often the view redraws. The first argument is the tone's
 * length in tenths of a second.
 */
package com.melvilor.survey;

import android.media.AudioManager;
import android.media.ToneGenerator;

public class StakeoutPrompter {
    private static final StakeoutPrompter instance = new StakeoutPrompter();
    private ToneGenerator toneGenerator;
    private long lastPromptTime = 0;
    private int lastTone = -1;

    public static StakeoutPrompter getInstance() {
        return instance;
    }

    public void promptArrived(int tenths, int intervalMs) {
        prompt(ToneGenerator.TONE_PROP_ACK, tenths, intervalMs);
    }

    public void promptApproaching(int tenths, int intervalMs) {
        prompt(ToneGenerator.TONE_PROP_BEEP, tenths, intervalMs);
    }

    private synchronized void prompt(int tone, int tenths, int intervalMs) {
        long now = System.currentTimeMillis();
        if (tone == lastTone && now - lastPromptTime < intervalMs) {
            return;
        }
        lastPromptTime = now;
        lastTone = tone;
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        }
        toneGenerator.startTone(tone, tenths * 100);
    }
}
