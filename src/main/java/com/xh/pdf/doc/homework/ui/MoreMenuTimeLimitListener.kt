/*
 * Handles the time-limit item picked in a popup. It logs the raw text, then asks the activity to
 * apply setting code 3. The minutes value comes from Utils.getSelected applied to that text.
 */
package com.xh.pdf.doc.homework.ui

import com.xh.common.log.HLog
import com.xh.common.manager.PopupWindowManager
import com.xh.common.util.Utils
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager

private class MoreMenuTimeLimitListener(
    private val activity: TeaHomeworkDocActivity
) : PopupWindowManager.OnLimitItemSelectedListener {
    override fun itemSelected(str: String) {
        HLog.d("TeaHomeworkDocActivity", "设置限时：$str")
        activity.editDocHomeworkDetail(
            3,
            DocCommonReqManager.EditDocSettingReqBean(timeLimitMinute = Utils.getSelected(str))
        )
    }

    /**
     * Dismissing the popup needs no action; only a selected item triggers an edit.
     */
    override fun onDialogDismiss() {
    }
}
