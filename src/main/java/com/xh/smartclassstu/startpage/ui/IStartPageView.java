package com.xh.smartclassstu.startpage.ui;

import com.xh.xhcore.common.base.IBaseView;

/**
 * 启动页界面
 */
public interface IStartPageView extends IBaseView {

    /**
     * 启动接口成功
     */
    void callBackSuccess(boolean presentByDate);

    /**
     * 启动接口失败
     */
    void callBackHasError(int code, String msg);

    /**
     * 设置当前角色成功
     */
    void setRoleSuccess();
}
