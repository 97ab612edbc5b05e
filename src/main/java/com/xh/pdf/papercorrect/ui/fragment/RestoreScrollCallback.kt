/*
 * Restores a PDF scroll position: it logs the offset it is invoked with and applies it to the
 * fragment's view, if there is one.
 */
package com.xh.pdf.papercorrect.ui.fragment

import com.xh.common.log.HLog

class RestoreScrollCallback(
    private val fragment: SinglePagerFragment
) : (Float) -> Unit {
    override fun invoke(it: Float) {
        HLog.d(SinglePagerFragment.TAG, "onRender: mScrollOffset=${fragment.mScrollOffset} 恢复滚动位置 it=${it}")
        fragment.mScrollOffset = fragment.mScrollOffset
        fragment.mPdfView?.setPositionOffset(it)
    }
}
