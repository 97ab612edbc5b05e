/*
 * Handles the result of loading the teacher's blackboard list. On success it runs
 * TeaBoardViewModel.checkToAutoUpload first, and only when that calls back does it post work to
 * Utils.sHandler that starts the boards and reports to the optional listener. On failure it
 * reports false to the listener without starting anything.
 */
package com.xh.blackboard.tea.viewmodel

import com.xh.blackboard.common.bean.BlackboardBean
import com.xh.blackboard.tea.viewmodel.task.GetTeaBlackboardTask
import com.xh.common.log.HLog
import com.xh.common.util.Utils

import frame.utils.MLog

internal class RequestToGetBoardCallback(
    val isAddImage: Boolean,
    private val startBlackboardListener: TeaBoardViewModel.OnStartBlackboardListener?
) : GetTeaBlackboardTask.OnGetBlackboardListener{
    override fun onSuccess(blackboardBeanList: MutableList<BlackboardBean>) {
        MLog.d(
            TeaBoardViewModel.PARENT_TAG, "TeaBoardViewModel","requestToGetBoard onSuccess: 开始检测并自动上传")
        HLog.d("TeaBoardViewModel", "phoenix requestToGetBoard: 请求获取黑板检验是否有需要自动上传的")
        // The block below runs only once checkToAutoUpload invokes its continuation, so the boards
        // are started after the auto-upload check.
        TeaBoardViewModel.checkToAutoUpload(blackboardBeanList) {
            Utils.sHandler.post {
                TeaBoardViewModel.startBlackboardList(isAddImage, blackboardBeanList)
                startBlackboardListener?.let {
                    // This flag is read after startBlackboardList has run, so the result reflects
                    // the shared view-model state as that call left it.
                    if (TeaBoardViewModel.needAddImageButNoArea) {
                        it.onResult(false, TeaBoardViewModel.addImage, "黑板已有6张图，无法创建")
                    } else {
                        it.onResult(true, TeaBoardViewModel.addImage, "")
                    }
                }
            }
        }
    }

    /**
     * Failure never starts the boards, and the listener is always told false.
     */
    override fun onFail(msg: String) {
        MLog.d(TeaBoardViewModel.PARENT_TAG, "TeaBoardViewModel","requestToGetBoard onFail: msg: $msg")
        Utils.sHandler.post {
            startBlackboardListener?.let {
                it.onResult(false, TeaBoardViewModel.addImage, "拉取黑板信息失败，请重试！")
            }
        }
    }
}
