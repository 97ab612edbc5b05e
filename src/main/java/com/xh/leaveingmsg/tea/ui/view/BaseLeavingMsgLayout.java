/*
 * Abstract LinearLayout base for the teacher-side leave-message panels. Every message operation
 * here is an empty no-op, so a subclass overrides only the ones it supports. Callers can hold any
 * panel through this type.
 */
package com.xh.leaveingmsg.tea.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.xh.leaveingmsg.bean.LeavingMsgBean;

public abstract class BaseLeavingMsgLayout extends LinearLayout {
    public BaseLeavingMsgLayout(Context context) {
        this(context, null);
    }

    public BaseLeavingMsgLayout(Context context, AttributeSet attrs) {
        // The two shorter constructors chain into the three-argument one with a defStyleAttr of
        // -1.
        this(context, attrs, -1);
    }

    public BaseLeavingMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 重置界面上的留言状态
     */
    public void resetView(PopTeaLeavingMsgItemView exceptView) {

    }

    /**
     * 添加一个留言item数据
     * @param bean
     */
    public void addItem(LeavingMsgBean bean) {

    }

    /**
     * 设置一个item的状态
     * @param msgId
     * @param markStatus
     */
    public void setItemStatus(long msgId, int markStatus) {

    }


    public void setOnItemClickListener(PopTeaLeavingMsgItemView.OnItemClickListener listener) {

    }


    /**
     * Package-private, unlike the other operations, so only classes in this package can call it.
     */
    void forbiddenOrAllowLeaveWord(boolean isForbidden) {

    }

    /**
     * 清空View里面的数据
     */
    public void removeView() {

    }
}
