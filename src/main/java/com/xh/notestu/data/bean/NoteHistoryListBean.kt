/*
 * One history record, with its user id, classroom id, creation time and optional use time.
 */
package com.xh.notestu.data.bean

data class NoteHistoryListBean(
    var id: String,
    var userId: Int,
    var classroomId: String,
    var createTime: Long,
    var nowUseTime : Long?
)
