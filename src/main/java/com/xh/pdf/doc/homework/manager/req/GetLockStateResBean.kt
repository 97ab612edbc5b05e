/*
 * Lock record for one student's answer, returned by the lock-state query.
 */
package com.xh.pdf.doc.homework.manager.req

data class GetLockStateResBean(
    val lockCorrectUserId: Int,
    val lockCorrectUserName: String,
    val lockExpiredTime: Long,
    val status: Int,
    val stuId: Int,
    val stuName: String
)
