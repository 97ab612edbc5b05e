/*
 * Base class for fixed-size floating buttons stacked upward from the bottom-right corner of the
 * screen. The constructor gets the view from the subclass's createView, then reads the size and
 * margin dimensions. show removes the view from any parent, adds it to root, and moves it with
 * translations to the slot given by index i. dismiss detaches it again, and isShow tracks the
 * state.
 */
package com.xh.business_module.customview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.R;
import com.xh.common.log.LLog;

import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

public abstract class BaseFloatLayout {
    protected abstract View createView(Context context);

    /**
     * Returns null here, so a subclass that uses the layoutId constructor must override this to
     * give the view a content view.
     */
    protected View createView(Context context, int layoutId) {
        return null;
    }
    private View contentView;
    private int buttonRight;
    private int buttonBottom;
    private int buttonTop;
    private int buttonSize;
    private boolean isShow;

    public View getContentView() {
        return contentView;
    }

    public BaseFloatLayout(Context mContext) {
        // createView runs inside this constructor, before the subclass's own field initialisers
        // and constructor body, so it cannot rely on those fields.
        contentView = createView(mContext);
        this.buttonSize = getButtonSize(mContext);
        buttonRight = (int) mContext.getResources().getDimension(R.dimen.dp_10);
        buttonBottom = (int) mContext.getResources().getDimension(R.dimen.dp_14);
        buttonTop = (int) mContext.getResources().getDimension(R.dimen.dp_5);
    }

    public BaseFloatLayout(Context mContext, int layoutId) {
        contentView = createView(mContext, layoutId);
        this.buttonSize = getButtonSize(mContext);
        buttonRight = (int) mContext.getResources().getDimension(R.dimen.dp_10);
        buttonBottom = (int) mContext.getResources().getDimension(R.dimen.dp_14);
        buttonTop = (int) mContext.getResources().getDimension(R.dimen.dp_5);
    }

    /**
     * The constructor calls this, so an override also changes the size used for the layout params
     * and slot spacing.
     */
    public int getButtonSize(Context mContext) {
        return (int) mContext.getResources().getDimension(R.dimen.dp_64);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        contentView.setOnClickListener(listener);
    }

    public void show(Activity activity, ViewGroup root, int i) {
        int rootWidth = ScreenUtil.getScreenWidth(activity);
        int rootHeight = ScreenUtil.getContentHeight(activity);
        int left = rootWidth - buttonSize - buttonRight;
        // Each index moves the button up by one size plus a buttonTop gap. For example, with a
        // height of 1920, a size of 64, bottom 14, top 5 and i equal to 1, the top is 1920 - 64 -
        // 14 - 69 = 1773.
        int top = rootHeight - buttonSize - buttonBottom - (buttonTop + buttonSize) * i;
        ViewUtil.removeFromParent(contentView);
        // The layout params fix the view at buttonSize square, whatever size the subclass view
        // has.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(buttonSize,buttonSize);
        contentView.setLayoutParams(params);
        ViewUtil.addView(root, contentView, ViewUtil.ViewLevel.HIGH_2);
        isShow = true;
        LLog.d("BaseLayout", "show: index = " + i + " left = " + left + " top = " + top + " screenHeight = " + rootHeight + " screenWidth = " + rootWidth);
        contentView.setTranslationX(left);
        contentView.setTranslationY(top);
    }

    public void dismiss() {
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }

    public boolean isShow() {
        return isShow;
    }


}
