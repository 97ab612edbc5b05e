/*
 * Adapts a StuHomeworkResBean lambda to the (Any?) -> Unit type by casting its argument.
 */
package com.xh.pdf.doc.homework.manager.req

class StudentAnswerListSuccessCallBack(
    private val successInvoke: ((DocCommonReqManager.StuHomeworkResBean) -> Unit)
) : (Any?) -> (Unit) {
    override fun invoke(p1: Any?) {
        successInvoke.invoke(p1 as DocCommonReqManager.StuHomeworkResBean)
    }
}
