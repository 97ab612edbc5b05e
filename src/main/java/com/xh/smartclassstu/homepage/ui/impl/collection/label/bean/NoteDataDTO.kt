/*
 * Holds one page of NoteItemBean entries with its paging counters and flags.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.label.bean

/**
 * Defaults are 0 for currentSystemTime and null for everything else, so it can be built with no
 * arguments.
 */
data class NoteDataDTO(
    var currentSystemTime: Long = 0,
    var first: Boolean? = null,
    var hasOlder: Boolean? = null,
    var last: Boolean? = null,
    var nextPageIndex: Int? = null,
    var page: List<NoteItemBean>? = null,
    var pageCount: Int? = null,
    var pageIndex: Int? = null,
    var pageSize: Int? = null,
    var prevPageIndex: Int? = null,
    var recordCount: Int? = null
)
