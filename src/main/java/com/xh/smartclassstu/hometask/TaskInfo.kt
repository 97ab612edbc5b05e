/*
 * Serializable holder for one page of tasks and the total record count.
 */
package com.xh.smartclassstu.hometask

import com.xh.business_module.db.TaskDetail

import java.io.Serializable

data class TaskInfo(var page: ArrayList<TaskDetail>? = null, var recordCount: Long = 0L) : Serializable
