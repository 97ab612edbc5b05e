/*
 * Handwriting view base that adds only a settable recognition callback, which the recognition
 * subclasses read to report results and errors.
 */
package com.xh.hw.recognition;

import android.content.Context;
import android.util.AttributeSet;

import com.pelnotor.xh_handwriting.HandWritingCoreView;

public class HWBaseRecognitionView extends HandWritingCoreView {

    /**
     * May stay null; subclasses check it before every call, so results are dropped when no
     * callback is set.
     */
    protected HWRecognitionCallback mRecognitionCallback;

    public HWBaseRecognitionView(Context context) {
        this(context, null);
    }

    public HWBaseRecognitionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWBaseRecognitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRecognitionCallback(HWRecognitionCallback callback) {
        mRecognitionCallback = callback;
    }

}
