/*
 * Switches one container between two list fragments, the user's own questions and the public
 * questions, using two tab views and a sliding indicator. The current tab lives in
 * curFragmentIndex; refreshTabStatus reads it to recolor both tabs, show the matching fragment and
 * move the indicator. It runs at start, on tab clicks and when the shared configuration withdraws
 * the public list. Each fragment is created on first show and afterwards only hidden and shown.
 * The constructor registers a config listener on the StuQuestionViewModel singleton that clearAll
 * removes.
 */
package com.xh.question.ui.assist;

import android.animation.ValueAnimator;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.xh.common.util.Utils;
import com.xh.question.R;
import com.xh.question.ui.fragment.QuesStuListFragment;
import com.xh.question.viewmodel.StuQuesOpenViewModel;
import com.xh.question.viewmodel.StuQuestionViewModel;
import com.xh.question.viewmodel.listener.OnConfigChangeHelper;
import com.xh.statistics.StatisticsManager;

import frame.activity.FrameActivity;
import frame.toast.UnifiedToast;
import frame.view.MultiStatusTextView;

/**
 * 用于切换我的提问，公开提问 「我的」{@link QuesStuListFragment}
 * 「公开」{@link QuesStuListFragment}
 */
public class SwitchListAssist {
    private FrameActivity mActivity;
    private MultiStatusTextView mstvMy;
    private MultiStatusTextView mstvOpen;
    private View viewIndicator;
    private int flMainResId;

    /**
     * curFragmentType
     * -1:不存在
     * 1:我的
     * 2:公开
     */
    private int curFragmentIndex = -1;
    private static final int MY_FRAGMENT_TYPE = 1;
    private static final int OPEN_FRAGMENT_TYPE = 2;

    /**
     * Null until first shown; the refresh listener skips whichever fragment has not been created
     * yet.
     */
    private QuesStuListFragment mMyFragment;
    private QuesStuListFragment mOpenFragment;

    private ValueAnimator mValueAnimator;

    /**
     * Cached configuration flags; the public tab is usable only while both are true.
     */
    private boolean isOpen;
    private boolean isCanSend;

    /**
     * 某个Fragment需要刷新时使用的监听，刷新所有已创建的列表
     */
    public NewMessageAssist.OnRefreshRequestListener getOnRefreshRequestListener() {
        return mOnRefreshRequestListener;
    }

    /**
     * Forces every fragment created so far to reload, whichever one asked.
     */
    private NewMessageAssist.OnRefreshRequestListener mOnRefreshRequestListener = () -> {
        if (mMyFragment != null)
            mMyFragment.forceToRefresh();
        if (mOpenFragment != null)
            mOpenFragment.forceToRefresh();
    };

    /** 在不使用{@link #SwitchListAssist(FrameActivity, MultiStatusTextView, MultiStatusTextView, View, int)}时
     * 必须最后调用此方法
     */
    public void clearAll() {
        StuQuestionViewModel.getInstance().removeOnConfigChangeListener(mOnConfigChangeListener);
    }

    /**
     * 切换列表辅助类
     *
     * @param activity       Activity
     * @param mstvMy         我的按钮
     * @param mstvOpen       公开按钮
     * @param viewIndicator  指示器
     * @param flMainResId    {@link FragmentTransaction}.add(@IdRes int containerViewId,@NonNull Fragment fragment)
     */
    public SwitchListAssist(FrameActivity activity, MultiStatusTextView mstvMy, MultiStatusTextView mstvOpen, View viewIndicator, int flMainResId) {
        this.mActivity = activity;
        this.mstvMy = mstvMy;
        this.mstvOpen = mstvOpen;
        this.viewIndicator = viewIndicator;
        this.flMainResId = flMainResId;
        init();
    }

    private void init() {
        initView();
        initListener();
    }

    private void initView() {
        // Index 0 is the selected color and index 1 the unselected one; only the public tab has a
        // third color, used as index 2 while the public list cannot be shown.
        mstvMy.setColorResArray(new int[]{mActivity.getResources().getColor(R.color.comm_btn_menu_text_color)
                , 0xff999999});
        mstvOpen.setColorResArray(new int[]{mActivity.getResources().getColor(R.color.comm_btn_menu_text_color)
                , 0xff999999, 0xffc4c4c4});
        isOpen = StuQuestionViewModel.getInstance().isOpen();
        isCanSend = StuQuestionViewModel.getInstance().isCanSend();

        // Starts on the user's tab unless the public list is usable and has new notes.
        curFragmentIndex = MY_FRAGMENT_TYPE;
        if (canShowOpen())
            if (StuQuesOpenViewModel.getInstance().getNewNoteCount() > 0)
                curFragmentIndex = OPEN_FRAGMENT_TYPE;

        refreshTabStatus(false);
    }

    private void initListener() {
        //onConfigChange
        StuQuestionViewModel.getInstance().addOnConfigChangeListener(mOnConfigChangeListener);

        //onClick
        mstvMy.setOnClickListener(v -> {
            //扎点
            if (mstvMy.getIndex() == 1) {
                StatisticsManager.onStatisticsClick("学生_点击_问贴列表页面_我的");
            }
            // The user's tab sits at index 1 only while unselected, so clicking the already
            // selected tab does nothing.
            if (mstvMy.getIndex() == 1) {
                curFragmentIndex = MY_FRAGMENT_TYPE;
                refreshTabStatus(true);
            }

        });
        mstvOpen.setOnClickListener(v -> {
            if (mstvOpen.getIndex() == 1) {
                StatisticsManager.onStatisticsClick("学生_点击_问贴列表页面_公开");
                curFragmentIndex = OPEN_FRAGMENT_TYPE;
                refreshTabStatus(true);
            } else if (mstvOpen.getIndex() == 2) {
                StatisticsManager.onStatisticsClick("学生_点击_问贴列表页面_公开");
                UnifiedToast.showError(
                        StuQuestionViewModel.getInstance().isCanSend() ? "暂未开放全部问贴"
                                : "老师已经关闭问贴");
            }
        });

    }

    private void refreshTabStatus(boolean anim) {
        switch (curFragmentIndex) {
            case 1://我的
                // The public tab shows index 2 when unusable and index 1 otherwise.
                mstvOpen.setColorIndex(!canShowOpen() ? 2 : 1);
                mstvMy.setColorIndex(0);
                setMyFragment();
                if (anim)
                    doAnim((mstvMy.getWidth() - viewIndicator.getWidth()) / 2);
                else {
                    // Before layout the views report zero width, so the position is computed after
                    // the indicator is laid out.
                    viewIndicator.post(() -> {
                        int x = (mstvMy.getWidth() - viewIndicator.getWidth()) / 2;
                        viewIndicator.setTranslationX(x);
                    });
                }
                break;
            case 2://公开
                mstvMy.setColorIndex(1);
                mstvOpen.setColorIndex(0);
                setOpenFragment();
                if (anim)
                    doAnim(mstvOpen.getLeft() - mstvMy.getLeft() + (mstvOpen.getWidth() - viewIndicator.getWidth()) / 2);
                else {
                    viewIndicator.post(() -> {
                        int x = (mstvOpen.getLeft() - mstvMy.getLeft() + (mstvOpen.getWidth() - viewIndicator.getWidth()) / 2);
                        viewIndicator.setTranslationX(x);
                    });
                }
                break;
        }
    }


    private void doAnim(int xto) {
        // A running animation is cancelled first so the new one starts from the indicator's
        // current position, not from a stale target.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        mValueAnimator = ValueAnimator.ofInt((int) viewIndicator.getTranslationX(), xto);
        mValueAnimator.setDuration(300);
        mValueAnimator.setInterpolator(new DecelerateInterpolator());
        mValueAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            viewIndicator.setTranslationX(value);
        });
        mValueAnimator.start();
    }


    private void setMyFragment() {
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

    private void showFragment(int id, Fragment flShow, Fragment flHide) {
        if (mActivity != null) {
            FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
            // The other fragment is hidden only if added and the shown one is added only once, so
            // switching keeps both fragments and their state.
            if (flHide != null && flHide.isAdded())
                transaction.hide(flHide);
            if (!flShow.isAdded())
                transaction.add(id, flShow);
            transaction.show(flShow);
            // commitNow throws once the activity state is saved; the fallback commits the same
            // transaction allowing state loss.
            try {
                transaction.commitNow();
            } catch (Exception e) {
                transaction.commitAllowingStateLoss();
            }
        }
    }

    private boolean canShowOpen() {
        return isCanSend && isOpen;
    }

    //onConfigChange
    private OnConfigChangeHelper.OnConfigChangeListener mOnConfigChangeListener = (canSend, isOpenQues, count) -> Utils.sHandler.post(() -> {
        if (mstvOpen != null) {
            isCanSend = canSend;
            isOpen = isOpenQues;
            // While the public list is usable, an unavailable index becomes unselected and any
            // other index stays; otherwise the tab is forced to index 2.
            mstvOpen.setColorIndex(canShowOpen() ? (mstvOpen.getIndex() == 2 ? 1 : mstvOpen.getIndex()) : 2);
            // If the public list is withdrawn while it is shown, the view moves back to the user's
            // tab with the indicator animation.
            if (!canShowOpen() && curFragmentIndex == OPEN_FRAGMENT_TYPE) {
                curFragmentIndex = MY_FRAGMENT_TYPE;
                refreshTabStatus(true);
            }
        }
    });


}
