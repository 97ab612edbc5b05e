/*
 * Stand-in for the licensed handwriting recognition engine wrapper (com.xh.recognition). The
 * real engine needs a licence key and its native libraries; this stand-in always refuses
 * activation, so the app runs with that recognition switched off.
 */
package com.xh.recognition;

import android.content.Context;

public class RecognitionEngine {
    private RecognitionEngine() {
    }

    /** Activation with the app's licence; the stand-in has none, so it always refuses. */
    public static RecognitionEngine authEngine(Context context) {
        return new RecognitionEngine();
    }

    public boolean isActivated() {
        return false;
    }

    /** No editor without an activated engine. */
    public RecognitionEditor createEditor(Context context) {
        return null;
    }
}
