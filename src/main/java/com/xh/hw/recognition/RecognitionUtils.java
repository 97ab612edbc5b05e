package com.xh.hw.recognition;

import com.xh.recognition.RecognitionEditor;

/**
 * Holds the handwriting recognition editor made when the licensed engine was activated; null when
 * activation failed, and then recognition through that engine stays off.
 */
public class RecognitionUtils {
    /**
     * volatile so an editor set on the activation thread is seen by readers on other threads.
     */
    private static volatile RecognitionEditor sRecognitionEditor;

    public static RecognitionEditor getRecognitionEditor() {
        return sRecognitionEditor;
    }

    public static void setRecognitionEditor(RecognitionEditor recognitionEditor) {
        sRecognitionEditor = recognitionEditor;
    }
}
