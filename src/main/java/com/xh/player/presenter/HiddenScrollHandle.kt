/*
 * Gives a PDFView a scroll handle that draws and tracks nothing. No state is kept, so its methods
 * may be called in any order and nothing needs releasing.
 */
package com.xh.player.presenter

import android.util.Log
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.ScrollHandle

/**
 * A scroll handle that shows nothing: shown always returns false, and every other call does
 * nothing apart from a verbose log in hideDelayed.
 */
class HiddenScrollHandle : ScrollHandle {
    override fun hideDelayed() {
        Log.v("ggg", "hideDelayed")
    }

    override fun setupLayout(pdfView: PDFView) {
    }

    override fun destroyLayout() {
    }

    override fun setScroll(position: Float) {
    }

    override fun setPageNum(pageNum: Int) {
    }

    override fun shown(): Boolean {
        return false
    }

    override fun show() {
    }

    override fun hide() {
    }
}
