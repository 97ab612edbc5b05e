/*
 * Empty presenter for ITakeCameraView; TakeCameraActivity creates it and keeps all camera logic
 * itself.
 */
package com.xh.other.presenter.impl;

import com.xh.other.presenter.ITakeCameraPresenter;
import com.xh.other.ui.ITakeCameraView;
import com.xh.xhcore.common.base.XhBasePresenter;

public class TakeCameraPresenter extends XhBasePresenter<ITakeCameraView> implements ITakeCameraPresenter {

}
