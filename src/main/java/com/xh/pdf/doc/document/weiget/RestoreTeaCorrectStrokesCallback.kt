/*
 * Applies the computed scale offset and restores the given strokes, then tells the layout that the
 * teacher's earlier answer strokes have loaded.
 */
package com.xh.pdf.doc.document.weiget

import com.xh.pdf.weiget.PdfHandWritingView

//设置老师笔迹题目内容回调
class RestoreTeaCorrectStrokesCallback(
    private val view: PdfHandWritingView,
    private val stuStrokes: String,
    private val layout: WritingAnswerLayout
) : Function1<Float, Unit> {
    override fun invoke(calScale: Float) {
        view.setStrokesScaleOffset(calScale)
        view.restoreToImage(stuStrokes)
        // The listener runs only after the restore call returns, and is skipped when none is set.
        layout.onTeaOldAnswerStrokesLoadedListener?.invoke()
    }
}
