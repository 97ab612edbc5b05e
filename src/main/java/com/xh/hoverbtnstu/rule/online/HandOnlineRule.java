/*
 * Turns the hands button's synced-comment mode on only while the shown activity's class is exactly
 * SynStuActivity; it starts off.
 */
package com.xh.hoverbtnstu.rule.online;

import android.app.Activity;

import com.xh.common.log.LLog;
import com.xh.hoverbtnstu.view.btn.HandsBtnView;
import com.xh.synchronous.ui.impl.SynStuActivity;

/**
 * 线上直播用的开启同步功能规则
 */
public class HandOnlineRule {

    private HandsBtnView mHandBtnView;

    private Class[] showClassArray = new Class[]{
            SynStuActivity.class
    };

    private boolean isCommentSyn = false;

    public HandOnlineRule(HandsBtnView mHandBtnView) {
        this.mHandBtnView = mHandBtnView;
        initView();
    }

    //检查目前有效状态
    public void setNowShowActivity(Activity showActivity) {
        Class nowClass = showActivity.getClass();
        boolean isShow = false;
        for (Class clazz : showClassArray) {
            // Identity comparison, so a subclass of SynStuActivity does not count as a match.
            if (clazz == nowClass) {
                isShow = true;
                break;
            }
        }
        setSync(isShow);
    }

    private void initView() {
        setSync(isCommentSyn);
    }

    private void setSync(boolean isCommentSyn) {
        LLog.d("MVideoPlayer", "setSync: isCommentSyn: " + isCommentSyn);
        // Stores the flag, then pushes it to the view, logging each change.
        this.isCommentSyn = isCommentSyn;
        mHandBtnView.setSynComment(isCommentSyn);
    }
}
