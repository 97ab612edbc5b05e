/*
 * Scales a saved fractional scroll offset to a new page count and hands the result to a callback.
 */
package com.xh.pdf.papercorrect.ui

import com.xh.common.log.HLog

/**
 * 重新设置 Fragment 内容后，按新的页数重新计算滚动位置
 */
internal class ResetFragmentContent(
    private val pageCount: Int,
    private val scrollOffset: Float
):  (Int, (Float) -> Unit) -> Unit{

    override fun invoke(newPageCount: Int, onResetScrollOffset: (Float) -> Unit) {
        // The old position in pages is re-divided by the new count and capped at 1. For example, 4
        // pages at 0.5 over 8 new pages gives 0.25.
        val newScrollOffset = if(pageCount * scrollOffset >= newPageCount) {
            1f
        }else {
            pageCount * scrollOffset / newPageCount
        }
        HLog.d(SinglePagerActivity.TAG, "resetFragmentContent: 新 newPageCount=$newPageCount newScrollOffset=$newScrollOffset")
        onResetScrollOffset(newScrollOffset)
    }
}
