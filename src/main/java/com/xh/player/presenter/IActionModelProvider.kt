package com.xh.player.presenter

import android.graphics.Bitmap
import android.util.Pair
import com.xh.player.action.base.BaseAction
import com.xh.player.action.pdf.PDFStrokesAction

/**
 * Read-only source of the course data that actions are built from; getCwpBgPictures may return
 * null.
 */
internal interface IActionModelProvider {

    fun getCwpBgPictures(): Array<Pair<Bitmap, IntArray>>?

    fun getStrokeActionNotePath(action: PDFStrokesAction): String

    fun getPptIndexFile(): String

    fun getAllActions(): List<BaseAction>

    fun getCourseSubType(): String

}
