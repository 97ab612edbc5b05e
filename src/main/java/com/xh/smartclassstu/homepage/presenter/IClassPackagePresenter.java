/*
 * Adds to the base presenter one error callback that takes a code and a message.
 */
package com.xh.smartclassstu.homepage.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

/**
 * 课堂包列表业务接口
 */
public interface IClassPackagePresenter extends IBasePresenter {

    void callBackHasError(int code, String msg);
}
