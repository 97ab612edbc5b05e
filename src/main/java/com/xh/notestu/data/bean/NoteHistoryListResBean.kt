/*
 * Holds a nullable list of history records under the page field.
 */
package com.xh.notestu.data.bean

data class NoteHistoryListResBean(
    var page: ArrayList<NoteHistoryListBean>?
)
