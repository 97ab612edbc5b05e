/*
 * Adapts a PlayerView to IActionExecutor: every method forwards its arguments unchanged to the
 * single view passed in, adding no state, checks or reordering. Code that holds only the interface
 * can use it to scroll and zoom, draw pen strokes, add or remove images and video, drive
 * PowerPoint and PDF content and switch handwriting layers on that view. Most calls reach a view
 * method of the same name. setBlackBoardColor, onActionCanvasMatrix and switchHandWritingParam
 * land on view methods with different names, and getResources and getContext read view properties.
 */
package com.xh.player.presenter

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.RectF
import android.widget.FrameLayout
import com.xh.player.action.base.BasePenAction

/**
 * The view is the only thing this class holds, so nothing is cached between calls and two
 * executors built on the same view act on the same screen.
 */
internal class ActionExecutorImpl(private val playerView: PlayerView) : IActionExecutor {

    override fun actionScrollView(scrollX: Int, scrollY: Int) {
        playerView.actionScrollView(scrollX, scrollY)
    }

    override fun drawPenMark(axisX: Int, axisY: Int) {
        playerView.drawPenMark(axisX, axisY)
    }

    override fun drawAction(pptPenAction: BasePenAction) {
        playerView.drawAction(pptPenAction)
    }

    /**
     * localBitmap is nullable and is passed on as is; nothing here checks it, so any handling of
     * null happens in the view.
     */
    override fun addImageViewToMain(imageLayoutParams: FrameLayout.LayoutParams, relativePath: String, insertPath: String, localBitmap: Bitmap?) {
        playerView.addImageViewToMain(imageLayoutParams, relativePath, insertPath, localBitmap)
    }

    override fun addLargeImageViewToMain(imageLayoutParams: FrameLayout.LayoutParams, relativePath: String, insertPath: String) {
        playerView.addLargeImageViewToMain(imageLayoutParams, relativePath, insertPath)
    }

    override fun removeMainChild(deletePath: String) {
        playerView.removeMainChild(deletePath)
    }

    override fun addVideoViewToMain(videoLayoutParams: FrameLayout.LayoutParams, bitmap: Bitmap) {
        playerView.addVideoViewToMain(videoLayoutParams, bitmap)
    }

    override fun getResources(): Resources {
        return playerView.resources
    }

    override fun onActionEventSwitch(status: Int) {
        playerView.onActionEventSwitch(status)
    }

    override fun dispatchGeometryViewAction(stokes: String) {
        playerView.dispatchGeometryViewAction(stokes)
    }

    override fun actionCanvasZoom(zoom: Float, pointX: Float, pointY: Float) {
        playerView.actionCanvasZoom(zoom, pointX, pointY)
    }

    override fun dispatchAreaAction(rectF: RectF, actionType: Int, offsetX: Float, offsetY: Float) {
        playerView.dispatchAreaAction(rectF, actionType, offsetX, offsetY)
    }

    override fun handWritingViewRecovery() {
        playerView.handWritingViewRecovery()
    }

    override fun handWritingViewRevoke() {
        playerView.handWritingViewRevoke()
    }

    override fun clearHandWritingView() {
        playerView.clearHandWritingView()
    }

    override fun onDispatchPowerPointAction(jsCode: String) {
        playerView.onDispatchPowerPointAction(jsCode)
    }

    override fun actionPdfZoom(zoom: Float, pointX: Float, pointY: Float) {
        playerView.actionPdfZoom(zoom, pointX, pointY)
    }

    override fun putNoteData(noteDir: String) {
        playerView.putNoteData(noteDir)
    }

    override fun actionPdfViewScroll(currentOffsetX: Float, currentOffsetY: Float) {
        playerView.actionPdfViewScroll(currentOffsetX, currentOffsetY)
    }

    override fun getContext(): Context {
        return playerView.context
    }

    /**
     * Hands the runnable to the view's own post rather than running it at once, so the view
     * decides when it runs.
     */
    override fun post(runnable: Runnable) {
        playerView.post(runnable)
    }

    override fun clearBlackBoard() {
        playerView.clearBlackBoard()
    }

    override fun loadPowerPoint(powerPointUrl: String) {
        playerView.loadPowerPoint(powerPointUrl)
    }

    override fun getCurrentPowerPointWebViewUrl(): String? {
        return playerView.getCurrentPowerPointWebViewUrl()
    }

    override fun layoutBgPictureView(layoutParams: FrameLayout.LayoutParams, bitmap: Bitmap) {
        playerView.layoutBgPictureView(layoutParams, bitmap)
    }

    /**
     * The blackboard colour is just the view's background colour, set with setBackgroundColor; at
     * this level there is no separate board object.
     */
    override fun setBlackBoardColor(color: Int) {
        playerView.setBackgroundColor(color)
    }

    /**
     * Forwards to actionMatrix, so a search on the view for the interface name
     * onActionCanvasMatrix finds nothing.
     */
    override fun onActionCanvasMatrix(scale: Float, x: Float, y: Float) {
        playerView.actionMatrix(scale, x, y)
    }

    override fun switchDraftLayer(layerAction: Int) {
        playerView.switchDraftLayer(layerAction)
    }

    override fun switchExplainLayer(layerAction: Int) {
        playerView.switchExplainLayer(layerAction)
    }

    override fun dispatchPowerPointStrokeAction(strokes: String) {
        playerView.dispatchPowerPointStrokeAction(strokes)
    }

    /**
     * Forwards to switchHandWritingOffset with the four sizes in the same order. All four are Int,
     * so a swapped width and height would compile and pass through unnoticed.
     */
    override fun switchHandWritingParam(handwritingWidth: Int, handwritingHeight: Int, sourceImageWidth: Int, sourceImageHeight: Int) {
        playerView.switchHandWritingOffset(handwritingWidth, handwritingHeight, sourceImageWidth, sourceImageHeight)
    }

    override fun switchPPtDraftHandWritingParam(handwritingWidth: Int, handwritingHeight: Int) {
        playerView.switchPPtDraftHandWritingParam(handwritingWidth, handwritingHeight)
    }
}
