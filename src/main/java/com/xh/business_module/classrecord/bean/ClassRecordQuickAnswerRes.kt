/*
 * Wraps quick-answer records as the data list of a BaseResBean response.
 */
package com.xh.business_module.classrecord.bean

import com.xh.common.base.BaseResBean

data class ClassRecordQuickAnswerRes(

    var data: ArrayList<ClassRecordQuickAnswerDetail>? = null)
    : BaseResBean()
