/*
 * Base for a square floating button placed near the bottom-right of the screen. A constructor
 * builds the content view through createView, then reads the button size and margins from
 * dimension resources. show sizes the view, adds it to the given parent and positions it with
 * translations, and dismiss detaches it. isShow only records the last show or dismiss call.
 */
package com.xh.explain.tea.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.R;
import com.xh.common.log.LLog;

import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

/**
 * 教师端悬浮按钮UI
 */
public abstract class BaseFloatLayout {

    private View contentView;
    private int buttonSize;
    private int buttonRight;
    private int buttonBottom;
    private int buttonTop;

    private boolean isShow;

    public View getContentView() {
        return contentView;
    }

    /**
     * createView runs from the superclass constructor, before any subclass field initializers, so
     * an override must not rely on subclass fields.
     */
    public BaseFloatLayout(Context context) {
        contentView = createView(context);
        buttonSize = getButtonSize(context);
        buttonRight = (int) context.getResources().getDimension(R.dimen.dp_10);
        buttonBottom = (int) context.getResources().getDimension(R.dimen.dp_14);
        buttonTop = (int) context.getResources().getDimension(R.dimen.dp_5);
    }

    public BaseFloatLayout(Context context, int id) {
        contentView = createView(context, id);
        buttonSize = getButtonSize(context);
        buttonRight = (int) context.getResources().getDimension(R.dimen.dp_10);
        buttonBottom = (int) context.getResources().getDimension(R.dimen.dp_14);
        buttonTop = (int) context.getResources().getDimension(R.dimen.dp_5);
    }

    protected abstract View createView(Context context);

    /**
     * Returns null here; a subclass that uses the id constructor overrides this to supply the
     * view, since setOnClickListener and show dereference it.
     */
    protected View createView(Context context, int id) {
        return null;
    }

    public int getButtonSize(Context context) {
        return (int) context.getResources().getDimension(R.dimen.dp_64);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        contentView.setOnClickListener(listener);
    }

    public void show(Activity activity, ViewGroup parent, int index) {

        int screenWidth = ScreenUtil.getScreenWidth(activity);
        int screenHeight = ScreenUtil.getScreenHeight(activity);

        // Position is a translation from the parent's top-left, computed from screen size, and
        // index stacks buttons upward. Example: screen 1920x1200, size 128, right 20, bottom 28,
        // gap 10 gives left 1772 and top 1044 for index 0, or top 906 for index 1.
        int left = screenWidth - buttonSize - buttonRight;
        int top = screenHeight - buttonSize - buttonBottom - index * (buttonSize + buttonTop);

        // Detaching first lets show be called again, for example with another index.
        ViewUtil.removeFromParent(contentView);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(buttonSize, buttonSize));
        ViewUtil.addView(parent, contentView, ViewUtil.ViewLevel.HIGH_2);

        isShow = true;

        LLog.d("BaseLayout", "show: index = " + index
                + " left = " + left
                + " top = " + top
                + " screenHeight = " + screenHeight
                + " screenWidth = " + screenWidth);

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
