/*
 * Turns on the note button's choice mode only while the activity passed to setNowShowActivity has
 * one of the listed simple names. The constructor starts it off, and each call replaces the
 * previous result.
 */
package com.xh.hoverbtnstu.rule.smart;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.common.log.LLog;
import com.xh.hoverbtnstu.view.btn.NoteBtnView;

public class WenDaStatusSmartRule {
    private static final String TAG = "ChoiceStatusSmartRule";
    private NoteBtnView mNoteBtnView;

    /**
     * Matched by simple name only, so the package is ignored.
     */
    private String[] showClassArray = new String[]{"StuWendaListActivity", "StuWendaDetailActivity", "TotalAskQuestionActivity", "SingleAskQuestionActivity", "EditPictureActivity"};


    private boolean isShowChoice = false;

    public WenDaStatusSmartRule(NoteBtnView wenDaBtnView) {
        mNoteBtnView = wenDaBtnView;
        initView();
    }

    public void setNowShowActivity(Activity context) {
        String className = context.getClass().getSimpleName();
        boolean isShow = false;
        // A match sets the flag, and no match turns choice mode off again.
        for (String s : showClassArray) {
            if (TextUtils.equals(className, s)) {
                isShow = true;
            }
        }
        setShowChoice(isShow);
    }

    private void initView() {
        setShowChoice(isShowChoice);
    }

    private void setShowChoice(boolean isShowChoice) {
        LLog.d(TAG, "setShowChoice: isShowChoice: " + isShowChoice);
        this.isShowChoice = isShowChoice;
        mNoteBtnView.setShowChoice(isShowChoice);
    }

    public void clearAll() {
    }
}
