/*
 * Response bean whose data field holds a nullable list of RefreshInfo entries.
 */
package com.xh.business_module.classrecord.bean

import com.xh.common.base.BaseResBean

data class QuickChoiceResBean(
    var data: ArrayList<RefreshInfo>?
) : BaseResBean()
