/*
 * Drives a two-tab header, My and Open, that switches one container between two lazily created
 * QuesStuListFragment instances and slides an indicator view under the chosen tab. The page starts
 * on My unless Open is allowed and has new notes. Taps and config changes set curFragmentIndex and
 * then call refreshTabStatus, which recolors the tabs, shows the fragment and moves the indicator.
 * Open is allowed only while both the send and open flags are true, and losing either while Open
 * is showing flips the page back to My.
 */
package com.xh.questionstu.ui.assist;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.Utils;
import com.xh.questionstu.R;
import com.xh.questionstu.ui.fragment.QuesStuListFragment;
import com.xh.questionstu.viewmodel.StuQuesOpenViewModel;
import com.xh.questionstu.viewmodel.StuQuestionViewModel;
import com.xh.questionstu.viewmodel.listener.OnConfigChangeHelper;
import com.xh.statistics.StatisticsManager;

import frame.activity.FrameActivity;
import frame.toast.UnifiedToast;
import frame.view.MultiStatusTextView;

public class SwitchListAssist {

    private static final int MY_FRAGMENT_TYPE = 1;
    private static final int OPEN_FRAGMENT_TYPE = 2;

    // 标识该页面当前展示的是哪一个Fragment
    private int curFragmentIndex = -1;

    private ValueAnimator mValueAnimator;

    private QuesStuListFragment mMyFragment;
    private QuesStuListFragment mOpenFragment;

    private boolean isCanSend;
    private boolean isOpen;

    private int flMainResId;

    private FrameActivity mActivity;

    private MultiStatusTextView mstvMy;
    private MultiStatusTextView mstvOpen;
    private View viewIndicator;

    public SwitchListAssist(FrameActivity activity, MultiStatusTextView mstvMy, MultiStatusTextView mstvOpen, View viewIndicator, int flResId){
        this.mActivity = activity;
        this.mstvMy = mstvMy;
        this.mstvOpen = mstvOpen;
        this.viewIndicator = viewIndicator;
        this.flMainResId = flResId;
        init();
    }

    private void init() {
        initView();
        initListener();
    }

    private void initView() {
        // Color index 0 marks the shown tab and 1 a tappable tab; Open has a third entry, index 2,
        // used when it is not allowed.
        mstvMy.setColorResArray(new int[]{mActivity.getResources().getColor(R.color.comm_btn_menu_text_color), -6710887});
        mstvOpen.setColorResArray(new int[]{mActivity.getResources().getColor(R.color.comm_btn_menu_text_color), -6710887, -3881788});
        isOpen = StuQuestionViewModel.getInstance().isOpen();
        isCanSend = StuQuestionViewModel.getInstance().isCanSend();
        curFragmentIndex = MY_FRAGMENT_TYPE;

        // Opens on the Open tab when it is allowed and has new notes.
        if (canShowOpen() && StuQuesOpenViewModel.getInstance().getNewNoteCount() > 0){
            curFragmentIndex = OPEN_FRAGMENT_TYPE;
        }
        // No animation at start; the indicator is placed after layout.
        refreshTabStatus(false);
    }

    private void initListener() {
        StuQuestionViewModel.getInstance().addOnConfigChangeListener(mOnConfigChangeListener);
        mstvMy.setOnClickListener(v -> {
            // Only index 1 switches tabs, so tapping the tab already shown (index 0) does nothing
            // but tracking.
            if (mstvMy.getIndex() == 1) {
                StatisticsManager.onStatisticsClick("学生_点击_问贴列表页面_我的");
                curFragmentIndex = MY_FRAGMENT_TYPE;
                refreshTabStatus(true);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mstvOpen.setOnClickListener(v -> {
            if (mstvOpen.getIndex() == 1) {
                StatisticsManager.onStatisticsClick("学生_点击_问贴列表页面_公开");
                curFragmentIndex = OPEN_FRAGMENT_TYPE;
                refreshTabStatus(true);
            } else if (mstvOpen.getIndex() == 2) {
                StatisticsManager.onStatisticsClick("学生_点击_问贴列表页面_公开");
                UnifiedToast.showError(StuQuestionViewModel.getInstance().isCanSend() ? "暂未开放全部问贴" : "老师已经关闭问贴");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void refreshTabStatus(boolean isAnim) {
        switch (curFragmentIndex) {
            case MY_FRAGMENT_TYPE:
                mstvOpen.setColorIndex(canShowOpen() ? 1 : 2);
                mstvMy.setColorIndex(0);
                setMyFragment();
                if (isAnim) {
                    // Centers the indicator under My: with My 200 px wide and an indicator 40 px
                    // wide, startX is (200 - 40) / 2 = 80.
                    int startX = (mstvMy.getWidth() - viewIndicator.getWidth()) / 2;
                    doAnim(startX);
                } else {
                    // Posted so widths are read after layout; before it they can be 0.
                    viewIndicator.post(() ->{
                        int startX = (mstvMy.getWidth() - viewIndicator.getWidth()) / 2;
                        viewIndicator.setTranslationX(startX);
                    });
                }
                break;
            case OPEN_FRAGMENT_TYPE:
                mstvMy.setColorIndex(1);
                mstvOpen.setColorIndex(0);
                setOpenFragment();
                if (isAnim) {
                    // Adds Open's left offset from My to the centering, taking My's left as the
                    // origin; with Open 200 px to the right and the same widths, endX is 200 + 80
                    // = 280.
                    int endX = (mstvOpen.getLeft() - mstvMy.getLeft()) + (mstvOpen.getWidth() - viewIndicator.getWidth()) / 2;
                    doAnim(endX);
                } else {
                    viewIndicator.post(() -> {
                        int endX = (mstvOpen.getLeft() - mstvMy.getLeft()) + (mstvOpen.getWidth() - viewIndicator.getWidth()) / 2;
                        viewIndicator.setTranslationX(endX);
                    });
                }
                break;
        }
    }

    private void doAnim(int end) {
        // Cancels a running slide so two animators never write translationX at once; the new one
        // starts from the current position, so an interrupted slide continues from where it
        // stopped.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt((int) viewIndicator.getTranslationX(), end);
        valueAnimator.setDuration(300);

        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            int value = Integer.parseInt(animation.getAnimatedValue().toString());
            viewIndicator.setTranslationX(value);
        });

        valueAnimator.start();
        mValueAnimator = valueAnimator;
    }

    private void setMyFragment() {
        // Created on first use only, so each tab keeps one fragment for the life of this object.
        if (mMyFragment == null) {
            mMyFragment = new QuesStuListFragment();
            mMyFragment.setMyOrOpen(true);
        }
        showFragment(flMainResId, mMyFragment, mOpenFragment);
    }

    private void setOpenFragment() {
        if (mOpenFragment == null) {
            mOpenFragment = new QuesStuListFragment();
            mOpenFragment.setMyOrOpen(false);
        }
        showFragment(flMainResId, mOpenFragment, mMyFragment);
    }

    /**
     * Hides the other fragment if it is added, adds this one on first show, then shows it;
     * commitNow applies it at once, and if that throws, the same transaction is committed allowing
     * state loss.
     */
    private void showFragment(int containerViewId, Fragment showFragment, Fragment hideFragment) {
        if (mActivity != null) {
            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
            if (hideFragment != null && hideFragment.isAdded()) {
                ft.hide(hideFragment);
            }
            if (!showFragment.isAdded()) {
                ft.add(containerViewId, showFragment);
            }
            ft.show(showFragment);
            try {
                ft.commitNow();
            } catch (Exception e) {
                ft.commitAllowingStateLoss();
            }
        }
    }

    // --------------------------------------- OnConfigChangeListener ---------------------------------------

    private OnConfigChangeHelper.OnConfigChangeListener mOnConfigChangeListener = (canSend, isOpen, configCode) -> Utils.sHandler.post(() -> {
        if (mstvOpen == null) return;
        this.isCanSend = canSend;
        this.isOpen = isOpen;
        // When Open is allowed, a disabled Open (2) becomes tappable (1) and 0 or 1 is kept; when
        // not allowed it becomes 2.
        mstvOpen.setColorIndex(canShowOpen() ? (mstvOpen.getIndex() == 2 ? 1 : mstvOpen.getIndex()) : 2);
        // If Open was showing and is no longer allowed, the page animates back to My.
        if (!canShowOpen() && curFragmentIndex == OPEN_FRAGMENT_TYPE) {
            curFragmentIndex = MY_FRAGMENT_TYPE;
            refreshTabStatus(true);
        }
    });

    /**
     * Removes only the config listener; the fragments are left as they are.
     */
    public void clearAll(){
        StuQuestionViewModel.getInstance().removeOnConfigChangeListener(mOnConfigChangeListener);
    }

    // --------------------------------------- OnRefreshRequestListener ---------------------------------------

    private NewMessageAssist.OnRefreshRequestListener mOnRefreshRequestListener = () -> {
        // Force-refreshes whichever fragments have been created; a tab never shown has none and is
        // skipped.
        if (mMyFragment != null) {
            mMyFragment.forceToRefresh();
        }
        if (mOpenFragment != null) {
            mOpenFragment.forceToRefresh();
        }
    };

    /**
     * Hands out the same listener instance, typed as NewMessageAssist.OnRefreshRequestListener.
     */
    public NewMessageAssist.OnRefreshRequestListener getOnRefreshRequestListener(){
        return mOnRefreshRequestListener;
    }

    private boolean canShowOpen() {
        return isCanSend && isOpen;
    }
}
