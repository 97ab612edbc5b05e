package com.xh.business_module.record;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The press-and-hold record button under the name the voice-answer screens use; the button itself
 * is AsideAudioRecordRelative.
 */
public class AudioRecordRelative extends AsideAudioRecordRelative {

    /**
     * Both constructors only pass through, so the button behaves like AsideAudioRecordRelative,
     * including when inflated from XML.
     */
    public AudioRecordRelative(Context context) {
        super(context);
    }

    public AudioRecordRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
