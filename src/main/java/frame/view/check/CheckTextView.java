/*
 * Applies a text color and optional background for either the checked or the normal state.
 * Attributes give the colors, backgrounds and initial state; setColor and setBackground store new
 * values and reapply the current state, while setCheck switches state. Press and disabled dimming
 * come from AlphaTextView.
 */
package frame.view.check;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.xh.business_module.R;

import frame.view.alpha.AlphaTextView;

/**
 * 可选中的TextView
 *
 */

public class CheckTextView extends AlphaTextView {
    private boolean isChecked;

    private int checkColor, normalColor;
    private int backResIdChecked, backResIdNormal;

    public CheckTextView(Context context) {
        super(context);
        init(context, null);
    }

    public CheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CheckTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CheckTextView);
        // A missing color attribute gives 0, which as ARGB is fully transparent text.
        checkColor = array.getColor(R.styleable.CheckTextView_ctv_check_color, 0);
        normalColor = array.getColor(R.styleable.CheckTextView_ctv_normal_color, 0);
        backResIdChecked = array.getResourceId(R.styleable.CheckTextView_ctv_check_background, -1);
        backResIdNormal = array.getResourceId(R.styleable.CheckTextView_ctv_normal_background, -1);
        // Checked is the default. The state is applied once here without the setCheck guard.
        boolean isChecked = array.getBoolean(R.styleable.CheckTextView_ctv_is_checked, true);
        array.recycle();
        this.isChecked = isChecked;
        // Applies color and background for the stored state using the colors just read.
        setColor(checkColor, normalColor);
    }

    public void setColor(int checkColor, int normalColor) {
        this.checkColor = checkColor;
        this.normalColor = normalColor;
        if (isChecked) {
            setTextColor(checkColor);
            setBackground(backResIdChecked);
        } else {
            setTextColor(normalColor);
            setBackground(backResIdNormal);
        }
    }

    /**
     * Also resets the text color, from the stored pair.
     */
    public void setBackground(int backResIdChecked, int backResIdNormal) {
        this.backResIdChecked = backResIdChecked;
        this.backResIdNormal = backResIdNormal;
        if (isChecked) {
            setTextColor(checkColor);
            setBackground(backResIdChecked);
        } else {
            setTextColor(normalColor);
            setBackground(backResIdNormal);
        }
    }

    public void setCheck(boolean isChecked) {
        // Calls with the current state do nothing, so CheckLinearLayout's refresh on each size
        // change is cheap; a text color set elsewhere is likewise not restored by repeating the
        // current state.
        if (this.isChecked == isChecked) return;

        this.isChecked = isChecked;
        if (isChecked) {
            setTextColor(checkColor);
            setBackground(backResIdChecked);
        } else {
            setTextColor(normalColor);
            setBackground(backResIdNormal);
        }
    }

    /**
     * -1 leaves the existing background in place.
     */
    private void setBackground(int backResId) {
        if (backResId != -1) {
            setBackgroundResource(backResId);
        }
    }

    public boolean isChecked() {
        return isChecked;
    }
}
