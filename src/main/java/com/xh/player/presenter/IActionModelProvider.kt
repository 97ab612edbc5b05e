package com.xh.player.presenter

import android.graphics.Bitmap
import android.util.Pair
import com.xh.player.action.base.BaseAction
import com.xh.player.action.pdf.PDFStrokesAction

/**
 * Read-only source of the course data that actions are built from; cwpBgPictures may be
 * null.
 */
interface IActionModelProvider {

    val cwpBgPictures: Array<Pair<Bitmap?, IntArray>?>?

    fun getStrokeActionNotePath(action: PDFStrokesAction): String

    val pptIndexFile: String?

    val allActions: List<BaseAction>

    val courseSubType: String?

}
