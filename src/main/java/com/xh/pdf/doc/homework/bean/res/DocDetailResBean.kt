/*
 * Holds one document task's detail response: a nullable data field wrapping a flat DataBean with
 * task, timing, visibility and comment fields, plus a named status value.
 */
package com.xh.pdf.doc.homework.bean.res

import com.xh.common.base.BaseResBean
import com.xh.pdf.doc.homework.bean.req.DocCommentBean

class DocDetailResBean : BaseResBean() {
    var data: DataBean? = null

    /**
     * The flags marked 1 or 0, such as isEnd and the isShow fields, are plain Ints rather than
     * Booleans, so callers compare them with 1 instead of testing truth.
     */
    data class DataBean(
        var num: Int,
        var teacherId: Int,
        var startTime: Long,
        var time: Int,
        var stuSearch: Int,
        var taskId: String?,
        var classroomId: String?,
        var desktopId: String?,
        //是否结束 1 是 0：否
        var isEnd: Int,
        var status: Int,
        var handwriting: Any?,
        var versionName: String?,
        //老师是否查看 1 是 0：否
        var isShowTeaAnswer: Int,
        //学生是否查看 1 是 0：否
        var isShowStuAnswer: Int,
        var currentTime: Long,
        var createTime: Long,
        var preComments: String?,
        var cloudBeanComments: List<DocCommentBean>?,
        var pressHandCount: Int,
        var pressCorrectCount: Int,
        var documentAnswer: Int
    )

    companion object {
        /**
         * Gives status value 1 a name, so code can check status against this constant rather than
         * a bare number.
         */
        const val STATUS_FORCE_HAND_IN = 1
    }
}
