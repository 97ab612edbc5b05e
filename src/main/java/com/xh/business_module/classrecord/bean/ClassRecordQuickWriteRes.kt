/*
 * Wraps one quick-write group, not a list, as BaseResBean response data.
 */
package com.xh.business_module.classrecord.bean

import com.xh.common.base.BaseResBean

data class ClassRecordQuickWriteRes(

    var data: ClassRecordQuickWriteBean? = null)
    : BaseResBean()
