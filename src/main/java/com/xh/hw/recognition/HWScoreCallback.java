/*
 * Receives a recognition score result with its JSON and time, or an error.
 */
package com.xh.hw.recognition;

public interface HWScoreCallback {

    void onRecognitionScoreCompleted(String result, String initJson, double prevTime);

    void onRecognitionError(Throwable throwable);
}
