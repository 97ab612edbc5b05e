/*
 * PdfBasicHandWritingView subtype with no behaviour of its own; its three constructors forward to
 * the parent so it can be built in code or inflated from XML.
 */
package com.xh.pdf.weiget;

import android.content.Context;
import android.util.AttributeSet;

import com.xh.comm.weiget.PdfBasicHandWritingView;

public class PdfHandWritingView extends PdfBasicHandWritingView {
    public PdfHandWritingView(Context context) {
        super(context);
    }

    public PdfHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PdfHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
