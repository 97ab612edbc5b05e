/*
 * Turns on the note button's choice mode whenever the activity now shown has one of the listed
 * simple class names, and turns it off for any other activity.
 */
package com.xh.hoverbtnstu.rule.online;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.common.log.LLog;
import com.xh.hoverbtnstu.view.btn.NoteBtnView;

public class WenDaStatusOnlineRule {

    private static final String TAG = "ChoiceStatusOnlineRule";

    private NoteBtnView mNoteBtnView;

    /**
     * Matched by simple name only, so a class with the same simple name in any package also
     * matches.
     */
    private String[] showClassArray = {
            "StuWendaListActivity",
            "StuWendaDetailActivity",
            "TotalAskQuestionActivity",
            "SingleAskQuestionActivity",
            "EditPictureActivity",
    };
    private boolean isShowChoice = false;

    public WenDaStatusOnlineRule(NoteBtnView mNoteBtnView) {
        this.mNoteBtnView = mNoteBtnView;

        initView();
    }

    /**
     * Nothing to release, because this rule registers no listener.
     */
    public void clearAll() {

    }


    public void setNowShowActivity(Activity activity) {
        boolean isShow = false;
        // For example, showing StuWendaDetailActivity gives isShow true; an activity not in the
        // list gives false.
        String nowClass = activity.getClass().getSimpleName();
        for (String clazz : showClassArray) {
            if (TextUtils.equals(nowClass, clazz)) {
                isShow = true;
                break;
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

}
