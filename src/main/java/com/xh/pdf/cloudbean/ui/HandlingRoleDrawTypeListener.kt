/*
 * Listens for draw-type changes on the teacher handwriting view and turns off its no-path pen
 * whenever the type changes.
 */
package com.xh.pdf.cloudbean.ui

import com.xh.pdf.weiget.PdfHandWritingView
import com.xh.player.base.IHandWritingDrawTypeListener
import com.pelnotor.xh_handwriting.DrawType

class HandlingRoleDrawTypeListener(private val teaHandWritingView: PdfHandWritingView) :
    IHandWritingDrawTypeListener {
    override fun onDrawTypeChange(drawType: DrawType?) {
        //绘制类型变化时关闭无路径笔
        teaHandWritingView.isNoPathPen = false
    }

}
