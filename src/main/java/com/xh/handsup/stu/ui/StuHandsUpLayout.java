/*
 * Student-side overlay that shows the raised-hand state and lets the student withdraw it. It is
 * not a view but a hand-up status listener: show() inflates a fresh layout, registers itself with
 * OnHandsUpStatusHelper and adds the layout to the current activity at a high level, while hide()
 * calls the stored cancel listener, unregisters and detaches the layout. When the helper reports
 * onHandsUpClick, the row becomes visible, the countdown ring starts and the helper's cancel
 * listener is kept. Tapping the row cancels through that listener, reopens the overlay and
 * forwards the click.
 */
package com.xh.handsup.stu.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.handsup_module.R;

import frame.utils.ViewUtil;

public class StuHandsUpLayout extends OnHandsUpStatusHelper.OnHandsUpStatusListener implements View.OnClickListener {

    private static String TAG = StuHandsUpLayout.class.getSimpleName();

    //举手提示,举手后学生可通过点击图标取消举手
    private LinearLayout llHandsUp;
    private View mContentView;
    private RevokeHandsView mRevokeHandsView;
    @Nullable
    private View.OnClickListener listener;
    /**
     * Set only in onHandsUpClick and not cleared by hide, so it stays in place across show/hide
     * cycles.
     */
    private OnHandsUpStatusHelper.OnHandsUpCancleListener mHandsUpCancleListener;

    /**
     * stu侧显示举手界面
     */
    public void show() {
        HLog.d(TAG, "显示 StuHandsUpLayout");
        // Every show first tears down any earlier instance, so the helper never holds this
        // listener twice and only one layout is attached.
        hide();
        init();

        BaseActivity activity = AppManager.getAppManager().currentActivity();
        // With no current activity the listener is still registered, but no layout is attached.
        if (activity == null) {
            return;
        }
        ViewUtil.addView((ViewGroup) activity.getContentView(), mContentView, ViewUtil.ViewLevel.HIGH);
    }

    private void init() {
        // Inflated without a parent; ViewUtil.addView supplies one afterwards.
        mContentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.stu_hands_up_layout, null);
        findView();

        OnHandsUpStatusHelper.getInstance().addHandsUpStatusListener(this);
    }

    private void findView() {
        llHandsUp = (LinearLayout) mContentView.findViewById(R.id.ll_hands_up);
        mRevokeHandsView = (RevokeHandsView) mContentView.findViewById(R.id.rhv);
        llHandsUp.setOnClickListener(this);
    }

    public void hide() {
        HLog.d(TAG, "举手界面隐藏!");
        // Runs on every hide, including the one at the start of show().
        if (null != mHandsUpCancleListener) {
            mHandsUpCancleListener.onHandsUpCancel();
        }
        OnHandsUpStatusHelper.getInstance().removeHandsUpStatusListener(this);
        ViewUtil.removeFromParent(mContentView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_hands_up) {
            // A rejected quick repeat is still tracked, but nothing else happens.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            HLog.d(TAG, "点击取消举手");
            if (null != mHandsUpCancleListener){
                mHandsUpCancleListener.onHandsUpCancel();
            }
            // Reopening goes through show(), which calls hide() first, so the cancel listener is
            // reached again there.
            openHandsUp();
            if (listener != null) {
                listener.onClick(v);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void handsUp() {
        // Needs show() to have run first, because llHandsUp and mRevokeHandsView are only looked
        // up in findView.
        llHandsUp.setVisibility(View.VISIBLE);
        mRevokeHandsView.start();
    }

    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        this.listener = listener;
    }

    public void closeHandsUp() {
        // show and hide are only reached through ViewHandler.runOnMain from these two methods and
        // the click path.
        ViewHandler.runOnMain(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    public void openHandsUp() {
        ViewHandler.runOnMain(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    @Override
    public void onHandsUpClick(OnHandsUpStatusHelper.OnHandsUpCancleListener handsUpCancleListener) {
        handsUp();
        // The listener is stored after the ring starts, and it replaces any earlier one.
        mHandsUpCancleListener = handsUpCancleListener;
    }
}
