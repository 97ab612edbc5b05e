/*
 * Places a view built by a subclass as a fixed square button on the right edge of a host
 * container, stacked upward from the bottom by a slot index. The constructor builds the view and
 * reads its size and margins from dimension resources. show() detaches the view, sizes it, adds it
 * to the container and moves it to the slot's position with translations. Clicks go straight to
 * the view's own click listener.
 */
package com.xh.stuhoverbtn;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.R;
import com.xh.common.log.LLog;

import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

public abstract class BaseLayout {
    private View contentView;
    private boolean isShow;
    /**
     * Called from the constructor, before subclass fields are initialized.
     */
    protected abstract View createView(Context context);
    private int buttonSize;

    private int buttonRight;
    private int buttonBottom;
    private int buttonTop;

    public BaseLayout(Context context) {
        contentView = createView(context);
        buttonSize = getButtonSize(context);
        // These are, in pixels, the gap from the right edge, the gap below the lowest button, and
        // the gap between stacked buttons.
        buttonRight = (int) context.getResources().getDimension(R.dimen.dp_10);
        buttonBottom = (int) context.getResources().getDimension(R.dimen.dp_14);
        buttonTop = (int) context.getResources().getDimension(R.dimen.dp_5);
    }
    
    public View getContentView() {
        return contentView;
    }

    public void setEnable(boolean enable) {
        contentView.setEnabled(enable);
    }

    public int getButtonSize(Context context) {
        return (int) context.getResources().getDimension(R.dimen.dp_64);
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        contentView.setOnClickListener(onClickListener);
    }

    public void show(Activity activity, ViewGroup mainView, int index) {
        int screenWidth = ScreenUtil.getScreenWidth(activity);
        int screenHeight = ScreenUtil.getContentHeight(activity);
        int left = screenWidth - buttonSize - buttonRight;
        // Each index step moves up by one button plus the buttonTop gap. Example: height 1920,
        // size 160, bottom gap 28 and top gap 10 give top 1920-160-28 = 1732 for index 0 and
        // 1732-170 = 1562 for index 1.
        int top = screenHeight - buttonSize - buttonBottom - (buttonSize + buttonTop) * index;
        ViewUtil.removeFromParent(contentView);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(buttonSize, buttonSize);
        contentView.setLayoutParams(params);
        ViewUtil.addView(mainView, contentView, ViewUtil.ViewLevel.HIGH);
        isShow = true;
        LLog.d("BaseLayout", "show: index = " + index + " left = " + left + " top = " + top + " screenHeight = " + screenHeight + " screenWidth = " + screenWidth);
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

    public void setShow(boolean show) {
        isShow = show;
    }
}
