/*
 * A ConstraintLayout whose background gets a pressed-state alpha. Both at inflation and in
 * setBackgroundResource, the resource is passed through SelectorViewUtil.createDrawable together
 * with the press alpha read from the attributes.
 */
package com.xh.handwritingtool.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xh.handtoolview.R;
import com.xh.handwritingtool.uils.SelectorViewUtil;

public class SelectorConstraintLayout extends ConstraintLayout {
    /**
     * Read once in initView and reused by every later setBackgroundResource call.
     */
    private float mPressAlpha;
    public SelectorConstraintLayout(Context context) {
        super(context);
        initView(context,null);
    }

    public SelectorConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public SelectorConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Reads the SelectorImageView styleable, so the same attribute names work on both widgets.
        // A null attrs (the one-argument constructor) yields the defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectorImageView);
        int normalResId = typedArray.getResourceId(R.styleable.SelectorImageView_sv_normal_drawable_res, 0);
        // Without the attribute, the press alpha is 0.4.
        mPressAlpha = typedArray.getFloat(R.styleable.SelectorImageView_sv_drawable_press_alpha, 0.4f);
        typedArray.recycle();

        // A resource id of 0 means the attribute was not given, so the background from the
        // superclass is left alone.
        if (normalResId != 0){
            setBackgroundDrawable(SelectorViewUtil.getInstance().createDrawable(context, normalResId, mPressAlpha));
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        setBackgroundDrawable(SelectorViewUtil.getInstance().createDrawable(getContext(), resid, mPressAlpha));
    }
}
