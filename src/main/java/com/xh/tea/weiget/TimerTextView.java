/*
 * A text view that applies the typeface from TypeFaceDjiManager; every constructor chains into
 * initView, so XML and code creation both get it.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.common.manager.TypeFaceDjiManager;

public class TimerTextView extends AppCompatTextView {

    public TimerTextView(Context context) {
        this(context,null);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setTypeface(TypeFaceDjiManager.getInstance().getTypeFace());
    }

}
