/*
 * Keeps the blackboard button's flag at showIndex equal to whether class has ended. The flag is
 * set once at construction, then a listener re-reads it on every state change until clearAll
 * removes that listener.
 */
package com.xh.hoverbtnstu.rule.online;

import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.hoverbtnstu.view.btn.BlackBoardBtnView;

/**
 * 黑板按钮显示规则
 */
public class ClassStatusOnlineRule {
    private static final String TAG = "ClassStatusOnlineRule";

    private BlackBoardBtnView mBlackBoardBtnView;
    private int showIndex;
    //教室状态监听
    private final UpClassStateHelper.OnUpClassStateListener mOnClassStatusListener = s -> setClassStatus();

    public ClassStatusOnlineRule(BlackBoardBtnView view,int index) {
        this.mBlackBoardBtnView = view;
        this.showIndex = index;
        initView();
    }

    public void clearAll() {
        UpClassStateHelper.getInstance();
        UpClassStateHelper.removeUpStateChangeListener(mOnClassStatusListener);
    }

    private void initView() {
        // The current state is applied before registering, so the button is correct even if no
        // change event ever arrives.
        setClassStatus();
        UpClassStateHelper.getInstance();
        UpClassStateHelper.addUpStateChangeListener(mOnClassStatusListener);
    }

    private void setClassStatus() {
        mBlackBoardBtnView.setShowArray(showIndex, UpClassStateHelper.isEndUpClass());
    }

}
