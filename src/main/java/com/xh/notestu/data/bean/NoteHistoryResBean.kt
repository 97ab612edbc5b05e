/*
 * Response wrapper whose nullable data field carries the history list holder.
 */
package com.xh.notestu.data.bean

import com.xh.common.base.BaseResBean

data class NoteHistoryResBean(
    var data: NoteHistoryListResBean?
) : BaseResBean()
