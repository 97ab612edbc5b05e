/*
 * Holds a teacher's pre-review result for a student's paper, with nullable teacher ID and
 * pre-comment text.
 */
package com.xh.pdf.doc.homework.bean.res

import com.xh.common.base.BaseResBean

/**
 * 学生试卷预点评的结果，这里可以评语
 */
class DocTeaPreCommentsResBean : BaseResBean(){

    /**
     * Stays null when no data is assigned.
     */
    var data: DataBean? = null

    data class DataBean (
        /**
         * 老师ID
         */
         var teacherId:Int?,
        /**
         * 预点评的文字
         */
         var preComments:String?
    )
}
