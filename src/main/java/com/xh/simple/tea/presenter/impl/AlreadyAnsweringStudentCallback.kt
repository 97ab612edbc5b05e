/*
 * A no-argument callback that hides the shared progress dialog and toasts that the student was
 * already invited.
 */
package com.xh.simple.tea.presenter.impl

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.ToastUtils

/**
 * 该学生已经在回答问题了
 * */
internal object AlreadyAnsweringStudentCallback : () -> Unit {

    override fun invoke() {
        CommonDialogHelper.getInstance().hideProgress()
        ToastUtils.showShort("该学生已在听令中，请勿重复邀请！")
    }

}
