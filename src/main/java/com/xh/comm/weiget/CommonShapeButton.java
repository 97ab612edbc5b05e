package com.xh.comm.weiget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button on a rounded solid shape; the text colour follows the selected state.
 */
public class CommonShapeButton extends AppCompatTextView {

    public CommonShapeButton(Context context) {
        this(context, null);
    }

    public CommonShapeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonShapeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setClickable(true);
        // A background from XML or a style is kept as it is. The white text is set only together
        // with the default shape.
        if (getBackground() == null) {
            GradientDrawable shape = new GradientDrawable();
            // 8 dp is converted to pixels, so the corners look the same on every screen density.
            shape.setCornerRadius(8 * getResources().getDisplayMetrics().density);
            shape.setColor(Color.parseColor("#2E8BFF"));
            setBackground(shape);
            setTextColor(Color.WHITE);
        }
    }

    /** Text colour when not selected and when selected. */
    public void setNormalTextColor(int normalColor, int selectedColor) {
        // ColorStateList takes the first state set that matches. The empty set matches every
        // state, so it must come after the selected set.
        setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{selectedColor, normalColor}));
    }
}
