/*
 * Shows and hides one floating survey button through the FixedBtnManager singleton, building the
 * SurveyButtonLayout on the first show and reusing it after that. show records the activity and
 * registers a configuration listener on it. dismiss hides the button, can also remove the layout
 * from that activity, unregisters the listener and forgets the activity. The click listener is
 * stored so it survives until clearAll, which drops the layout, the listener and the activity, so
 * the next show builds a fresh button.
 */
package com.xh.survey.ui.button;

import android.view.View;

import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.stuhoverbtn.FixedBtnManager;

public class SurveyFloatHelper {

    private BaseActivity curActivity;
    private SurveyButtonLayout mSurveyButtonLayout;
    private View.OnClickListener mClickListener;
    /**
     * On a configuration change a visible button is hidden without recycling and shown again on
     * the same activity, which also registers this listener again because dismiss removed it.
     */
    private BaseActivity.OnConfigurationChangedListener mConfigurationChangedListener = (activity, configuration) -> {
        if (isShow()) {
            dismiss(false);
            show(activity);
        }
    };

    public SurveyFloatHelper() {
    }

    public void show(BaseActivity activity) {

        HLog.d("SurveyFloatHelper", "SurveyManager show: activity = " + activity);
        this.curActivity = activity;
        if (null == mSurveyButtonLayout) {
            mSurveyButtonLayout = new SurveyButtonLayout(activity);
            if (null != mClickListener) {
                mSurveyButtonLayout.setOnClickListener(mClickListener);
            }
        }

        FixedBtnManager.getInstance().show(curActivity, mSurveyButtonLayout);
        curActivity.addOnConfigurationChangedListener(mConfigurationChangedListener);
    }

    public void dismiss(boolean isRecycle) {
        if (null != mSurveyButtonLayout) {
            FixedBtnManager.getInstance().dismiss(mSurveyButtonLayout);
            // removeLayout needs curActivity, so it must run before the field is cleared below.
            if (isRecycle && null != curActivity) {
                FixedBtnManager.getInstance().removeLayout(curActivity, mSurveyButtonLayout);
            }
            if (null != curActivity) {
                curActivity.removeOnConfigurationChangedListener(mConfigurationChangedListener);
            }
            curActivity = null;
        }
    }

    /**
     * Kept until clearAll; a listener set before the first show is applied when the layout is built.
     */
    public void setOnClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
        if (null != mSurveyButtonLayout) {
            mSurveyButtonLayout.setOnClickListener(clickListener);
        }
    }

    public boolean isShow() {
        return mSurveyButtonLayout != null && mSurveyButtonLayout.isShow();
    }

    public void clearAll() {
        if (null != mSurveyButtonLayout) {
            mSurveyButtonLayout.clearAll();
        }
        mSurveyButtonLayout = null;
        mClickListener = null;
        curActivity = null;
    }

}
