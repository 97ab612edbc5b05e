/*
 * Hides or shows the AI question button according to the simple class name of the activity it is
 * handed. The constructor pushes the starting state (not hidden) to the button. Each later
 * setNowShowActivity call recomputes the flag from scratch and forwards it, so the button reflects
 * only the most recent activity.
 */
package com.xh.hoverbtnstu.rule.smart;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.common.log.LLog;
import com.xh.hoverbtnstu.view.btn.AIQuestionBtnView;

public class AiQuestionStatusSmartRule {
    private static final String TAG = "AiQuestionStatusSmartRule";
    private AIQuestionBtnView mAiQuestionBtnView;
    /**
     * Compared with getSimpleName(), so an activity with one of these simple names hides the
     * button whatever its package.
     */
    private String[] hideClassArray = new String[]{"StuAiQAListActivity", "SynStuAiQAListActivity", "StuAiQACollectActivity", "StuAiQADetailActivity"};
    private boolean isHideAiBtn = false;

    public AiQuestionStatusSmartRule(AIQuestionBtnView aiQuestionBtnView) {
        mAiQuestionBtnView = aiQuestionBtnView;
        initView();
    }

    public void setNowShowActivity(Activity context) {
        String className = context.getClass().getSimpleName();
        boolean isHide = false;
        // The flag starts false on every call, so an activity with no match shows the button again
        // even if the previous one hid it.
        for (String s : hideClassArray) {
            if (TextUtils.equals(className, s)) {
                isHide = true;
            }
        }
        setHideStatus(isHide);
    }

    private void initView() {
        setHideStatus(isHideAiBtn);
    }

    private void setHideStatus(boolean isHideAiBtn) {
        LLog.d(TAG, "setHideStatus: isHideAiBtn: " + isHideAiBtn);
        this.isHideAiBtn = isHideAiBtn;
        mAiQuestionBtnView.setHideStatus(isHideAiBtn);
    }

    public void clearAll() {
    }
}
