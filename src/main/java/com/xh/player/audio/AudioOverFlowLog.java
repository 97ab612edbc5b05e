package com.xh.player.audio;

import android.util.Log;

/**
 * Counts, while one audio file plays, how many samples were clipped by the volume multiplier, and
 * logs the share once per pause, stop or end, then starts counting again.
 */
public class AudioOverFlowLog {

    private static final String TAG = "AudioOverFlowLog";

    private final String audioPath;
    private long frameCount;
    private long overFlowCount;

    public AudioOverFlowLog(String audioPath) {
        this.audioPath = audioPath;
    }

    public void increaseFrameCount() {
        frameCount++;
    }

    public void increaseOverFlowCount() {
        overFlowCount++;
    }

    public void calculateAndLog() {
        // Logs only when something was clipped; frameCount > 0 also keeps the division off zero.
        // E.g. 5 of 200 gives 2.5%.
        if (frameCount > 0 && overFlowCount > 0) {
            Log.w(TAG, audioPath + ": " + overFlowCount + " of " + frameCount + " samples clipped ("
                    + (overFlowCount * 100f / frameCount) + "%)");
        }
        // Reset whether or not it logged, so each period is counted on its own.
        frameCount = 0;
        overFlowCount = 0;
    }
}
