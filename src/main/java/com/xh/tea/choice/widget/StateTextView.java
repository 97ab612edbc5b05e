/*
 * A TextView that switches its text colour between a normal and a selected colour read from its
 * XML attributes, both defaulting to color_999999, and keeps selection in its own flag.
 */
package com.xh.tea.choice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.business_module.R;

public class StateTextView extends AppCompatTextView {
    private int mNormalColor;
    private int mSelectedColor;
    private boolean isSelected = false;

    public StateTextView(Context context) {
        this(context, null);
    }

    public StateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ctx = context.obtainStyledAttributes(attrs, R.styleable.StateTextView);
        if (ctx != null) {
            mNormalColor = ctx.getColor(R.styleable.StateTextView_normal_color,
                    context.getResources().getColor(R.color.color_999999));
            mSelectedColor = ctx.getColor(R.styleable.StateTextView_selected_color,
                    context.getResources().getColor(R.color.color_999999));
            // Returns the TypedArray to the system pool once both colours are read.
            ctx.recycle();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Uses the selected colour whenever the view is pressed at the time of the call, even when
        // selected is false.
        setTextColor(selected || isPressed() ? mSelectedColor : mNormalColor);
        isSelected = selected;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }
}
