/*
 * Carries a non-null Result as data on top of BaseResBean.
 */
package com.xh.pdf.papercorrect.bean

import com.xh.common.base.BaseResBean

data class TaskPaperDetailRes(
    val data: Result
) : BaseResBean()
