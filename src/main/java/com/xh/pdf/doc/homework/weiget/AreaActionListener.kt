/*
 * Reports teacher edits to the correction layout: when a writing area is saved, the layout's
 * change observer is fired.
 */
package com.xh.pdf.doc.homework.weiget

import android.graphics.RectF

import com.pelnotor.xh_handwriting.HandWritingView

class AreaActionListener(private val layout: DocTeaCorrectLayout) :
    HandWritingView.IAreaActionListener {

    override fun onSave(rectF: RectF, actionType: Int, offsetX: Float, offsetY: Float) {
        // Nothing fires while a comment is in progress or when the teacher view's strokes are
        // unchanged.
        if (!layout.mIsInComment && (layout.mTeaHandWritingView?.isStrokeChange() == true)) {
            layout.mCorrectChangeObserver?.invoke()
        }
    }

    override fun onCancel(actionType: Int) {
    }
}
