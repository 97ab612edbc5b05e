/*
 * Abstract floating button whose subclass supplies the view through createView, which the
 * constructor calls once before reading the button size and margins from dimension resources. show
 * detaches the view from any previous parent, gives it square layout params and adds it to the
 * given container. It then places the view by translation at the right edge, stacked upward from
 * the bottom by index. dismiss detaches the view again, and isShow reports the flag that show and
 * dismiss set.
 */
package com.xh.hoverbtn;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.xh.view.R;

import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

/**
 * 悬浮窗口基类，用于定义悬浮窗口的基本行为
 *
 */

public abstract class BaseLayout {
    private View contentView;
    private boolean isShow;
    private int buttonSize;
    private int buttonRight;
    private int buttonBottom;
    private int buttonTop;

    /**
     * createView runs inside the superclass constructor, so in a subclass it runs before that
     * subclass's own field initializers.
     */
    public BaseLayout(Context context) {
        contentView = createView(context);
        buttonSize = getButtonSize(context);
        buttonRight = (int) context.getResources().getDimension(R.dimen.dp_10);
        buttonBottom = (int) context.getResources().getDimension(R.dimen.dp_14);
        buttonTop = (int) context.getResources().getDimension(R.dimen.dp_5);
    }

    /**
     * Public and non-final, so a subclass can override it to change the button size; the
     * constructor calls it after createView.
     */
    public int getButtonSize(Context context){
        return (int) context.getResources().getDimension(R.dimen.dp_64);
    }

    /**
     * 设置悬浮按钮的点击事件
     * @param onClickListener
     */
    public void setOnClickListener(View.OnClickListener onClickListener){
        contentView.setOnClickListener(onClickListener);
    }

    /**
     * 显示页面
     *
     * @param mActivity
     * @param contentView
     * @param index
     */
    public void show(Activity mActivity, ViewGroup contentView, int index) {
        int screenWidth = ScreenUtil.getScreenWidth(mActivity);
        int screenHeight = ScreenUtil.getContentHeight(mActivity);
        //右边，右下角布局
        int bt = screenWidth - buttonSize - buttonRight;
        //根据数组下标计算出第几个布局
        int mt = screenHeight - buttonSize - buttonBottom - (buttonSize + buttonTop) * index;

        ViewUtil.removeFromParent(this.contentView);
        // Only the size goes into these params; the position comes from the translations set
        // below.
        ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(buttonSize, buttonSize);
        this.contentView.setLayoutParams(para);

        ViewUtil.addView(contentView, this.contentView, ViewUtil.ViewLevel.LOW);
        isShow = true;
        Log.d("BaseLayout", "show: index = " + index + " left = " + bt + " top = " + mt + " screenHeight = " + screenHeight + " screenWidth = " + screenWidth);
        // The offsets are relative to where the container lays the view out, so bt and mt assume
        // that origin is the container's top-left corner.
        this.contentView.setTranslationX(bt);
        this.contentView.setTranslationY(mt);
    }

    protected abstract View createView(Context context);

    public void dismiss() {
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }

    public boolean isShow() {
        return isShow;
    }
}
