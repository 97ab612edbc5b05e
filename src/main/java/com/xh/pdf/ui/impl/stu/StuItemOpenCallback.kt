/*
 * Result of a request to change a student's open state. Success flips isOpen and shows a toast
 * only if the student became open. Both outcomes set the header switch from the bean, so after a
 * failure it shows the unchanged state.
 */
package com.xh.pdf.ui.impl.stu

import com.xh.common.util.ToastUtils
import com.xh.pdf.http.bean.shared.StudyingStuBean
import com.xh.pdf.http.manager.StudyReqManager

/**
 * 人员列表开放的回调
 */
class StuItemOpenCallback(private val stuInfoBean: StudyingStuBean, private val activity: SynStuPdfActivity) : StudyReqManager.Callback {
    override fun onSuccess(result: Any) {
        stuInfoBean.isOpen = !stuInfoBean.isOpen
        if (stuInfoBean.isOpen) {
            ToastUtils.showShort("开放成功")
        }
        activity.synHeadBar.getOpenSwitchBtn()?.isChecked = stuInfoBean.isOpen
    }
    override fun onFailed(code: Int, msg: String) {
        ToastUtils.showShort(msg)
        activity.synHeadBar.getOpenSwitchBtn()?.isChecked = stuInfoBean.isOpen
    }
}
