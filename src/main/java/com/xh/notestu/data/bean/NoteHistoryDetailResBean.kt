/*
 * Response wrapper whose nullable data field holds a list of NoteBean entries.
 */
package com.xh.notestu.data.bean

import com.xh.common.base.BaseResBean

data class NoteHistoryDetailResBean(
    var data: ArrayList<NoteBean>?
) : BaseResBean()
