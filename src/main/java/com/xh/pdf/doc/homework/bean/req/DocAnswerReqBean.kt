/*
 * Answer request: the task id goes to the base class, alongside two integer fields.
 */
package com.xh.pdf.doc.homework.bean.req

import com.xh.tea.bean.req.BaseTeaReqBean

class DocAnswerReqBean(taskId: String?, var desktopType: Int, var documentAnswer: Int) :
    BaseTeaReqBean(taskId)
