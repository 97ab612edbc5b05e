/*
 * Declares the callbacks the ask-question model uses to report permission and submission results,
 * plus reading launch intent data.
 */
package com.xh.new_wenda.stu.presenter;

import android.content.Intent;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IStudentAskQuestionPresenter extends IBasePresenter {
    void queryPermissionFialed(int errorCode);

    void queryPermissionSuccess(boolean isHasPermission);

    void goToAskQuestionSuccess();

    void goToAskQuestionFailed();

    void handleIntentData(Intent intent);
}
