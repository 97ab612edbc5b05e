/*
 * Edit text base whose two-argument constructor turns on handwriting input through
 * ViewUtil.setXhHandWriting.
 */
package com.xh.comm.weiget.adaptation;

import android.content.Context;
import android.util.AttributeSet;

import com.xh.common.util.ViewUtil;

/**
 * @describe: 非特殊(输入书写)用途，自行替换为 AdaptationEditText
 */
public class XHHandwritingAdaptationEditText extends AdaptationEditTextView {

    public XHHandwritingAdaptationEditText(Context context) {
        this(context, null);
    }

    public XHHandwritingAdaptationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 设置xh手写
        ViewUtil.setXhHandWriting(this);
    }

    /**
     * Unlike the two-argument constructor, this one skips ViewUtil.setXhHandWriting. The
     * one-argument form routes through the two-argument one, so it still gets that setup.
     */
    public XHHandwritingAdaptationEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
