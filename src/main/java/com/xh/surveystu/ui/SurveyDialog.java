/*
 * Dialog base that keeps the BaseActivity it was built with, so subclasses and callers can reach
 * that activity through getBaseActivity.
 */
package com.xh.surveystu.ui;

import androidx.annotation.NonNull;

import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.BaseDialog;

public class SurveyDialog extends BaseDialog {

    private BaseActivity mBaseActivity;

    public SurveyDialog(@NonNull BaseActivity context) {
        super(context);
        mBaseActivity = context;
    }

    public BaseActivity getBaseActivity() {
        return mBaseActivity;
    }
}
