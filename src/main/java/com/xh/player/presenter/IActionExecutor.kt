/*
 * Declares what callers may do to the player screen: scroll, canvas and PDF zoom, pen marks, image
 * and video children, PowerPoint loading and script dispatch, handwriting revoke, recovery and
 * clearing, and layer switches. It also gives access to resources, context and post.
 * ActionExecutorImpl implements it by forwarding each call to a PlayerView. The interface is
 * internal, so only this module can implement or call it.
 */
package com.xh.player.presenter

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.RectF
import android.widget.FrameLayout
import com.xh.player.action.base.BasePenAction

internal interface IActionExecutor {

    fun getResources(): Resources

    fun actionScrollView(scrollX: Int, scrollY: Int)

    fun drawPenMark(axisX: Int, axisY: Int)

    fun drawAction(pptPenAction: BasePenAction)

    /**
     * localBitmap may be null, so an implementation must accept a missing bitmap. The other add
     * methods take either no bitmap or a non-null one.
     */
    fun addImageViewToMain(imageLayoutParams: FrameLayout.LayoutParams, relativePath: String, insertPath: String, localBitmap: Bitmap?)

    fun addLargeImageViewToMain(imageLayoutParams: FrameLayout.LayoutParams, relativePath: String, insertPath: String)

    fun removeMainChild(deletePath: String)

    fun addVideoViewToMain(videoLayoutParams: FrameLayout.LayoutParams, bitmap: Bitmap)

    fun onActionEventSwitch(status: Int)

    fun dispatchGeometryViewAction(stokes: String)

    fun actionCanvasZoom(zoom: Float, pointX: Float, pointY: Float)

    fun dispatchAreaAction(rectF: RectF, actionType: Int, offsetX: Float, offsetY: Float)

    fun handWritingViewRecovery()

    fun handWritingViewRevoke()

    fun clearHandWritingView()

    fun onDispatchPowerPointAction(jsCode: String)

    fun actionPdfZoom(zoom: Float, pointX: Float, pointY: Float)

    fun putNoteData(noteDir: String)

    fun actionPdfViewScroll(currentOffsetX: Float, currentOffsetY: Float)

    fun getContext(): Context

    fun post(runnable: Runnable)

    fun clearBlackBoard()

    fun loadPowerPoint(powerPointUrl: String)

    /**
     * May return null, and callers must handle that case.
     */
    fun getCurrentPowerPointWebViewUrl(): String?

    fun layoutBgPictureView(layoutParams: FrameLayout.LayoutParams, bitmap: Bitmap)

    fun setBlackBoardColor(color: Int)

    fun onActionCanvasMatrix(scale: Float, x: Float, y: Float)

    fun switchDraftLayer(layerAction: Int)

    fun switchExplainLayer(layerAction: Int)

    fun dispatchPowerPointStrokeAction(strokes: String)

    /**
     * Takes four Int sizes in a fixed order: handwriting width and height, then source image width
     * and height.
     */
    fun switchHandWritingParam(handwritingWidth: Int, handwritingHeight: Int, sourceImageWidth: Int, sourceImageHeight: Int)

    fun switchPPtDraftHandWritingParam(handwritingWidth: Int, handwritingHeight: Int)

}
