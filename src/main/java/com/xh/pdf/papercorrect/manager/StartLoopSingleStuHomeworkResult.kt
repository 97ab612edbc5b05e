/*
 * Turns a failed homework fetch, given as a result code and message, into a dialog. Codes 8410 and
 * 8411 each show a one-button dialog with their own callback wrapping finishActivity. Any other
 * code, including null, shows a two-button dialog with a retry and a cancel callback.
 */
package com.xh.pdf.papercorrect.manager

import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.papercorrect.util.PagerRemindDialogHelper

class StartLoopSingleStuHomeworkResult(
    private val finishActivity: (isTimeExpired: Boolean) -> Unit,
    private val workId: String,
    private val loopNextSuccess: (result: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean) -> Unit
) : (Int?, String?) -> Unit {
    override fun invoke(resBeanCode: Int?, resBeanMsg: String?) {
        when (resBeanCode) {
            8410 -> {
                PagerRemindDialogHelper.showOneButtonDialog(
                    resBeanMsg ?: "已无可批",
                    "我知道了",
                    NoCorrectionLeftCallback(finishActivity)
                )
            }
            8411 -> {
                PagerRemindDialogHelper.showOneButtonDialog(
                    resBeanMsg ?: "已过帮批时效",
                    "我知道了",
                    HelpTimeExpiredCallback(finishActivity)
                )
            }
            else -> {
                // This is the only branch that passes workId and loopNextSuccess along, in the
                // retry callback. In every branch a null message falls back to a fixed default
                // text.
                PagerRemindDialogHelper.showTwoButtonDialog(resBeanMsg ?: "拉取失败",
                    "稍后再试",
                    "重试",
                    RetryLoadCallback(workId, finishActivity, loopNextSuccess),
                    CancelLoadCallback(finishActivity)
                )
            }
        }
    }
}
