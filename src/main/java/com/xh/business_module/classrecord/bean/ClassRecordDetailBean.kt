/*
 * Adds an optional ClassRecordStuData payload to the BaseResBean response base.
 */
package com.xh.business_module.classrecord.bean

import com.xh.common.base.BaseResBean

data class ClassRecordDetailBean(
    var data: ClassRecordStuData?= null
) : BaseResBean()
