/*
 * Inflates a sign-out message panel once and attaches it to, or detaches it from, an activity's
 * decor view. The one view is reused on every page, so show always detaches it first. Names added
 * through addSignOutMsg go to the panel's list whether or not it is on screen.
 */
package com.xh.business_module.sign.manager;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.business_module.R;
import com.xh.business_module.sign.widget.PopupSignOutLinearLayout;
import com.xh.common.base.BaseActivity;
import com.xh.view.util.DisplayUtil;

import frame.utils.ViewUtil;

public class TeaSignPopLayout {
    private static final String TAG = "TeaSignPopLayout";
    private PopupSignOutLinearLayout popupSignOutLinearLayout;
    private View contentView;
    /**
     * Tracks whether the view was last attached; only clearAll reads it.
     */
    private boolean isShow;

    TeaSignPopLayout(BaseActivity activity) {
        init(activity);
    }

    public void init(BaseActivity activity) {
        Log.d(TAG, "init: activity: " + activity);
        // Inflated with no parent, so its real layout params are set in show.
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_sign_out_pop, null);
        findView();
        initConfig(activity);
        initView(activity);
        initListener();
    }

    private void initConfig(BaseActivity activity) {

    }

    private void initView(BaseActivity activity) {

    }

    private void findView() {
        popupSignOutLinearLayout = contentView.findViewById(R.id.popup_sign_out_ll);
    }

    private void initListener() {

    }

    public void show(BaseActivity activity) {
        // A View can have only one parent, so it is detached first; calling show for a new
        // activity moves it off the old one.
        hide();
        isShow = true;
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        // 366dp wide and as tall as its content, pinned bottom-left with a 12dp left margin.
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtil.dp2px(contentView.getContext(), 366), ViewGroup.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) lp).gravity = Gravity.BOTTOM | Gravity.START;
        ((FrameLayout.LayoutParams) lp).leftMargin = DisplayUtil.dp2px(contentView.getContext(), 12);
        contentView.setLayoutParams(lp);
        ViewUtil.addView(parent, contentView, ViewUtil.ViewLevel.HIGH_2);
    }

    public void hide() {
        Log.d(TAG, "hide: ");
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }

    public void addSignOutMsg(String name) {
        if (null != popupSignOutLinearLayout) {
            popupSignOutLinearLayout.addItem(name);
        }
    }

    public void clearAll() {
        if (isShow) {
            hide();
        }
    }
}
