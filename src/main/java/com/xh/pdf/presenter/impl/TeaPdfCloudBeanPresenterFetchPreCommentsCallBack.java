/*
 * Handles the reply to the request for the teacher's preset comments. When both the data block and
 * its preComments are present, they are handed to parseRateMessage. A failure opens a dialog
 * instead.
 */
package com.xh.pdf.presenter.impl;

import com.xh.pdf.http.bean.res.CloudBeanTeaPreCommentsResBean;
import com.xh.pdf.http.manager.CloudBeanReqManager;

/**
 * Loads the teacher's preset comments; a response with no data leaves them unchanged.
 */
class TeaPdfCloudBeanPresenterFetchPreCommentsCallBack extends CloudBeanReqManager.CloudBeanCallBack<CloudBeanTeaPreCommentsResBean> {
    final TeaPdfCloudBeanPresenter presenter;

    TeaPdfCloudBeanPresenterFetchPreCommentsCallBack(TeaPdfCloudBeanPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(CloudBeanTeaPreCommentsResBean cloudBeanTeaPreCommentsResBean) {
        // A null data block or a null list is skipped, but an empty list still reaches
        // parseRateMessage.
        if (cloudBeanTeaPreCommentsResBean.getData() != null && cloudBeanTeaPreCommentsResBean.getData().getPreComments() != null) {
            presenter.parseRateMessage(cloudBeanTeaPreCommentsResBean.getData().getPreComments());
        }
    }

    @Override
    public void onFails(int errorCode, String errorMsg) {
        // A failed fetch offers a retry that runs the whole request again.
        this.presenter.showFailDialog(errorMsg, true, () -> {
            this.presenter.fetchPreComments();
        });
    }
}
