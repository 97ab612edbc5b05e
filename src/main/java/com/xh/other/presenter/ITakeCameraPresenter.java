/*
 * Presenter contract that adds no members to IBasePresenter; TakeCameraPresenter implements it.
 */
package com.xh.other.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface ITakeCameraPresenter  extends IBasePresenter {

}
