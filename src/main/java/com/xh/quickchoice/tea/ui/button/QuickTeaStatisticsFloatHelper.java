/*
 * Process-wide singleton that decides when the floating count button appears for a task. init
 * stores the task id and asks the registered listener to fetch statistics. Results come in through
 * setStatisticsTotalNum, which accepts them only for the stored id; a positive count shows the
 * button on the top activity. clear resets the task and drops the button, so the next show builds
 * a new one. While QuickChoiceConfig.BFY_CLIENT is set, the show and hide paths return at once.
 */
package com.xh.quickchoice.tea.ui.button;

import android.text.TextUtils;
import android.view.View;

import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.quickchoice.common.QuickChoiceConfig;

/**
 * 快速选教统计悬浮管理类
 */
public class QuickTeaStatisticsFloatHelper {

    private static final String TAG = "QuickTeaStatisticsFloatHelper";

    /**
     * volatile lets the double-checked locking in getInstance hand a fully constructed instance to
     * other threads.
     */
    private static volatile QuickTeaStatisticsFloatHelper instance;
    private String taskId;
    private boolean topicEnable;
    private QuickChoiceStatisticsTeaLayout quickChoiceStatisticsTeaLayout;
    private OnGetTopicStatisticsInfoListener onGetTopicStatisticsInfoListener;
    private View.OnClickListener clickListener;
    private int totalNum;

    private String[] showClassName = {
            "TeacherImageActivity",
            "SynTeaActivity",
            "TeaPptDisplayActivity",
            "TeaPdfActivity",
    };

    public static QuickTeaStatisticsFloatHelper getInstance() {
        if (instance == null) {
            synchronized (QuickTeaStatisticsFloatHelper.class) {
                if (instance == null) {
                    instance = new QuickTeaStatisticsFloatHelper();
                }
            }
        }
        return instance;
    }

    private QuickTeaStatisticsFloatHelper() {
    }


    private void hideFloatLayout(boolean anim) {
        if (QuickChoiceConfig.BFY_CLIENT) {
            HLog.d("cb", "百分云不显示");
            return;
        }
        if (quickChoiceStatisticsTeaLayout != null) {
            quickChoiceStatisticsTeaLayout.hide();
        }
    }


    private void showFloatLayout() {
        if (QuickChoiceConfig.BFY_CLIENT) {
            HLog.d("cb", "百分云不显示");
            return;
        }
        BaseActivity activity = (BaseActivity) ContextMessage.getTopActivity();
        // The layout is built once, on the top activity, and gets the click listener and count
        // only at creation; later shows reuse it with its saved position.
        if (quickChoiceStatisticsTeaLayout == null && activity != null) {
            quickChoiceStatisticsTeaLayout = new QuickChoiceStatisticsTeaLayout(activity);
            quickChoiceStatisticsTeaLayout.setOnClickListener(clickListener);
            quickChoiceStatisticsTeaLayout.setTotalNum(totalNum);
        }
        HLog.d(TAG, "showFloatBtn: ");

        // show needs an activity to attach to, and without a top activity no layout is created on
        // first use.
        if (quickChoiceStatisticsTeaLayout != null && activity != null) {
            quickChoiceStatisticsTeaLayout.show(activity);
        }
    }

    private void getTeaStatisticInfo() {
        if (onGetTopicStatisticsInfoListener != null) {
            onGetTopicStatisticsInfoListener.onGetStatisticsInfo(taskId);
        }
    }


    public void init(BaseActivity baseActivity, String taskId) {
        this.taskId = taskId;
        // The request carries the new id, so an answer for an earlier task is dropped by the id
        // check in setStatisticsTotalNum.
        getTeaStatisticInfo();
    }

    public void setStatisticsTotalNum(String taskId, int totalNum) {
        // Counts for other task ids are ignored. A count of zero or less clears topicEnable and
        // leaves an already shown button as it is.
        if (TextUtils.equals(taskId, this.taskId)) {
            this.totalNum = totalNum;
            if (this.totalNum > 0) {
                this.topicEnable = true;
            } else {
                this.topicEnable = false;
            }

            if (this.topicEnable) {
                showFloatLayout();
            }
        }
    }

    public boolean isShow() {
        if (quickChoiceStatisticsTeaLayout != null
                && quickChoiceStatisticsTeaLayout.isShow()) {
            return true;
        }
        return false;
    }

    public void clear() {
        taskId = "";
        topicEnable = false;
        totalNum = 0;
        if (isShow()) {
            hideFloatLayout(true);
        }
        if (quickChoiceStatisticsTeaLayout != null) {
            quickChoiceStatisticsTeaLayout.clearAll();
        }
        // Dropping the reference means the next show creates a new layout with the current
        // listener, count and screen size.
        quickChoiceStatisticsTeaLayout = null;
    }


    public void setOnGetTopicStatisticsInfoListener(OnGetTopicStatisticsInfoListener onGetTopicStatisticsInfoListener) {
        this.onGetTopicStatisticsInfoListener = onGetTopicStatisticsInfoListener;
    }


    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public interface OnGetTopicStatisticsInfoListener {
        void onGetStatisticsInfo(String taskId);
    }
}
