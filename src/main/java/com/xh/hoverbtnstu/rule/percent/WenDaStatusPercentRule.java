/*
 * Turns on the note button's choice state only on the listed question-and-answer pages. Matching
 * uses the activity's simple class name, so a class with the same name from any package also
 * matches.
 */
package com.xh.hoverbtnstu.rule.percent;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.common.log.LLog;
import com.xh.hoverbtnstu.view.btn.NoteBtnView;

/**
 * 根据当前页面是否为问答相关页面，控制笔记按钮的显示
 */
public class WenDaStatusPercentRule {

    /**
     * Names are compared case-sensitively with TextUtils.equals; an anonymous activity class has
     * an empty simple name and matches none.
     */
    private String[] showClassArray = new String[]{"StuWendaListActivity", "StuWendaDetailActivity", "TotalAskQuestionActivity", "SingleAskQuestionActivity", "EditPictureActivity"};
    private NoteBtnView mNoteBtnView;
    private boolean isShowChoice = false;
    private static final String TAG = "ChoiceStatusPercentRule";

    public WenDaStatusPercentRule(NoteBtnView mNoteBtnView) {
        this.mNoteBtnView = mNoteBtnView;

        initView();
    }
    public void setNowShowActivity(Activity activity) {
        String className = activity.getClass().getSimpleName();
        boolean isShow = false;
        for (String aClass : showClassArray) {
            if (TextUtils.equals(className, aClass)) {
                isShow = true;
                break;
            }
        }
        setShowChoice(isShow);
    }

    /**
     * The rule holds no listener, so there is nothing to release.
     */
    public void clearAll() {
    }

    private void initView() {
        // Starts false, so the note button begins without the choice state until a page is
        // reported.
        setShowChoice(isShowChoice);
    }
    private void setShowChoice(boolean isShowChoice) {
        LLog.d(TAG, "setShowChoice: isShowChoice: " + isShowChoice);
        this.isShowChoice = isShowChoice;
        mNoteBtnView.setShowChoice(isShowChoice);
    }
}
