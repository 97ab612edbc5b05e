/*
 * Response wrapper whose data stays null until a payload arrives.
 */
package com.xh.pdf.papercorrect.bean

import com.xh.common.base.BaseResBean

/**
 * 备注:学生作业列表-HTTP
 */
class PaperCorrectAnswerBean : BaseResBean() {
    var data: Data? = null
}
