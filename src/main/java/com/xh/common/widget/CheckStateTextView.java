/*
 * A text view that switches its text color and background between a "normal" and a "checked" pair
 * of resource ids, following a checked flag, and dims itself while pressed. The ids come from XML
 * attributes in init and can be replaced later through setColor and setBg. setChecked and setColor
 * apply the pair for the current state. An id of 0 leaves the current color or background as it
 * is.
 */
package com.xh.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.xh.business_module.R;

public class CheckStateTextView extends AppCompatTextView {
    /**
     * These four fields hold resource ids, not resolved colors or drawables; each stays 0 when its
     * attribute is absent.
     */
    private int textNormalColorId;
    private int textCheckedColorId;
    private int bgNormalResId;
    private int bgCheckedResId;
    private boolean isChecked;
    /**
     * Alpha used while a finger is down; the XML attribute overrides it and defaults to the same
     * 0.4.
     */
    private float pressedAlpha = 0.4f;
    private boolean isEnable = true;

    public CheckStateTextView(Context context) {
        super(context);
        init(context, null);
    }

    public CheckStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CheckStateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CheckStateTextView);
        if (array != null) {
            textNormalColorId = array.getResourceId(R.styleable.CheckStateTextView_text_color_normal, 0);
            textCheckedColorId = array.getResourceId(R.styleable.CheckStateTextView_text_color_check, 0);
            bgNormalResId = array.getResourceId(R.styleable.CheckStateTextView_text_bg_res_normal, 0);
            bgCheckedResId = array.getResourceId(R.styleable.CheckStateTextView_text_bg_res_check, 0);
            pressedAlpha = array.getFloat(R.styleable.CheckStateTextView_text_press_alpha, 0.4f);
            array.recycle();
        }
        // isChecked is still false at this point, so the normal color and background are applied
        // on construction.
        setChecked(isChecked);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled or not clickable, the alpha is left alone and only the default touch
        // handling runs.
        if (!isEnable || !isClickable()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.setAlpha(pressedAlpha);
                break;
            case MotionEvent.ACTION_CANCEL:
            // Full opacity comes back on CANCEL as well as UP, so a gesture taken over by a parent
            // does not leave the view dimmed.
            case MotionEvent.ACTION_UP:
                this.setAlpha(1.0f);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Mirrors the enabled state for onTouchEvent's check.
        isEnable = enabled;
    }

    public void setColor(int normalId, int checkedId) {
        textNormalColorId = normalId;
        textCheckedColorId = checkedId;
        if (isChecked) {
            applyTextColor(textCheckedColorId);
            setBackGround(bgCheckedResId);
        } else {
            applyTextColor(textNormalColorId);
            setBackGround(bgNormalResId);
        }
    }

    /**
     * Only stores the ids without reapplying them, so the change shows on the next setChecked or
     * setColor call; a 0 argument keeps the previous id.
     */
    public void setBg(int normalRes, int checkedRes) {
        if (normalRes != 0) bgNormalResId = normalRes;
        if (checkedRes != 0) bgCheckedResId = checkedRes;
    }

    private void applyTextColor(int colorId) {
        // 0 means no resource, so the current text color stays in place.
        if (colorId != 0) {
            setTextColor(ContextCompat.getColor(getContext(), colorId));
        }
    }

    private void setBackGround(int resId) {
        if (resId != 0) {
            setBackgroundResource(resId);
        }
    }

    /**
     * Always reapplies the resources, even when the flag does not change.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        if (isChecked) {
            applyTextColor(textCheckedColorId);
            setBackGround(bgCheckedResId);
        } else {
            applyTextColor(textNormalColorId);
            setBackGround(bgNormalResId);
        }
    }

    public boolean isChecked() {
        return isChecked;
    }
}
