/*
 * An AppCompatImageView that shows one of two drawables depending on its selected state. initView
 * builds a select and a normal drawable from attributes through SelectorViewUtil with the press
 * alpha, then shows the one matching the current state. setSelected and setImageResource keep the
 * shown drawable in step with those two fields.
 */
package com.xh.handwritingtool.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.xh.handtoolview.R;
import com.xh.handwritingtool.uils.SelectorViewUtil;

public class SelectorImageView extends AppCompatImageView {

    private float mPressAlpha;
    /**
     * Shown while selected, if it exists; null when sv_select_drawable_res is absent.
     */
    private Drawable mSelectDrawable;
    /**
     * Shown while not selected, and used as the fallback while selected when there is no select
     * drawable.
     */
    private Drawable mNormalDrawable;

    public SelectorImageView(Context context) {
        super(context);
        initView(context,null);
    }

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public SelectorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectorImageView);
        int sourceResId = typedArray.getResourceId(R.styleable.SelectorImageView_sv_select_drawable_res, 0);
        int normalResId = typedArray.getResourceId(R.styleable.SelectorImageView_sv_normal_drawable_res, 0);
        // Read before the drawables are built, because both of them use it.
        mPressAlpha = typedArray.getFloat(R.styleable.SelectorImageView_sv_drawable_press_alpha, 0.4f);
        typedArray.recycle();

        if (sourceResId != 0){
            mSelectDrawable = SelectorViewUtil.getInstance().createDrawable(context, sourceResId, mPressAlpha);
        }

        if (normalResId != 0){
            mNormalDrawable = SelectorViewUtil.getInstance().createDrawable(context, normalResId, mPressAlpha);
        }

        // Shows the drawable for the state the view already has after construction. If neither
        // drawable exists, the image from the superclass stays.
        setSelectorImageDrawable(isSelected());
    }

    @Override
    public void setImageResource(int resId) {
        // Only the normal drawable is replaced; the select drawable is kept. So if the view is
        // selected and has a select drawable, this shows the normal image until the next
        // setSelected call.
        mNormalDrawable = SelectorViewUtil.getInstance().createDrawable(getContext(), resId, mPressAlpha);
        setImageDrawable(mNormalDrawable);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Runs after super.setSelected, so the stored state and the image change together.
        setSelectorImageDrawable(selected);
    }

    /**
     * Example: with only a normal drawable set, selected and unselected both show it. With neither
     * set, the current image is not touched.
     */
    private void setSelectorImageDrawable(boolean selected) {
        if (selected) {
            if (mSelectDrawable != null) {
                setImageDrawable(mSelectDrawable);
            }else if (mNormalDrawable != null){
                setImageDrawable(mNormalDrawable);
            }
        }else if (mNormalDrawable != null){
            setImageDrawable(mNormalDrawable);
        }
    }
}
