/*
 * Answer list that starts out holding the one answer it is given, like StuSubmitAnswersBeanList.
 */
package com.xh.pdf.cloudbean.manager

import com.xh.pdf.cloudbean.bean.AnswersBean

/**
 * @package com.xh.pdf.cloudbean.manager
 * @description 学生提交的答案列表
 */
class StuSubmitAnswersWithAnswerCardRequestList(bean: AnswersBean) : ArrayList<AnswersBean>() {
    init {
        add(bean)
    }
}
