/*
 * Applies one successful homework-setting edit on the teacher side. The type code picks which
 * field of the presenter's homework detail bean is overwritten from the request bean. The same
 * value goes to the desktop fragment as a DocHomeworkSetInfo tagged with the bean's taskId. Null
 * request values fall back to false, 0 or 0L before they are stored. The more-menu popup is
 * dismissed afterwards whatever the code.
 */
package com.xh.pdf.doc.homework.ui

import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.stu.bean.other.DocHomeworkSetInfo

internal class EditDocHomeworkDetailCallback(
    private val type: Int,
    private val activity: TeaHomeworkDocActivity,
    private val reqBean: DocCommonReqManager.EditDocSettingReqBean
) : () -> Unit {
    override fun invoke() {
        // MoreMenuTimeLimitListener passes code 3 and MoreMenuDeadlineCallback passes code 4 to
        // editDocHomeworkDetail. A code with no branch here changes nothing, but it still reaches
        // the popup dismissal below.
        when (type) {
            1 -> {
                // If the presenter or its bean is null, this assignment is skipped, yet the
                // message below is still sent, with a null taskId.
                activity.mDocPresenter?.mHomeworkDetailBean?.enabledShowAnswer = reqBean.enabledShowAnswer ?: false
                activity.sendMsgToDesktopFragment(
                    DocHomeworkSetInfo(
                        type = 1,
                        taskId = activity.mDocPresenter?.mHomeworkDetailBean?.taskId,
                        enabledShowAnswer = reqBean.enabledShowAnswer ?: false
                    )
                )
            }

            2 -> {
                // Only type 2 also updates activity UI and the correction layout, so the scoring
                // controls follow the new setting. enabledScoring is passed through with no
                // default here.
                activity.openOrCloseScoreSuccess(reqBean.enabledScoring)
                activity.mDocPresenter?.mHomeworkDetailBean?.enabledScoring = reqBean.enabledScoring
                activity.sendMsgToDesktopFragment(
                    DocHomeworkSetInfo(
                        type = 2,
                        taskId = activity.mDocPresenter?.mHomeworkDetailBean?.taskId,
                        enabledScoring = reqBean.enabledScoring
                    )
                )
                activity.mDocTeaCorrectLayout?.showOrHideCorrectScoreLayout(reqBean.enabledScoring)
            }

            3 -> {
                // A request with no timeLimitMinute stores 0 on the bean and sends 0 in the
                // message.
                activity.mDocPresenter?.mHomeworkDetailBean?.timeLimitMinute =
                    reqBean.timeLimitMinute ?: 0
                activity.sendMsgToDesktopFragment(
                    DocHomeworkSetInfo(
                        type = 3,
                        taskId = activity.mDocPresenter?.mHomeworkDetailBean?.taskId,
                        timeLimitMinute = reqBean.timeLimitMinute ?: 0
                    )
                )
            }

            4 -> {
                // A missing deadline is stored and sent as 0L.
                activity.mDocPresenter?.mHomeworkDetailBean?.deadline = reqBean.deadline ?: 0L
                activity.sendMsgToDesktopFragment(
                    DocHomeworkSetInfo(
                        type = 4,
                        taskId = activity.mDocPresenter?.mHomeworkDetailBean?.taskId,
                        deadline = reqBean.deadline ?: 0L
                    )
                )
            }

            5 -> {
                activity.mDocPresenter?.mHomeworkDetailBean?.enabledForceSubmit =
                    reqBean.enabledForceSubmit ?: false
                // Type 5 is sent as type 6. The message gets the raw enabledForceSubmit, while
                // the bean gets false when it is null.
                activity.sendMsgToDesktopFragment(
                    DocHomeworkSetInfo(
                        type = 6,
                        taskId = activity.mDocPresenter?.mHomeworkDetailBean?.taskId,
                        enabledForceSubmit = reqBean.enabledForceSubmit
                    )
                )
            }

        }
        // Runs after every branch and for unknown codes, so the menu closes once the setting has
        // been applied.
        activity.mDocMoreMenuPopup?.dismiss()
    }
}
