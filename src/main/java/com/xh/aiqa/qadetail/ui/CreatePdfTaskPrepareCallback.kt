/*
 * Function object that broadcasts the given task detail through ContextMessage under the
 * "prepare_tool_jump_syn" key.
 */
package com.xh.aiqa.qadetail.ui

import com.xh.business_module.db.TaskDetail
import com.xh.common.util.ContextMessage

object CreatePdfTaskPrepareCallback : (TaskDetail) -> Unit {

    override fun invoke(taskDetail: TaskDetail) {
        // 点击跳转至关联工具之前, 同步数据 ....
        ContextMessage.sendMsg("prepare_tool_jump_syn", taskDetail)
    }

}
