/*
 * Shows one image and optional background for the checked state and another pair for the normal
 * state. setCheck stores the state and applies the matching pair; the resource setters store new
 * ids and then reapply the current state. Attributes give the initial ids and state, with checked
 * as the default.
 */
package frame.view.check;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.xh.business_module.R;

import frame.view.alpha.AlphaImageView;

/**
 * 可选中的ImageView
 *
 */

public class CheckImageView extends AlphaImageView {
    private boolean isChecked;

    private int checkImgRes, normalImgRes;
    private int backResIdChecked, backResIdNormal;

    public CheckImageView(Context context) {
        super(context);
        init(context, null);
    }

    public CheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CheckImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CheckImageView);
        checkImgRes = array.getResourceId(R.styleable.CheckImageView_civ_check_img, 0);
        normalImgRes = array.getResourceId(R.styleable.CheckImageView_civ_normal_img, 0);
        // -1 marks no background resource; the private setBackground skips it.
        backResIdChecked = array.getResourceId(R.styleable.CheckImageView_civ_check_background, -1);
        backResIdNormal = array.getResourceId(R.styleable.CheckImageView_civ_normal_background, -1);
        boolean isChecked = array.getBoolean(R.styleable.CheckImageView_civ_is_checked, true);
        array.recycle();
        // The attribute value in the local, which shadows the field, is stored and applied here.
        setCheck(isChecked);
    }

    public void setImageRes(int checkImgRes, int normalImgRes) {
        this.checkImgRes = checkImgRes;
        this.normalImgRes = normalImgRes;
        setCheck(isChecked);
    }

    /**
     * Changes only the background; the image stays as set.
     */
    public void setBackground(int backResIdChecked, int backResIdNormal) {
        this.backResIdChecked = backResIdChecked;
        this.backResIdNormal = backResIdNormal;
        if (isChecked) {
            setBackground(backResIdChecked);
        } else {
            setBackground(backResIdNormal);
        }
    }

    public void setNormalImageRes(int normalImgRes) {
        this.normalImgRes = normalImgRes;
        setCheck(isChecked);
    }

    /**
     * No check for an unchanged state, so the resource setters can call it just to reapply.
     */
    public void setCheck(boolean isChecked) {
        this.isChecked = isChecked;
        if (isChecked) {
            setImageResource(checkImgRes);
            setBackground(backResIdChecked);
        } else {
            setImageResource(normalImgRes);
            setBackground(backResIdNormal);
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Skipping -1 keeps the previous background: with a checked background set and the normal one
     * -1, unchecking leaves the checked background showing.
     */
    private void setBackground(int backResId) {
        if (backResId != -1) {
            setBackgroundResource(backResId);
        }
    }
}
