/*
 * Applies the computed scale offset to the view, then restores the given content strokes, in the
 * same steps as the network variant.
 */
package com.xh.pdf.doc.document.weiget

import com.xh.pdf.weiget.PdfHandWritingView

//设置本地题目内容 获取 回调
class SetLocalContentStrokesCallback(
    private val view: PdfHandWritingView,
    private val stuStrokes: String
): Function1<Float,Unit> {
    override fun invoke(calScale: Float) {
        view.setStrokesScaleOffset(calScale)
        view.restoreToImage(stuStrokes)
    }
}
