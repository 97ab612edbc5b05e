/*
 * When invoked, passes the captured task id to the task-detail DAO helper's
 * deleteTaskByPaperWorkTask.
 */
package com.xh.pdf.papercorrect.ui.pop

import com.xh.business_module.dbhelper.TaskDetailDaoHelper

class DeleteTaskDetailAction(private val taskId: String) : () -> Unit {
    override fun invoke() {
        TaskDetailDaoHelper.getInstance().deleteTaskByPaperWorkTask(taskId)
    }
}
