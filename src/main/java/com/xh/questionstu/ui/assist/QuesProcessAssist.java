package com.xh.questionstu.ui.assist;

import com.xh.common.base.BaseActivity;

/**
 * Shows and hides the question-note screens' progress while notes load or send, through the
 * screen's own progress dialog.
 */
public class QuesProcessAssist {
    private final BaseActivity mActivity;

    public QuesProcessAssist(BaseActivity activity) {
        // Progress calls go straight to this activity's own dialog.
        mActivity = activity;
    }

    public void showProgress() {
        mActivity.showProgress();
    }

    public void hideProgress() {
        mActivity.hideProgress();
    }
}
