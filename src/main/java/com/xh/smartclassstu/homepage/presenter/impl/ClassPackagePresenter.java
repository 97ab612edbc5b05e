/*
 * Presenter for the class-package list: it keeps the view it was built with and creates a
 * ClassPackageModel that is handed this presenter. Errors hide the shared progress dialog and show
 * the message as a short toast.
 */
package com.xh.smartclassstu.homepage.presenter.impl;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ToastUtils;
import com.xh.smartclassstu.homepage.model.impl.ClassPackageModel;
import com.xh.smartclassstu.homepage.presenter.IClassPackagePresenter;
import com.xh.smartclassstu.homepage.ui.IClassPackageView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * description：课堂包列表Presenter
 */
public class ClassPackagePresenter extends XhBasePresenter<IClassPackageView> implements IClassPackagePresenter {


    private final IClassPackageView classPackageView;
    private final ClassPackageModel classPackageModel;

    public ClassPackagePresenter(IClassPackageView classPackageView) {
        this.classPackageView = classPackageView;
        this.classPackageModel = new ClassPackageModel(this);
    }

    @Override
    public void callBackHasError(int code, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort(msg);
    }

    /**
     * Checks the inherited mView field, which is a separate field from classPackageView set in the
     * constructor.
     */
    public boolean mViewIsNull() {
        return mView == null;
    }
}
