/*
 * Response for redisplaying a document's direct continued review, extending BaseResBean with one
 * nullable payload.
 */
package com.xh.pdf.doc.homework.bean.res

import com.xh.common.base.BaseResBean
import com.xh.pdf.doc.homework.bean.other.DocAnswerBean

/**
 * 文档 直接续改_回显  响应
 */
class ReviewDetailResBean : BaseResBean() {

    /**
     * Defaults to null, so callers must null-check it before reading any field.
     */
    var data: DataBean? = null

    /**
     * Holds current task, classroom and desktop ids beside their old counterparts; only teacherId
     * and starNum are non-null.
     */
    data class DataBean(
        /** 老师 */
        var teacherId: Int,

        /** 新的任务id */
        var taskId: String?,

        /** 班级id */
        var classroomId: String?,

        /** 学情id */
        var desktopId: String?,

        var memo: String?,

        /** 总评分 */
        var starNum: Int,

        var oldTaskId: String?,
        var oldClassroomId: String?,
        var oldDesktopId: String?,

        /** 评语和评分 */
        var cloudBeanAnswerDTOs: MutableList<DocAnswerBean>?
    )
}
