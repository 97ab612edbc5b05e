/*
 * Second step after SetContentFileCallback: applies the computed scale offset to the view and
 * restores the strokes read from the file.
 */
package com.xh.pdf.doc.document.weiget

import com.xh.pdf.weiget.PdfHandWritingView

//设置网络题目内容 获取 回调
class SetContentStrokesCallback(
    private val view: PdfHandWritingView,
    private val stuStrokes: String
): Function1<Float,Unit> {
    override fun invoke(calScale: Float) {
        view.setStrokesScaleOffset(calScale)
        view.restoreToImage(stuStrokes)
    }
}
