/*
 * Applies a homework setting edit that the server accepted to the TotalPagerActivity. It copies
 * the one changed field from the request bean onto the activity, sends the desktop fragment a
 * DocHomeworkSetInfo tagged with the same type code, and then closes or refreshes the more-menu
 * popup. The request bean is read only when invoke runs, so it must already hold the value the
 * server accepted. The type codes are powers of two, but each branch matches one exact value, so a
 * combined value such as 3 does nothing.
 */
package com.xh.pdf.papercorrect.ui

import com.xh.common.util.Utils
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.stu.bean.other.DocHomeworkSetInfo

/**
 * Success callback for a homework setting edit. type 1 is show answer, 2 is scoring, 4 is deadline
 * and 8 is submit. Any other value does nothing.
 */
class TotalPagerActivityEditSettingSuccess(
    private val type: Int,
    private val activity: TotalPagerActivity,
    private val reqBean: DocCommonReqManager.EditDocSettingReqBean
) : () -> Unit {
    override fun invoke() {
        // Each branch stores the new value on the activity first, so the desktop message and menu
        // read the updated value.
        when (type) {
            1 -> {
                // Only the field for this type is copied, and the other settings on the activity
                // keep their current values.
                activity.mEnabledShowAnswer = reqBean.enabledShowAnswer
                // After the message is sent, the answer button locks only on an explicit false, so
                // a null value leaves it unlocked.
                activity.sendMsgToDesktopFragment(
                    DocHomeworkSetInfo(
                        1,
                        taskId = activity.mTaskId,
                        enabledShowAnswer = activity.mEnabledShowAnswer
                    )
                )
                //根据添加标签
                activity.mBtnTeaAnswer?.setLock(activity.mEnabledShowAnswer == false)
                // The popup is nullable, so when no menu was built the safe call skips the
                // dismiss.
                activity.mTotalPagerMoreMenuPopup?.dismiss()
            }
            2 -> {
                activity.mEnabledScoring = reqBean.enabledScoring
                activity.sendMsgToDesktopFragment(
                    DocHomeworkSetInfo(
                        2,
                        taskId = activity.mTaskId,
                        enabledScoring = activity.mEnabledScoring
                    )
                )
                activity.mTotalPagerMoreMenuPopup?.dismiss()
            }
            4 -> {
                // The deadline is copied as it is, and no format or range check happens here.
                activity.mDeadline = reqBean.deadline
                activity.sendMsgToDesktopFragment(
                    DocHomeworkSetInfo(
                        4,
                        taskId = activity.mTaskId,
                        deadline = activity.mDeadline
                    )
                )
                activity.mTotalPagerMoreMenuPopup?.dismiss()
            }
            8 -> {
                activity.mEnabledSubmit = reqBean.enabledSubmit
                activity.sendMsgToDesktopFragment(
                    DocHomeworkSetInfo(
                        8,
                        taskId = activity.mTaskId,
                        enabledSubmit = activity.mEnabledSubmit
                    )
                )
                //是否允许提交作业，刷新面板
                if (activity.mEnabledSubmit == true) {
                    // Only an explicit true keeps the menu open and rebuilds it from all four
                    // current settings. False or null closes it.
                    activity.mTotalPagerMoreMenuPopup?.apply {
                        // setData gets a fresh list from initDataList, built from the activity
                        // fields, including the submit flag set just above.
                        setData(
                            initDataList(
                                activity.mEnabledShowAnswer,
                                activity.mEnabledScoring,
                                activity.mEnabledSubmit,
                                activity.mDeadline
                            )
                        )
                        // Height is dp_256 plus twice dp_10, one dp_10 for each side.
                        updateHeight(
                            Utils.getDimension(com.example.ppt_module.R.dimen.dp_256) +
                                    Utils.getDimension(com.xh.business_module.R.dimen.dp_10) * 2
                        )
                    }
                } else {
                    activity.mTotalPagerMoreMenuPopup?.dismiss()
                }
            }
        }
    }
}
