package com.xh.business_module.arouter;

/**
 * A listener for the controls of the audio-answer tool, as the module bridge takes it (the bridge registers it; the tool itself
 * reports nothing through it yet).
 */
public interface OnAudioAnswerListener {
}
