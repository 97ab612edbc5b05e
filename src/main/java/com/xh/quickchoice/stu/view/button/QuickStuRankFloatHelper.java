/*
 * Process-wide singleton that gets a student's rank for a task and shows it as a floating badge on
 * the top activity. init and refresh ask the registered OnGetStuRankInfoListener for the rank of
 * the stored task id. The result comes back through setStuRankNum, which shows the badge only for
 * a positive rank. When QuickChoiceConfig.BFY_CLIENT is set, showing and hiding only log and
 * return. clear resets the task and rank and drops the layout, so the next show builds a new one
 * at its default position.
 */
package com.xh.quickchoice.stu.view.button;

import android.view.View;

import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.quickchoice.common.QuickChoiceConfig;

public class QuickStuRankFloatHelper {
    private static final String TAG = "QuickTeaStatisticsFloatHelper";

    /**
     * volatile makes a fully built instance visible to other threads after the double-checked lock
     * below.
     */
    private static volatile QuickStuRankFloatHelper instance;
    private QuickChoiceRankStuLayout quickChoiceRankStuLayout;
    private int rank;
    private View.OnClickListener clickListener;
    private String taskId;

    public static QuickStuRankFloatHelper getInstance() {
        if (null == instance) {
            synchronized (QuickStuRankFloatHelper.class) {
                if (null == instance) {
                    instance = new QuickStuRankFloatHelper();
                }
            }
        }
        return instance;
    }

    private QuickStuRankFloatHelper() {
    }

    private void hideFloatLayout(boolean isDestroy) {
        // With this flag set the badge is never touched, so hiding does nothing either.
        if(QuickChoiceConfig.BFY_CLIENT){
            HLog.d("cb","百分云不显示");
            return;
        }
        HLog.d(TAG, "hideFloatLayout");
        if (quickChoiceRankStuLayout != null) {
            quickChoiceRankStuLayout.hide();
        }
    }


    private void showFloatLayout() {
        if(QuickChoiceConfig.BFY_CLIENT){
            HLog.d("cb","百分云不显示");
            return;
        }
        BaseActivity activity = (BaseActivity) ContextMessage.getTopActivity();
        if (activity != null) {
            // The click listener is passed on only when the layout is created, so a listener set
            // later reaches only the next layout.
            if (quickChoiceRankStuLayout == null) {
                quickChoiceRankStuLayout = new QuickChoiceRankStuLayout(activity);
                quickChoiceRankStuLayout.setOnClickListener(clickListener);
            }

            quickChoiceRankStuLayout.setRank(rank);
            HLog.d(TAG, "showFloatBtn: ");
            if (quickChoiceRankStuLayout != null) {
                quickChoiceRankStuLayout.show(activity);
            }
        }
    }

    private OnGetStuRankInfoListener onGetStuRankInfoListener;

    private void getStuRankInfo() {
        if (onGetStuRankInfoListener != null) {
            onGetStuRankInfoListener.onGetStuRankInfo(this.taskId);
        }
    }

    public void init(BaseActivity baseActivity, String taskId) {
        this.taskId = taskId;
        getStuRankInfo();
    }

    public void setStuRankNum(int rank) {
        this.rank = rank;
        // A rank of zero or less only logs. A badge already on screen is left showing its previous
        // rank.
        if (rank <= 0) {
            HLog.d(TAG, "排名不大于0不展示");
        } else {
            showFloatLayout();
        }
    }

    public boolean isShow() {
        return quickChoiceRankStuLayout != null && quickChoiceRankStuLayout.isShow();
    }

    /**
     * An empty id and zero rank mark the state as cleared. The badge is hidden before its layout
     * is dropped so no view is left attached.
     */
    public void clear() {
        this.taskId = "";
        this.rank = 0;
        if (isShow()) {
            hideFloatLayout(true);
        }
        if (quickChoiceRankStuLayout != null) {
            quickChoiceRankStuLayout.clearAll();
        }
        quickChoiceRankStuLayout = null;
    }

    public void setOnGetStuRankInfoListener(OnGetStuRankInfoListener onGetStuRankInfoListener) {
        this.onGetStuRankInfoListener = onGetStuRankInfoListener;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void refresh() {
        getStuRankInfo();
    }

    public int getRank() {
        return rank;
    }

    public interface OnGetStuRankInfoListener {
        public void onGetStuRankInfo(String taskId);
    }
}
