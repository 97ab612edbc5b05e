/*
 * An EditText that applies ViewUtil.setXhHandWriting when built in code or inflated from XML. The
 * one-argument constructor delegates to the two-argument one, and the three-argument constructor
 * does not make this call.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.xh.common.util.ViewUtil;

/**
 * 支持手写输入设置的自定义EditText
 */
public class XHHandwritingEditText extends AppCompatEditText {

    public XHHandwritingEditText(Context context) {
        this(context,null);
    }

    public XHHandwritingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewUtil.setXhHandWriting(this);
    }

    public XHHandwritingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
