/*
 * Restores the teacher's temporary strokes after a merge fails: it applies the computed scale to
 * the view, then redraws the strokes the layout saved.
 */
package com.xh.pdf.doc.document.weiget

import com.xh.common.log.HLog
import com.xh.pdf.weiget.PdfHandWritingView

/**
 * 合成失败后恢复老师临时笔迹 回调
 */
class MergeFailedStrokesCallback(
    private val view: PdfHandWritingView,
    private val layout: WritingAnswerLayout
) : Function1<Float, Unit> {
    override fun invoke(calScale: Float) {
        HLog.d("WritingAnswerLayout", "设置学生答案失败后 calScale: $calScale")
        view.setStrokesScaleOffset(calScale)
        // A null mergeTeaTempStrokes is passed on as an empty string.
        view.restoreToImage(layout.mergeTeaTempStrokes ?: "")
    }
}
