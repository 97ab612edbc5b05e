/*
 * Turns a picked deadline into an edit request with code 4. EditDocHomeworkDetailCallback treats
 * that code as a deadline change.
 */
package com.xh.pdf.doc.homework.ui

import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager

private class MoreMenuDeadlineCallback(
    private val activity: TeaHomeworkDocActivity
) : (Long) -> Unit {
    override fun invoke(deadline: Long) {
        activity.editDocHomeworkDetail(
            4,
            DocCommonReqManager.EditDocSettingReqBean(deadline = deadline)
        )
    }
}
