/*
 * Passes the decoded StuHomeworkBean unchanged to successInvoke, giving onCallBack a function
 * object for the lock-correction success case.
 */
package com.xh.pdf.doc.homework.manager.req

//成功回调
class GetAndLockCorrectStuAnswerSuccessFunction(
    private val successInvoke: ((DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean) -> Unit),
) : ((DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean) -> Unit) {
    override fun invoke(p1: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean) {
        successInvoke.invoke(p1)
    }

}
