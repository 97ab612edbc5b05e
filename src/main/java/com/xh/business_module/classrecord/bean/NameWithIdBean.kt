/*
 * Pairs a user's name and numeric id with a selection flag.
 */
package com.xh.business_module.classrecord.bean

data class NameWithIdBean(
    var userName: String? = "",
    var userId: Int = 0,
    var isSelected: Boolean = false
)
