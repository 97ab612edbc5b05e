/*
 * Carries a ClassRecordBean list; unlike sibling responses, data has no default value.
 */
package com.xh.business_module.classrecord.bean

import com.xh.common.base.BaseResBean

data class ClassRecordResBean(
    var data: ArrayList<ClassRecordBean>?)
    : BaseResBean()
