/*
 * An image view with a checked and an unchecked state, each shown as its own drawable resource,
 * plus a press effect that lowers alpha while a clickable view is touched. init reads the two
 * resources and the pressed alpha from XML attributes. It then shows the unchecked image, because
 * mIsChecked starts false.
 */
package com.xh.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.xh.business_module.R;

/**
 * 关联题，左侧的设置 选中标识的 View
 */
public class CheckStateImageView extends AppCompatImageView {
    private int mNormalImageRes;
    private int mCheckImageRes;
    private boolean mIsChecked;
    private float mPressedAlpha = 0.4f;

    public CheckStateImageView(Context context) {
        super(context);
        init(context, null);
    }

    public CheckStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CheckStateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckStateImageView);
        if (typedArray != null) {
            mNormalImageRes = typedArray.getResourceId(R.styleable.CheckStateImageView_image_normal_id, 0);
            mCheckImageRes = typedArray.getResourceId(R.styleable.CheckStateImageView_image_check_id, 0);
            mPressedAlpha = typedArray.getFloat(R.styleable.CheckStateImageView_image_press_alpha, 0.4f);
            typedArray.recycle();
        }
        setChecked(mIsChecked);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Non-clickable views skip the alpha change and use the default handling.
        if (!isClickable()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(mPressedAlpha);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel also restores full alpha, so a gesture taken over by a parent does not
                // leave the view dimmed.
                setAlpha(1.0f);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setImageRes(int normalRes, int checkRes) {
        // A zero argument keeps the current resource, so one state can be changed on its own. The
        // shown image updates only on the next setChecked call.
        if (normalRes != 0) {
            mNormalImageRes = normalRes;
        }

        if (checkRes != 0) {
            mCheckImageRes = checkRes;
        }
    }

    /**
     * 选中或取消选中
     */
    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
        if (isChecked) {
            setImageResource(mCheckImageRes);
        } else {
            setImageResource(mNormalImageRes);
        }
    }

    public boolean isChecked() {
        return mIsChecked;
    }
}
