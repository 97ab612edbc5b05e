/*
 * Holds a student id, an integer tag and an optional list of reply entries.
 */
package com.xh.comm.bean

import com.xh.tea.bean.req.TeacherReplyReqBean

data class TeacherSingleCorrectUploadBean(
    var stuId: Int = 0,
    var nextTag: Int = 0,
    var successReplyListBeanList: List<TeacherReplyReqBean.ReplyListBean>? = null
)
