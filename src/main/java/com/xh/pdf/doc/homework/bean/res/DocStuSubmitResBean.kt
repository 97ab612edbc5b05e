/*
 * Holds the response to a student's paper submission, with nullable first-commit and auto-pass
 * flags.
 */
package com.xh.pdf.doc.homework.bean.res

import com.xh.common.base.BaseResBean

/**
 * 学生试卷提交的返回参数
 */
class DocStuSubmitResBean : BaseResBean(){

    var data: DataBean? = null

    data class DataBean (
        //是否是首次提交
         var isFirstCommit:Boolean?,
        //是否自动通过
        var isAutoPass:Boolean?
    )
}
