/*
 * Shared base for sync fragments: sendPageAnswerInfo is an empty hook, and restorePageAnswerInfo
 * logs and calls RestoreStrokesManager.resetLastMa, so overriding subclasses call super before
 * they replay their own restored data.
 */
package com.xh.business_module.synchronous.ui.impl.base;

import android.util.Log;

import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.common.base.BaseFragment;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * 同步的基类
 */

public abstract class BaseSynFragment<V, T extends XhBasePresenter<V>> extends BaseFragment<V, T> {

    private static final String TAG = "BaseSynFragment";

    /**
     * 同步: 发送页面答题信息，由子类实现
     *
     * @param pageIndex
     */
    public void sendPageAnswerInfo(int pageIndex) {
    }

    /**
     * 同步: 学生重连后恢复信息
     *
     * @param channelPageInfoBean
     */
    public void restorePageAnswerInfo(ChannelPageInfoBean channelPageInfoBean) {
        Log.d(TAG, "同步: 学生刚上线，然后接收到了老师发来的所有信息");
        RestoreStrokesManager.getInstance().resetLastMa();
    }

}
