/*
 * Mediates between the start page view and StartPageModel. The constructor builds the model with
 * this presenter as its callback target. View requests are forwarded to the model, and the model's
 * results are passed back to the view. Error and role results are dropped when the base
 * presenter's view reference is null.
 */
package com.xh.smartclassstu.startpage.presenter.impl;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ToastUtils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.smartclassstu.startpage.model.IStartPageModel;
import com.xh.smartclassstu.startpage.model.impl.StartPageModel;
import com.xh.smartclassstu.startpage.presenter.IStartPagePresenter;
import com.xh.smartclassstu.startpage.ui.IStartPageView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * @Description: 注册presentor
 */
public class StartPagePresenter extends XhBasePresenter<IStartPageView> implements IStartPagePresenter {
    private IStartPageView startPageView;
    private IStartPageModel startPageModel;

    public StartPagePresenter(IStartPageView startPageView) {
        this.startPageView = startPageView;
        startPageModel = new StartPageModel(this);
    }

    @Override
    public void startUp() {
        startPageModel.startUp();
    }

    @Override
    public void startPageCallBackSuccess(boolean presentByDate) {
        FilterItemsAbilitiesHelper.getInstance().requestSubjectOrClassInfo(null);
        // Calls the view passed to the constructor directly, not the base presenter's reference
        // that mViewIsNull checks.
        startPageView.callBackSuccess(presentByDate);
    }

    @Override
    public void startPageHasError(int code, String msg) {
        if (mViewIsNull()) {
            return;
        }
        startPageView.callBackHasError(code, msg);
    }

    public boolean mViewIsNull() {
        // Checks the view reference held by XhBasePresenter, not the startPageView field set in
        // the constructor.
        return null == mView;
    }

    @Override
    public void setCurrentRole(boolean isSuperRole) {
        // The progress dialog shown here is hidden by setCurrentRoleFailed; on success, control
        // passes to the view instead.
        CommonDialogHelper.getInstance().showProgress(false);
        startPageModel.setCurrentRole(isSuperRole);
    }

    @Override
    public void setCurrentRoleSuccess() {
        if (!mViewIsNull()) {
            mView.setRoleSuccess();
        }
    }

    @Override
    public void setCurrentRoleFailed(int code, String msg) {
        if (mViewIsNull()) {
            return;
        }
        ToastUtils.showShort(msg);
        CommonDialogHelper.getInstance().hideProgress();
    }
}
