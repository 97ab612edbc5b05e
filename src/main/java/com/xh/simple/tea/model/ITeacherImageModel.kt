/*
 * Declares one callback-based lookup of a task's detail. Success hands back two nullable beans,
 * and failure carries an optional extra error message.
 */
package com.xh.simple.tea.model

import com.xh.business_module.db.ImageMaterialTaskDataBean
import com.xh.business_module.db.SimpleTaskDataBean
import com.xh.tea.bean.req.BaseTeaReqBean

interface ITeacherImageModel {

    fun getTaskDetail(
        baseTeaReqBean: BaseTeaReqBean,
        isFromMaterialTask:Boolean,
        onGetTaskSuccess: (materialBean: ImageMaterialTaskDataBean?,simpleTaskDataBean: SimpleTaskDataBean?) -> Unit,
        onGetTaskFailed: (code: Int, msg: String, errorMsg: String?) -> Unit
    )

}
