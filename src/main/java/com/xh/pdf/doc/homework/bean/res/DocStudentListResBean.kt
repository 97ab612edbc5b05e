/*
 * Carries the student list response for a paper: an overall answer set plus answers grouped into
 * not-done, passed and handed-over buckets, each with its own count.
 */
package com.xh.pdf.doc.homework.bean.res

import com.xh.common.base.BaseResBean
import com.xh.pdf.doc.homework.bean.other.DocAnswerBean

/**
 * 学生列表的返回状态
 */
class DocStudentListResBean : BaseResBean(){

    var data: DataBean? = null

    /**
     * The list fields and the bucket objects are nullable, so a missing value must be handled
     * apart from an empty one, while isEnabledScoring and num are non-null.
     */
    data class DataBean (
         var cloudBeanId:String?,
        //正确的学生用户ID列表
         var correctUserIds:List<Int>?,
        //是否要显示打分按钮
         var isEnabledScoring:Boolean,
        //学生列表的答案简单集合
         var simpleDocAnswerSet:List<DocAnswerBean>?,
        //没有做的学生的信息
         var notDone: NotDoneBean?,
        //通过的学生信息
         var pass: PassBean?,
        //已提交的学生信息
         var handOver: HandOverBean?,
         var num:Int
    ) {
        /**
         * All three bucket classes have the same shape, a count plus that bucket's answers, and
         * differ only by type name.
         */
        data class NotDoneBean (
             var num:Int,
             var simpleDocAnswerSet:List<DocAnswerBean>?

        )
        data class PassBean (
             var num:Int,
             var simpleDocAnswerSet:List<DocAnswerBean>?

        )
        data class HandOverBean (
             var num:Int,
             var simpleDocAnswerSet:List<DocAnswerBean>?

        )

    }
}
