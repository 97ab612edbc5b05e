/*
 * The view calls startUp and setCurrentRole, and the model answers each through its matching
 * success or failure method.
 */
package com.xh.smartclassstu.startpage.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

/**
 * 启动页业务接口：请求由界面发起，结果由 model 回调
 */
public interface IStartPagePresenter extends IBasePresenter {

    void startUp();

    /**
     * presentByDate is the flag that the start response carries.
     */
    void startPageCallBackSuccess(boolean presentByDate);

    void startPageHasError(int code, String msg);

    void setCurrentRole(boolean isSuperRole);

    void setCurrentRoleSuccess();

    void setCurrentRoleFailed(int code, String msg);
}
