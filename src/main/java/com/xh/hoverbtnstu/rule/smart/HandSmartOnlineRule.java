/*
 * Turns on the hands button's synComment flag only while the activity passed in is exactly
 * SynStuActivity. The constructor starts it off, and each call replaces the previous result.
 */
package com.xh.hoverbtnstu.rule.smart;

import android.app.Activity;

import com.xh.common.log.LLog;
import com.xh.hoverbtnstu.view.btn.HandsBtnView;
import com.xh.synchronous.ui.impl.SynStuActivity;

public class HandSmartOnlineRule {

    private HandsBtnView mHandBtnView;

    /**
     * Matched by class identity with ==, so a subclass of SynStuActivity does not count.
     */
    private Class[] showClassArray = new Class[]{SynStuActivity.class};

    private boolean isCommentSyn = false;

    public HandSmartOnlineRule(HandsBtnView handBtnView) {
        mHandBtnView = handBtnView;
        initView();
    }

    public void setNowShowActivity(Activity context) {
        boolean isSyn = false;
        Class<? extends Activity> className = context.getClass();
        for (Class clazz : showClassArray) {
            if (clazz == className) {
                isSyn = true;
            }
        }
        setSync(isSyn);
    }

    private void initView() {
        setSync(isCommentSyn);
    }

    private void setSync(boolean isSync) {
        LLog.d("MVideoPlayer", "setSync: isCommentSyn: " + isSync);
        isCommentSyn = isSync;
        mHandBtnView.setSynComment(isCommentSyn);
    }

}
