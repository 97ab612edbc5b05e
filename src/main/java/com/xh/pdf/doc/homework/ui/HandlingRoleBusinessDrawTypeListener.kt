/*
 * Listens for handwriting draw-type changes. The new DrawType value is ignored: every change
 * simply turns the no-path pen off on the wrapped teacher view.
 */
package com.xh.pdf.doc.homework.ui

import com.xh.pdf.doc.homework.weiget.CopyHandWritingView
import com.xh.player.base.IHandWritingDrawTypeListener
import com.pelnotor.xh_handwriting.DrawType

/**
 * 绘制类型变化时关闭教师笔迹视图的无路径笔
 */

class HandlingRoleBusinessDrawTypeListener(private val teaHandWritingView: CopyHandWritingView) :
    IHandWritingDrawTypeListener {
    override fun onDrawTypeChange(drawType: DrawType) {
        teaHandWritingView.setNoPathPen(false)
    }
}
