package com.xh.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;

import com.xh.comm.weiget.adaptation.SimpleUnderLineTextView;

/**
 * The underlined answer text of the keyboard answers (an adapted, underlined text view).
 */
public class MixedTextView extends SimpleUnderLineTextView {

    /**
     * The constructors pass straight to SimpleUnderLineTextView, so it can be inflated with or
     * without a style.
     */
    public MixedTextView(Context context) {
        super(context);
    }

    public MixedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MixedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
