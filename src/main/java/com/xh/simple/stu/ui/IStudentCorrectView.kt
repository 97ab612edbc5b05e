/*
 * Declares the callbacks a correcting presenter drives: showing the current student answer with
 * its scoring permission, the remark selection, and the timeout or closing dialogs.
 */
package com.xh.simple.stu.ui

import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.xhcore.common.base.IBaseView

/**
 * desc   : mvp 批改信息显示
 */
interface IStudentCorrectView : IBaseView {
    abstract fun setCurrStuAnswerInfo(taskId: String,
                                      taskType: Int,
                                      scorePermission: Boolean,
                                      stuAnswersBean: SimpleStuAnswersBean)

    fun setRemarkSelect(isTag: Boolean)

    /**
     * 批改超时
     */
    abstract fun showCorrectTimeoutDialog(msg: String)

    /**
     * The two overloads show the same kind of message, one from a resource id and one from ready
     * text.
     */
    abstract fun showCloseMsgDialog(contentMsgRes:Int)


    abstract fun showCloseMsgDialog(contentMsg: String)
}
