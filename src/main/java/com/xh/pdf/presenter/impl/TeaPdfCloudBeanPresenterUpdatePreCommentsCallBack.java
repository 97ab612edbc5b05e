/*
 * Callback for saving the preset comment text through presenter.updatePreComments; the text is
 * kept only so a failure dialog can resend it unchanged.
 */
package com.xh.pdf.presenter.impl;

import com.xh.common.base.BaseResBean;
import com.xh.pdf.http.manager.CloudBeanReqManager;

/**
 * Saving preset comments shows nothing on success; only a failure needs a response.
 */
class TeaPdfCloudBeanPresenterUpdatePreCommentsCallBack extends CloudBeanReqManager.CloudBeanCallBack<BaseResBean> {
    final TeaPdfCloudBeanPresenter presenter;
    final String preComments;

    TeaPdfCloudBeanPresenterUpdatePreCommentsCallBack(TeaPdfCloudBeanPresenter presenter, String preComments) {
        this.presenter = presenter;
        this.preComments = preComments;
    }

    @Override
    public void onSuccess(BaseResBean baseResBean) {
    }

    @Override
    public void onFails(int errorCode, String errorMsg) {
        // No view check or progress hiding happens here; each retry sends the same preComments
        // text again.
        this.presenter.showFailDialog(errorMsg, true, () -> {
            presenter.updatePreComments(preComments);
        });
    }
}
