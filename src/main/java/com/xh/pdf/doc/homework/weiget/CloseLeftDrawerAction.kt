/*
 * Callable action that, only when the layout is in homework mode, hides both the layout and its
 * left drawer handle, leaving them laid out but invisible.
 */
package com.xh.pdf.doc.homework.weiget

import android.view.View
import com.xh.handwritingtool.weiget.base.SelectorImageView

internal class CloseLeftDrawerAction(private val layout: DocGoodShowListLayout) : () -> Unit {
    override fun invoke() {
        if (layout.mIsHomework) {
            val mBtnLeftDrawerHandle: SelectorImageView? = layout.mBtnLeftDrawerHandle
            mBtnLeftDrawerHandle?.visibility = View.INVISIBLE
            layout.visibility = View.INVISIBLE
        }
    }
}
