/*
 * Manages one QuickChoiceButtonLayout for a BaseActivity, placing it at the centre of an optional
 * anchor view and keeping it shown when the configuration changes. show creates the layout once,
 * finds the anchor's centre on screen and registers a configuration listener on the activity.
 * dismiss unregisters that listener and removes the button only when asked. On a configuration
 * change the listener calls show again with no anchor, so the layout keeps its stored position and
 * only fits it inside the new screen bounds.
 */
package com.xh.quickchoice.stu.view.button;

import android.content.res.Configuration;
import android.view.View;

import com.xh.common.base.BaseActivity;

public class QuickChoiceFloatHelper {

    private BaseActivity curActivity;
    private QuickChoiceButtonLayout mSurveyButtonLayout;

    public void show(BaseActivity baseActivity, View locationView) {
        curActivity = baseActivity;
        if (mSurveyButtonLayout == null) {
            mSurveyButtonLayout = new QuickChoiceButtonLayout(curActivity);
        }
        // -1 tells the layout that no anchor was given, so it uses its stored or default corner
        // position.
        int viewX = -1;
        int viewY = -1;
        if (locationView != null) {
            int[] loc = new int[2];
            locationView.getLocationOnScreen(loc);
            // Centre of the anchor in screen coordinates, e.g. left 100 and width 80 give 140.
            viewX = loc[0] + locationView.getWidth() / 2;
            viewY = loc[1] + locationView.getHeight() / 2;
        }
        mSurveyButtonLayout.show(baseActivity, viewX, viewY);
        curActivity.addOnConfigurationChangedListener(mConfigurationChangedListener);
    }

    public void setEnable(boolean enable) {

    }

    /**
     * gone false keeps the button attached and only detaches from the activity. The configuration
     * listener relies on this before it calls show again.
     */
    public void dismiss(boolean gone) {
        if (mSurveyButtonLayout != null) {
            if (gone && curActivity != null) {
                mSurveyButtonLayout.hide();
            }
            if (curActivity != null) {
                curActivity.removeOnConfigurationChangedListener(mConfigurationChangedListener);
            }
            curActivity = null;
        }
    }

    /**
     * Drops the stored position, so the next show uses the anchor again. The button stays where it
     * is.
     */
    public void close() {
        if (mSurveyButtonLayout != null) {
            mSurveyButtonLayout.resetInfo();
        }
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        if (mSurveyButtonLayout != null) {
            mSurveyButtonLayout.setOnClickListener(clickListener);
        }
    }

    public boolean isShow() {
        return mSurveyButtonLayout != null && mSurveyButtonLayout.isShow();
    }

    public void clearAll() {
        if (mSurveyButtonLayout != null) {
            mSurveyButtonLayout.clearAll();
        }
        mSurveyButtonLayout = null;
        curActivity = null;
    }

    private BaseActivity.OnConfigurationChangedListener mConfigurationChangedListener = new BaseActivity.OnConfigurationChangedListener() {
        @Override
        public void onConfigurationChanged(BaseActivity activity, Configuration configuration) {
            // A null anchor keeps the last dragged position, and show fits it inside the new
            // screen size.
            if (isShow()) {
                dismiss(false);
                show(activity, null);
            }
        }
    };
}
