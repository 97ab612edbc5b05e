/*
 * Same flow for the teacher's correction strokes: apply the computed scale offset, then restore
 * the stored strokes into the view.
 */
package com.xh.pdf.doc.document.weiget

import com.xh.common.log.HLog
import com.xh.pdf.weiget.PdfHandWritingView

/**
 * 老师批改笔迹计算偏移量回调
 */
class RestoreStuStrokesScaleCallback(
    private val view: PdfHandWritingView,
    private val teaCorrectStrokes: String?
) :
    Function1<Float, Unit> {
    override fun invoke(calScale: Float) {
        view.setStrokesScaleOffset(calScale)
        HLog.d("WritingAnswerLayout", "计算后的笔记偏移tea：$calScale")
        // Null correction strokes are passed on as an empty string.
        view.restoreToImage(teaCorrectStrokes ?: "")
    }
}
