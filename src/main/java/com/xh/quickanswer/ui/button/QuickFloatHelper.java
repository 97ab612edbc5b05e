/*
 * Shows and hides the floating quick-answer button on one activity at a time through
 * FixedBtnManager. show creates the button layout once and reuses it, and registers a
 * configuration listener. While the button is visible, that listener hides it without removing the
 * layout and shows it again on the same activity. dismiss removes the listener and forgets the
 * activity; clearAll drops the layout so the next show builds a new one.
 */
package com.xh.quickanswer.ui.button;

import android.view.View;

import com.xh.common.base.BaseActivity;
import com.xh.stuhoverbtn.FixedBtnManager;

public class QuickFloatHelper {

    private QuickButtonLayout mSurveyButtonLayout;

    private BaseActivity curActivity;
    // Re-attaches the float button after a configuration change
    private BaseActivity.OnConfigurationChangedListener mConfigurationChangedListener = (context, newConfig) -> {
        if (isShow()) {
            dismiss(false);
            show(context);
        }
    };

    public QuickFloatHelper() {

    }

    public void show(BaseActivity activity) {
        curActivity = activity;
        if (null == mSurveyButtonLayout) {
            mSurveyButtonLayout = new QuickButtonLayout(activity);
        }
        FixedBtnManager.getInstance().show(curActivity, mSurveyButtonLayout);
        curActivity.addOnConfigurationChangedListener(mConfigurationChangedListener);
    }

    /**
     * With clearFloatBtn false the layout is only hidden, as the configuration listener needs;
     * true also removes it from the activity.
     */
    public void dismiss(boolean clearFloatBtn) {
        if (null != mSurveyButtonLayout) {
            FixedBtnManager.getInstance().dismiss(mSurveyButtonLayout);
            if (clearFloatBtn && null != curActivity) {
                FixedBtnManager.getInstance().removeLayout(curActivity, mSurveyButtonLayout);
            }
            if (null != curActivity) {
                curActivity.removeOnConfigurationChangedListener(mConfigurationChangedListener);
            }
            curActivity = null;
        }
    }

    /**
     * Has no effect before the first show, because the layout does not exist until then.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        if (null != mSurveyButtonLayout) {
            mSurveyButtonLayout.setOnClickListener(listener);
        }
    }

    public boolean isShow() {
        return null != mSurveyButtonLayout && mSurveyButtonLayout.isShow();
    }

    public void clearAll() {
        if (null != mSurveyButtonLayout) {
            mSurveyButtonLayout.clearAll();
        }
        mSurveyButtonLayout = null;
        curActivity = null;
    }

}
