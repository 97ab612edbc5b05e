/*
 * Replays a recorded lesson's timeline onto the player's views. Each BaseAction from the
 * IActionModelProvider carries a time and an isHasDrew flag, and previewBeforeActions walks the
 * list in order, sending every unflagged action up to a time point through switchActionEvent to
 * the matching IActionExecutor call. Many handlers first compare the action's page with
 * currentPPtIndex and return without flagging when it differs, so page changes clear the canvas,
 * reset flags for the kinds that must be redrawn, and replay the list again. Slide pages,
 * animations and slide media are driven by JavaScript strings built by PowerPointJsInterface and
 * sent through onDispatchPowerPointAction, while standalone videos go to VideoPlayerManager.
 * Seeking rebuilds state from scratch: renderPowerPointCourse loads or resets the slide page,
 * turns effects off, restores video and slide state up to the time, and turns effects back on once
 * the page reports its animations complete.
 */
package com.xh.player.presenter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import android.widget.FrameLayout

import com.xh.player.R
import com.xh.player.action.base.BaseAction
import com.xh.player.action.base.BaseCanvasZoomAction
import com.xh.player.action.base.BasePenAction
import com.xh.player.action.base.BaseStrokeAction
import com.xh.player.action.base.BaseVideoAction
import com.xh.player.action.base.HandWritingLayerAction
import com.xh.player.action.pdf.PDFAreaAction
import com.xh.player.action.pdf.PDFClearCanvasAction
import com.xh.player.action.pdf.PDFGeometricViewAction
import com.xh.player.action.pdf.PDFPenAction
import com.xh.player.action.pdf.PDFRecoveryAction
import com.xh.player.action.pdf.PDFRevokeAction
import com.xh.player.action.pdf.PDFScrollAction
import com.xh.player.action.pdf.PDFStrokesAction
import com.xh.player.action.pdf.PDFZoomAction
import com.xh.player.action.pdf.PdfPicDelAction
import com.xh.player.action.pdf.PdfPicInsertAction
import com.xh.player.action.ppt.ExplainHandwritingLayerAction
import com.xh.player.action.ppt.PageCanvasMatrixAction
import com.xh.player.action.ppt.PageChangeAction
import com.xh.player.action.ppt.PageChangeHandWritingParamAction
import com.xh.player.action.ppt.PageHandwritingLayerAction
import com.xh.player.action.ppt.PowerPointAction
import com.xh.player.action.ppt.PowerPointAreaAction
import com.xh.player.action.ppt.PowerPointClearCanvasAction
import com.xh.player.action.ppt.PowerPointDraftHandWritingParamAction
import com.xh.player.action.ppt.PowerPointEffectAction
import com.xh.player.action.ppt.PowerPointFullScreenAction
import com.xh.player.action.ppt.PowerPointMediaAction
import com.xh.player.action.ppt.PowerPointPenAction
import com.xh.player.action.ppt.PowerPointRecoveryAction
import com.xh.player.action.ppt.PowerPointRevokeAction
import com.xh.player.action.ppt.PowerPointStrokeAction
import com.xh.player.action.ppt.VideoDeleteAction
import com.xh.player.action.ppt.VideoInsertAction
import com.xh.player.action.ppt.VideoPauseAction
import com.xh.player.action.ppt.VideoStartAction
import com.xh.player.action.ppt.VideoVolumeAction
import com.xh.player.model.MouseAction
import com.xh.player.ppt.PowerPointJsInterface
import com.xh.player.ppt.RenderCall
import com.xh.player.util.ActionUtils
import com.xh.player.util.GeometryViewStroke
import com.xh.player.util.ImageUtils
import com.xh.player.util.ScreenUtils
import com.xh.player.util.UrlUtils
import com.xh.player.util.VideoPlayerManager
import com.zalnerex.cwpcommonlibrary.utils.VideoUtils

import java.io.File

internal class ActionDispatcher {

    companion object {
        private const val TAG = "ActionDispatcher"
    }

    /**
     * Receives the visible effect of almost every replayed action: drawing, scrolling, view
     * insertion and slide JavaScript all go through it, while standalone video goes to
     * mVideoPlayerManager instead.
     */
    private var actionExecutor: IActionExecutor

    /**
     * Source of the ordered action list and course data. The three-argument constructor leaves it
     * unset, so setActionProvider must be called before any method that reads allActions, or the
     * lateinit access throws.
     */
    private lateinit var actionProvider: IActionModelProvider
    /**
     * Read with !! when a slide media start is dispatched, when slide media is started again, and
     * in the WM_INSERT_STANDARDVIDEO branch, so it must be set before those paths run.
     */
    private var audioPlayerStatusProvider: IAudioPlayerStatusProvider? = null
    private val mVideoPlayerManager: VideoPlayerManager

    private val powerPointJsInterface: PowerPointJsInterface
    /**
     * Last pen action that passed the page check, replaced on each accepted PowerPointPenAction or
     * PDFPenAction; repairMotionEventUp reads it to close an unfinished stroke.
     */
    private var lastPPTPenAction: BasePenAction? = null
    /**
     * True while slide effects are switched off through updatePowerPointNoEffect, from the start
     * of an effect-free replay until the page's animation-complete callback turns them back on.
     */
    var isExecutingPowerPointAnima = false
        private set
    /**
     * Page that the page-checked handlers compare against; an action for another page is left
     * unflagged, so a later replay can still pick it up.
     */
    var currentPPtIndex = 0
        private set

    /*
     * 全路段PPT全屏的标志位
     * 开启后，PPT全屏事件会被强制设置为非全屏
     */
    private var pptAllWaysFullScreen = false

    /*
     *  播放器回调接口
     */
    var actionExecuteCallBack: IActionExecuteCallBack? = null

    //课件中全部视频 key: videoUrl; value: 视频本地路径
    private var videoUrlPathMap: Map<String, String> = HashMap()

    /**
     * 创建ActionDispatcher对象
     *
     * @param actionExecutor
     * @param mVideoPlayerManager       视频播放管理器
     * @param powerPointJsInterface     PPT动画js桥接管理
     */
    constructor(actionExecutor: IActionExecutor, mVideoPlayerManager: VideoPlayerManager, powerPointJsInterface: PowerPointJsInterface) {
        // Leaves actionProvider and audioPlayerStatusProvider unset; both must be supplied later
        // through their setters.
        this.actionExecutor = actionExecutor
        this.mVideoPlayerManager = mVideoPlayerManager
        this.powerPointJsInterface = powerPointJsInterface
    }

    /**
     * 创建ActionDispatcher对象
     *
     * @param actionProvider
     * @param actionExecutor
     * @param audioPlayerStatusProvider
     * @param mVideoPlayerManager       视频播放管理器
     * @param powerPointJsInterface     PPT动画js桥接管理
     */
    constructor(actionProvider: IActionModelProvider, actionExecutor: IActionExecutor, audioPlayerStatusProvider: IAudioPlayerStatusProvider?
                , mVideoPlayerManager: VideoPlayerManager, powerPointJsInterface: PowerPointJsInterface) {
        this.actionProvider = actionProvider
        this.actionExecutor = actionExecutor
        this.audioPlayerStatusProvider = audioPlayerStatusProvider
        this.mVideoPlayerManager = mVideoPlayerManager
        this.powerPointJsInterface = powerPointJsInterface
    }

    fun setActionProvider(actionProvider: IActionModelProvider) {
        this.actionProvider = actionProvider
    }

    fun setAudioPlayerStatusProvider(audioPlayerStatusProvider: IAudioPlayerStatusProvider?) {
        this.audioPlayerStatusProvider = audioPlayerStatusProvider
    }

    /**
     * Keys are matched against the raw form of each video action's URL in updateVideoAction, so
     * this must be set before that call.
     */
    fun setVideoUrlPathMap(videoUrlPathMap: Map<String, String>) {
        this.videoUrlPathMap = videoUrlPathMap
    }

    /**
     * When on, every fullscreen action is forced to non-fullscreen before its script is built, and
     * renderPowerPointCourse sends such an action after it loads a new slide page.
     */
    fun setPptAllWaysFullScreen(pptAllWaysFullScreen: Boolean) {
        this.pptAllWaysFullScreen = pptAllWaysFullScreen
    }

    fun pptIndexSame(pptIndex: Int): Boolean {
        return currentPPtIndex == pptIndex
    }

    fun updateCurrentPowerPointIndex(currentPowerPointIndex: Int) {
        // Logged at error level under the tag PlayerPresenter; only the index changes here, and no
        // page-change script is sent.
        Log.e("PlayerPresenter", "手写页码 index: $currentPowerPointIndex")
        currentPPtIndex = currentPowerPointIndex
    }

    /**
     * Returns to page 0 and clears the animation flag without touching any action's isHasDrew and
     * without sending scripts.
     */
    fun reset() {
        updateCurrentPowerPointIndex(0)
        isExecutingPowerPointAnima = false
    }

    fun resetBaseActions() {
        // Clears every flag, so the next previewBeforeActions replays the whole list from the
        // first action.
        for (action in actionProvider.allActions) {
            action.isHasDrew = false
        }
    }

    /**
     * Marks handwriting actions at indices 0 through actionIndex as drawn and leaves every other
     * flag as it was; with actionIndex 3 only handwriting actions among the first four are set,
     * and a negative index sets none.
     */
    fun updatePenActionDrewByProgress(actionIndex: Int) {
        val actions = actionProvider.allActions
        var i = 0
        val size = actions.size
        while (i < size) {
            val action = actions[i]
            if (i <= actionIndex && ActionUtils.isHandWritingAction(action)) {
                action.isHasDrew = true
            }
            i++
        }
    }

    /**
     * 跳过所有的PPT媒体、动画、全屏事件及视频事件
     *
     */
    fun resetExcludePowerPointActions() {
        // Slide media, slide effect, fullscreen and video actions keep their current flags, so
        // after a canvas clear the next replay redraws handwriting and other canvas content but
        // does not dispatch those already-played actions again.
        for (action in actionProvider.allActions) {
            if (action is PowerPointMediaAction) {
                continue
            } else if (action is PowerPointEffectAction) {
                continue
            } else if (action is PowerPointFullScreenAction) {
                continue
            } else if (action is BaseVideoAction) {
                continue
            }
            action.isHasDrew = false
        }
    }


    /**
     * 跳过所有的 PageChangeAction 及视频事件
     *
     */
    fun resetExcludePageChangeActions() {
        // Page changes must keep their flags: the PageChangeAction handler calls this and then
        // replays the list, and a reset page change with a time at or before the replay point
        // would run that handler again inside the replay. Video actions also keep their flags.
        for (action in actionProvider.allActions) {
            if (action is PageChangeAction) {
                continue
            } else if (action is BaseVideoAction) {
                continue
            }
            action.isHasDrew = false
        }
    }

    /**
     * A stroke is open when the last accepted pen event was a down or a move. A copy of that event
     * is sent as the matching up event, so the stroke is finished without changing the recorded
     * action. When the handler accepts the copy, the copy becomes lastPPTPenAction, so a repeated
     * call finds an up event and does nothing.
     */
    fun repairMotionEventUp() {
        if (lastPPTPenAction == null) {
            return
        }
        val lastAction = lastPPTPenAction!!.action
        if (lastAction == MouseAction.MOUSEMOVE ||
                lastAction == MouseAction.LBUTTONDOWN ||
                lastAction == MouseAction.PDF_PEN_MOVE ||
                lastAction == MouseAction.PDF_PEN_DOWN) {
            try {
                val lastPenAction = lastPPTPenAction!!.clone() as BasePenAction
                if (lastPenAction is PDFPenAction) {
                    lastPenAction.action = MouseAction.PDF_PEN_UP
                } else {
                    lastPenAction.action = MouseAction.LBUTTONUP
                }
                switchActionEvent(lastPenAction)
            } catch (e: CloneNotSupportedException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Recomputes isVideoHasPlayed for every standard-video insert from the seek point: an insert
     * recorded strictly before previewTimePoint counts as played, and one at or after it does not.
     * With a point of 8000, an insert at 5000 becomes true and one at 8000 becomes false. Each
     * such action is cast to PowerPointPenAction.
     */
    fun resetVideoHasPlayedStatus(previewTimePoint: Long) {
        for (action in actionProvider.allActions) {
            if (action.action == MouseAction.WM_INSERT_STANDARDVIDEO) {
                (action as PowerPointPenAction).isVideoHasPlayed = action.time < previewTimePoint
            }
        }
    }

    /**
     * 根据Action的不同类型执行不同的逻辑
     * @param baseAction
     */
    fun switchActionEvent(baseAction: BaseAction) {
        // Inside each branch baseAction is smart-cast to the tested type, so the call there
        // resolves to the private overload for that type rather than back to this method. The
        // first matching branch wins, so a class that passes more than one test is handled by the
        // earlier branch, and an action that matches none is neither dispatched nor flagged.
        when (baseAction) {
            is PowerPointPenAction -> {
                switchActionEvent(baseAction)
            }
            is PDFPenAction -> {
                switchPdfScrollStatus(false)
                switchActionEvent(baseAction)
            }
            is PowerPointClearCanvasAction -> {
                switchActionEvent(baseAction)
            }
            is PDFClearCanvasAction -> {
                switchPdfScrollStatus(false)
                switchActionEvent(baseAction)
            }
            is PowerPointAreaAction -> {
                switchAction(baseAction)
            }
            is PowerPointRevokeAction -> {
                switchActionEvent(baseAction)
            }
            is PowerPointRecoveryAction -> {
                switchActionEvent(baseAction)
            }
            is PowerPointEffectAction -> {
                switchActionEvent(baseAction)
            }
            is PowerPointFullScreenAction -> {
                switchActionEvent(baseAction)
            }
            is PowerPointMediaAction -> {
                switchActionEvent(baseAction)
            }
            is PowerPointStrokeAction -> {
                switchActionEvent(baseAction)
            }
            is BaseStrokeAction -> {
                switchActionEvent(baseAction)
            }
            is PDFStrokesAction -> {
                switchPdfScrollStatus(false)
                switchActionEvent(baseAction)
            }
            is PDFScrollAction -> {
                switchAction(baseAction)
                switchPdfScrollStatus(true)
            }
            is PDFZoomAction -> {
                switchPdfScrollStatus(false)
                switchAction(baseAction)
            }
            is PDFGeometricViewAction -> {
                switchAction(baseAction)
            }
            is PDFRevokeAction -> {
                switchPdfScrollStatus(false)
                // PDF undo and redo have no page check and are flagged before the executor call.
                baseAction.isHasDrew = true
                actionExecutor.handWritingViewRevoke()
            }
            is PDFRecoveryAction -> {
                switchPdfScrollStatus(false)
                baseAction.isHasDrew = true
                actionExecutor.handWritingViewRecovery()
            }
            is PDFAreaAction -> {
                switchAction(baseAction)
            }
            is BaseCanvasZoomAction -> {
                //page 画布缩放
                baseAction.isHasDrew = true
                // Canvas zoom has no page check; it is flagged and applied with the recorded zoom
                // and focus point.
                actionExecutor.actionCanvasZoom(baseAction.zoom, baseAction.pointX, baseAction.pointY)
            }
            is BaseVideoAction -> {
                switchActionEvent(baseAction)
            }
            is PdfPicInsertAction -> {
                switchPdfScrollStatus(false)
                switchActionEvent(baseAction)
            }
            is PdfPicDelAction -> {
                switchPdfScrollStatus(false)
                switchActionEvent(baseAction)
            }
            is PageCanvasMatrixAction -> {
                // page 画布缩放
                switchActionEvent(baseAction)
            }
            is PageChangeAction -> {
                //page 翻页
                switchActionEvent(baseAction)
            }
            is PageHandwritingLayerAction -> {
                //page 草稿
                switchAction(baseAction)
            }
            is ExplainHandwritingLayerAction -> {
                //page 讲解
                switchAction(baseAction)
            }
            is HandWritingLayerAction -> {
                //page 切换图层
                switchAction(baseAction)
            }

            is PageChangeHandWritingParamAction -> {
                //page 切换手写参数
                switchAction(baseAction)
            }
            is PowerPointDraftHandWritingParamAction -> {
                //ppt draft handwriting param
                switchAction(baseAction)
            }
        }
    }

    @Deprecated("PDF手写内部维护滑动状态即可")
    private fun switchPdfScrollStatus(isPdfScrolled: Boolean) {
    }

    private fun switchAction(baseAction: PDFGeometricViewAction) {
        // The page check runs before flagging, so an action for another page stays unflagged; the
        // recorded geometry string is parsed and sent with its status.
        if (!pptIndexSame(baseAction.pageIndex)) return
        switchPdfScrollStatus(false)
        baseAction.isHasDrew = true
        val stokes = baseAction.geoStroke
        dispatchGeometryViewAction(stokes, baseAction.status)
    }

    private fun switchAction(baseAction: PDFAreaAction) {
        // Same page check as the geometry branch; the rectangle is sent with its action type and
        // offsets but, unlike the slide area handler, no scroll position is restored first.
        if (!pptIndexSame(baseAction.pageIndex)) return
        switchPdfScrollStatus(false)
        baseAction.isHasDrew = true
        val rectF = baseAction.rectF
        actionExecutor.dispatchAreaAction(rectF, baseAction.actionType, baseAction.offsetX, baseAction.offsetY)
    }

    private fun switchAction(baseAction: HandWritingLayerAction) {
        // Unlike PageHandwritingLayerAction, which calls the same executor method, this layer
        // switch has no page check and applies to whatever page is current.
        baseAction.isHasDrew = true
        actionExecutor.switchDraftLayer(baseAction.layerAction)
    }

    private fun switchAction(baseAction: PageChangeHandWritingParamAction) {
        // The four sizes are passed as handwriting width and height, then source image width and
        // height, and only for an action on the current page.
        if (!pptIndexSame(baseAction.pageIndex)) return
        baseAction.isHasDrew = true
        actionExecutor.switchHandWritingParam(baseAction.handwritingWidth, baseAction.handwritingHeight, baseAction.sourceImageWidth, baseAction.sourceImageHeight)
    }

    private fun switchAction(baseAction: PowerPointDraftHandWritingParamAction) {
        // No page check here: the draft handwriting size applies to whatever page is current.
        baseAction.isHasDrew = true
        actionExecutor.switchPPtDraftHandWritingParam(baseAction.handwritingWidth, baseAction.handwritingHeight)
    }

    /**
     * PPT草稿
     * @param baseAction
     */
    private fun switchAction(baseAction: PageHandwritingLayerAction) {
        if (!pptIndexSame(baseAction.pageIndex)) return
        baseAction.isHasDrew = true
        actionExecutor.switchDraftLayer(baseAction.layerAction)
    }

    /**
     * PPT讲解
     * @param baseAction
     */
    private fun switchAction(baseAction: ExplainHandwritingLayerAction) {
        if (!pptIndexSame(baseAction.pageIndex)) return
        baseAction.isHasDrew = true
        actionExecutor.switchExplainLayer(baseAction.layerAction)
    }

    private fun switchActionEvent(pptPenAction: PowerPointPenAction) {
        // The page check comes first, so an action for another page is neither flagged nor
        // recorded as lastPPTPenAction.
        if (!pptIndexSame(pptPenAction.pptIndex)) return
        val baseAction = pptPenAction as BasePenAction
        lastPPTPenAction = baseAction
        pptPenAction.isHasDrew = true
        val action = pptPenAction.action
        // Every event except WM_INSERT_STANDARDPICTURES_STATIC and WM_CANVASBMPLOAD_STATIC first
        // restores the recorded scroll position, before its drawing or view is applied.
        if (!MouseAction.equalsAction(action, MouseAction.WM_INSERT_STANDARDPICTURES_STATIC) && !MouseAction.equalsAction(action, MouseAction.WM_CANVASBMPLOAD_STATIC)) {
            actionExecutor.actionScrollView(pptPenAction.scrollX, pptPenAction.scrollY)
        }
        when (action) {
            MouseAction.LBUTTONDOWN,
            MouseAction.MOUSEMOVE,
            MouseAction.LBUTTONUP -> {
                // Down, move and up all draw the pen marker at the point and then pass the whole
                // action to drawAction, so the executor receives the event kind with it.
                actionExecutor.drawPenMark(pptPenAction.axisX.toInt(), pptPenAction.axisY.toInt())
                actionExecutor.drawAction(baseAction)
            }
            MouseAction.WM_INSERT_STANDARDPICTURES,
            MouseAction.WM_INSERT_STANDARDPICTURES_STATIC -> {
                val path = pptPenAction.picPath
                // The view is sized and placed from the recorded picture rectangle, using only the
                // left and top margins; toInt drops any fractional part.
                val params = FrameLayout.LayoutParams(pptPenAction.picWidth.toInt(),
                        pptPenAction.picHeight.toInt())
                params.leftMargin = pptPenAction.picLeft.toInt()
                params.topMargin = pptPenAction.picTop.toInt()

                // For a LARGE_IMAGE course the view gets only the path, while other courses decode
                // the bitmap here first; both tag the view with picName.
                if ("LARGE_IMAGE" == actionProvider.courseSubType) {
                    val urlTag = pptPenAction.picName
                    actionExecutor.addLargeImageViewToMain(params, urlTag, path)
                } else {
                    val urlTag = pptPenAction.picName
                    actionExecutor.addImageViewToMain(params, urlTag, path, ImageUtils.getLocalBitmap(path))
                }
            }
            MouseAction.WM_DELETE_PICTURES -> {
                val tagPath = pptPenAction.picPath
                // Removal is keyed by picPath, not by the picName used as the tag on insert.
                actionExecutor.removeMainChild(tagPath)
            }
            MouseAction.WM_INSERT_STANDARDVIDEO -> {
                val params = FrameLayout.LayoutParams(pptPenAction.picWidth.toInt(),
                        pptPenAction.picHeight.toInt())
                params.leftMargin = pptPenAction.picLeft.toInt()
                params.topMargin = pptPenAction.picTop.toInt()
                // A placeholder view with the ic_video drawable is added on every pass through
                // this branch.
                val bitmap = BitmapFactory.decodeResource(actionExecutor.getResources(), R.drawable.ic_video)
                actionExecutor.addVideoViewToMain(params, bitmap)
                // While audio is not playing, the flag is cleared again so the next replay pass
                // dispatches this insert once more. While it is playing, isVideoHasPlayed is set
                // the first time, and later passes return early.
                if (!audioPlayerStatusProvider!!.isPlaying()) {
                    pptPenAction.isHasDrew = false
                    return
                }
                if (pptPenAction.isVideoHasPlayed) {
                    return
                }
                pptPenAction.isVideoHasPlayed = true
            }
            MouseAction.WM_GEOMETRIC_VIEW -> {
                // Geometry drawn with the slide pen goes through the shared parser, followed by a
                // pen marker at the action's point.
                dispatchGeometryViewAction(pptPenAction)
            }
            else -> {
            }
        }
    }

    private fun switchActionEvent(basePenAction: PDFPenAction) {
        // Same page check and lastPPTPenAction update as for slide pen events, but no scroll is
        // restored and there is no per-event switch: every accepted PDF pen event draws the marker
        // and goes to drawAction.
        if (!pptIndexSame(basePenAction.pageIndex)) return
        val baseAction = basePenAction as BasePenAction
        lastPPTPenAction = baseAction
        basePenAction.isHasDrew = true
        actionExecutor.drawPenMark(basePenAction.axisX.toInt(), basePenAction.axisY.toInt())
        actionExecutor.drawAction(baseAction)
    }

    /**
     * 还原ppt橡皮擦
     * @param action
     */
    private fun switchActionEvent(action: PowerPointClearCanvasAction) {
        // The handwriting view is cleared only when the eraser action belongs to the current page.
        if (!pptIndexSame(action.pptIndex)) return
        action.isHasDrew = true
        actionExecutor.clearHandWritingView()
    }

    private fun switchActionEvent(action: PDFClearCanvasAction) {
        if (!pptIndexSame(action.pageIndex)) return
        action.isHasDrew = true
        actionExecutor.clearHandWritingView()
    }

    private fun switchAction(action: PowerPointAreaAction) {
        if (!pptIndexSame(action.pptIndex)) return
        action.isHasDrew = true
        // The recorded scroll is restored before the area is sent, so the rectangle and offsets
        // are applied at that scroll position.
        actionExecutor.actionScrollView(action.scrollX, action.scrollY)
        val rectF = action.rectF
        actionExecutor.dispatchAreaAction(rectF, action.actionType, action.offsetX, action.offsetY)
    }

    /**
     * 还原ppt撤销
     * @param revokeAction
     */
    private fun switchActionEvent(revokeAction: PowerPointRevokeAction) {
        if (!pptIndexSame(revokeAction.pptIndex)) return
        // Undoes handwriting for an action on the current page; the redo handler below does the
        // same with handWritingViewRecovery.
        actionExecutor.handWritingViewRevoke()
        revokeAction.isHasDrew = true
    }

    /**
     * 还原ppt恢复
     * @param recoveryAction
     */
    private fun switchActionEvent(recoveryAction: PowerPointRecoveryAction) {
        if (!pptIndexSame(recoveryAction.pptIndex)) return
        actionExecutor.handWritingViewRecovery()
        recoveryAction.isHasDrew = true
    }


    private fun switchActionEvent(action: PowerPointEffectAction) {
        // The recorded scroll is restored before the animation script is sent.
        if (!pptIndexSame(action.pptIndex)) return
        action.isHasDrew = true
        actionExecutor.actionScrollView(action.scrollX, action.scrollY)
        val jsCode = PowerPointJsInterface.obtainPowerPointJsCode(action)
        actionExecutor.onDispatchPowerPointAction(jsCode)
    }

    private fun switchActionEvent(action: PowerPointFullScreenAction) {
        action.isHasDrew = true
        // The forced override is written into the action itself before the script is built, so the
        // script carries non-fullscreen and the recorded action stays changed. This handler has no
        // page check.
        if (pptAllWaysFullScreen) {
            action.setFullScreen(false)
        }
        val jsCode = PowerPointJsInterface.obtainPowerPointJsCode(action)
        actionExecutor.actionScrollView(action.scrollX, action.scrollY)
        actionExecutor.onDispatchPowerPointAction(jsCode)
    }

    private fun switchActionEvent(action: PowerPointMediaAction) {
        if (!pptIndexSame(action.pptIndex)) return
        action.isHasDrew = true
        // After the media script is sent, a start (10001) also gets a speed script at the speed
        // reported by audioPlayerStatusProvider.
        val jsCode = PowerPointJsInterface.obtainPowerPointMediaActionJsCode(action)
        actionExecutor.onDispatchPowerPointAction(jsCode)
        // 10001: 开始播放
        if (action.type == 10001) {
            setPPTMediaSpeed(audioPlayerStatusProvider!!.playerSpeed, action)
        }
    }

    private fun switchActionEvent(action: PageCanvasMatrixAction) {
        // The recorded zoom and translation go to onActionCanvasMatrix only for an action on the
        // current page.
        if (!pptIndexSame(action.pageIndex)) return
        action.isHasDrew = true
        actionExecutor.onActionCanvasMatrix(action.zoom, action.x, action.y)
    }

    private fun switchActionEvent(action: PageChangeAction) {
        // Flagged first, so the nested replay, which covers times up to this action's time, skips
        // it instead of running this handler again. The order matters: the canvas is cleared,
        // flags are reset, the page index is updated so that handlers for the new page pass, and
        // only then are earlier actions replayed. When this runs inside previewBeforeActions, the
        // outer loop resumes afterwards and skips everything the nested replay flagged.
        action.isHasDrew = true
        // 清除画布
        clearCanvas(false)
        // 重置所有跳过
        resetExcludePageChangeActions()
        updateCurrentPowerPointIndex(action.pageIndex)
        // 重新绘制
        previewBeforeActions(action.time)
    }

    /**
     * Resends the speed to every slide media item whose state resolves at previewTime, whatever
     * that state is.
     */
    fun setPPTMediaSpeed(speed: Float, previewTime: Int) {
        val map = findPowerPointMediaAction(previewTime)
        for (action in map.values) {
            setPPTMediaSpeed(speed, action)
        }
    }

    private fun setPPTMediaSpeed(speed: Float, action: PowerPointMediaAction?) {
        if (action == null) return
        // 倍速事件类型: mediaType 为 1 时用 10005，否则用 10004
        val type = if (action.mediaType == 1) 10005 else 10004
        // Speed is sent as an integer in thousandths, so 1.5 becomes 1500 and 0.75 becomes 750;
        // the current wall-clock time fills the last argument.
        val jsCode = PowerPointJsInterface.obtainPowerPointMediaActionJsCode(action.mediaType,
                type, (speed * 1000).toInt(), action.index, System.currentTimeMillis())
        actionExecutor.onDispatchPowerPointAction(jsCode)
    }

    /**
     * Restarts each slide media item whose resolved state at previewTime is start (10001) at the
     * position it would have reached: recorded currentTime plus the time elapsed since the action.
     * An action at 10000 with currentTime 2000 and previewTime 15000 starts at 7000. Each item
     * then gets the current speed, and after that the type-10004 actions with mediaType 1
     * collected by the scan are dispatched as recorded, newest first.
     */
    fun startPowerPointMedia(previewTime: Int) {
        var jsCode: String?
        val videoList = ArrayList<PowerPointMediaAction>()
        val map = findPowerPointMediaAction(previewTime, videoList)
        for (action in map.values) {
            if (action != null && action.type == 10001) {
                val dif = (previewTime - action.time).toInt()
                jsCode = PowerPointJsInterface.obtainPowerPointMediaActionJsCode(action.mediaType,
                        10001,
                        action.currentTime + dif,
                        action.index,
                        action.param)
                actionExecutor.onDispatchPowerPointAction(jsCode)
                setPPTMediaSpeed(audioPlayerStatusProvider!!.playerSpeed, action)
            }
        }
        for (action in videoList) {
            jsCode = PowerPointJsInterface.obtainPowerPointMediaActionJsCode(action)
            actionExecutor.onDispatchPowerPointAction(jsCode)
        }
    }

    /**
     * Pauses only items whose resolved state is start, at the same computed position that
     * startPowerPointMedia uses.
     */
    fun pausePowerPointMedia(previewTime: Int) {
        val map = findPowerPointMediaAction(previewTime)
        for (action in map.values) {
            if (action != null && action.type == 10001) {
                val dif = (previewTime - action.time).toInt()
                // 10002: 暂停
                val jsCode = PowerPointJsInterface.obtainPowerPointMediaActionJsCode(action.mediaType,
                        10002,
                        action.currentTime + dif,
                        action.index,
                        action.param)
                actionExecutor.onDispatchPowerPointAction(jsCode)
            }
        }
    }

    /**
     * With no tracked media the callback runs at once. Otherwise each item gets start, seek and
     * pause scripts in that order, all at one position: playing items (10001) add the time elapsed
     * since the action, and others use the recorded currentTime unchanged. A callback with a 5000
     * timeout, which posts runnable through the executor, is registered once per item.
     */
    fun seekPowerPointMedia(previewTime: Int, runnable: Runnable) {
        val map = findPowerPointMediaAction(previewTime)
        if (map.size == 0) {
            runnable.run()
            return
        }
        for (action in map.values) {
            if (action != null) {
                var dif = 0
                if (action.type == 10001) {
                    dif = (previewTime - action.time).toInt()
                }
                // 依次执行 开始(10001)、跳转(10003)、暂停(10002)
                var jsCode1 = PowerPointJsInterface.obtainPowerPointMediaActionJsCode(action.mediaType,
                        10001, action.currentTime + dif, action.index, action.param)
                val jsCode2 = PowerPointJsInterface.obtainPowerPointMediaActionJsCode(action.mediaType,
                        10003, action.currentTime + dif, action.index, action.param)
                val jsCode3 = PowerPointJsInterface.obtainPowerPointMediaActionJsCode(action.mediaType,
                        10002, action.currentTime + dif, action.index, action.param)
                actionExecutor.onDispatchPowerPointAction(jsCode1)
                actionExecutor.onDispatchPowerPointAction(jsCode2)
                actionExecutor.onDispatchPowerPointAction(jsCode3)
                powerPointJsInterface.setVideoActionCalBackWithTimeOut(
                        Runnable {
                            actionExecutor.post(runnable)
                        }, 5000)
            }
        }
    }

    /**
     * The action is flagged before the null check, so one without a stroke counts as done and is
     * not retried.
     */
    private fun switchActionEvent(action: PowerPointStrokeAction) {
        if (!pptIndexSame(action.pptIndex)) return
        action.isHasDrew = true
        if (action.stroke == null) return
        val stroke = action.stroke!!
        actionExecutor.dispatchPowerPointStrokeAction(stroke)
    }

    /**
     * No page check here, unlike PowerPointStrokeAction; the stroke goes to the geometry dispatch.
     */
    private fun switchActionEvent(action: BaseStrokeAction) {
        action.isHasDrew = true
        if (action.stroke == null) {
            return
        }
        val stroke = action.stroke!!
        actionExecutor.dispatchGeometryViewAction(stroke)
    }


    private fun switchActionEvent(action: PDFStrokesAction) {
        // The note data comes from the provider for this action; when it returns null the action
        // is still flagged and nothing is sent.
        action.isHasDrew = true
        val data = actionProvider.getStrokeActionNotePath(action)
        if (data != null) {
            actionExecutor.putNoteData(data)
        }
    }

    private fun switchAction(baseAction: PDFZoomAction) {
        // PDF zoom has no page check, and neither does PDF scroll below.
        baseAction.isHasDrew = true
        actionExecutor.actionPdfZoom(baseAction.zoom, baseAction.pointX, baseAction.pointY)
    }

    private fun switchAction(baseAction: PDFScrollAction) {
        baseAction.isHasDrew = true
        actionExecutor.actionPdfViewScroll(baseAction.currentOffsetX, baseAction.currentOffsetY)
    }

    /*========================================插入、删除、开始、暂停、音量事件===================================================*/

    private fun switchActionEvent(videoAction: BaseVideoAction) {
        // Every video action is flagged here, including a subclass that none of the branches
        // handles.
        videoAction.isHasDrew = true
        if (videoAction is VideoInsertAction) {
            switchActionEvent(videoAction)
        } else if (videoAction is VideoDeleteAction) {
            switchActionEvent(videoAction)
        } else if (videoAction is VideoPauseAction) {
            switchActionEvent(videoAction)
        } else if (videoAction is VideoStartAction) {
            switchActionEvent(videoAction)
        } else if (videoAction is VideoVolumeAction) {
            switchActionEvent(videoAction)
        }
    }

    private fun switchActionEvent(baseAction: PdfPicDelAction) {
        // Removal has no page check and is keyed by the full picture path.
        baseAction.isHasDrew = true
        val path = baseAction.picPath
        actionExecutor.removeMainChild(path)
    }

    private fun switchActionEvent(baseAction: PdfPicInsertAction) {
        baseAction.isHasDrew = true
        val picPath = baseAction.picPath
        val params = FrameLayout.LayoutParams(baseAction.picWidth.toInt(),
                baseAction.picHeight.toInt())
        params.leftMargin = baseAction.picLeft.toInt()
        params.topMargin = baseAction.picTop.toInt()
        // The view tag is the file name after the last separator, so /a/b/c.png gives c.png; a
        // path without a separator yields the whole path, because lastIndexOf returns -1.
        val urlTag = picPath.substring(picPath.lastIndexOf(File.separator) + 1)
        actionExecutor.addImageViewToMain(params, urlTag, picPath, ImageUtils.getLocalBitmap(picPath))
    }

    private fun switchActionEvent(action: VideoInsertAction) {
        Log.d("MVideoPlayer", "插入事件,时间：" + action.time)
        // videoPath is filled in by updateVideoAction from the URL-to-path map, so an insert
        // replayed before that call, or one for a URL missing from the map, is logged and skipped.
        if (action.videoPath == null) {
            Log.e(TAG, "视频插入事件path为空! url:" + action.videoUrl)
            return
        }
        var videoPath = action.videoPath
        videoPath = videoPath.replace("file:///mnt/sdcard", "/storage/emulated/0")
        val bitmap = getFirstVideoFrame(videoPath)
        mVideoPlayerManager.insertVideo(action.videoUrl, action.x, action.y, action.width,
                action.height, bitmap, action.thumbnailPath)
    }

    private fun switchActionEvent(action: VideoDeleteAction) {
        Log.d("MVideoPlayer", "删除事件,时间：" + action.time)
        // Delete, pause, start and volume events pass their recorded values straight to the video
        // player manager, keyed by videoUrl.
        mVideoPlayerManager.removeVideo(action.videoUrl)
    }

    private fun switchActionEvent(action: VideoPauseAction) {
        Log.d("MVideoPlayer", "暂停事件, 进度: " + action.progress + " 时间: " + action.time)
        mVideoPlayerManager.pauseVideo(action.videoUrl, action.progress, action.thumbnailPath)
    }

    private fun switchActionEvent(action: VideoStartAction) {
        Log.d("MVideoPlayer", "播放事件, 进度: " + action.progress + " 时间: " + action.time)
        mVideoPlayerManager.startVideo(action.videoUrl, action.progress)
    }

    private fun switchActionEvent(action: VideoVolumeAction) {
        Log.d("MVideoPlayer", "音量事件, 音量: " + action.volume + " 时间: " + action.time)
        mVideoPlayerManager.setVolume(action.videoUrl, action.volume)
    }

    private fun dispatchGeometryViewAction(pptPenAction: PowerPointPenAction) {
        val geometricPoints = pptPenAction.geometricPoints
        // When the action carries no geometry string, nothing is drawn, not even the pen marker.
        if (TextUtils.isEmpty(geometricPoints)) {
            return
        }
        val status = pptPenAction.status
        dispatchGeometryViewAction(geometricPoints, status)
        actionExecutor.drawPenMark(pptPenAction.axisX.toInt(), pptPenAction.axisY.toInt())
    }

    private fun dispatchGeometryViewAction(stokes: String, status: Int) {
        // The status goes to onActionEventSwitch before the parsed stroke is dispatched.
        val stroke = GeometryViewStroke.revertConvert(stokes)
        actionExecutor.onActionEventSwitch(status)
        actionExecutor.dispatchGeometryViewAction(stroke)
    }

    /**
     * 获取视频第一帧
     * @param videoPath
     */
    fun getFirstVideoFrame(videoPath: String): Bitmap {
        var bitmap = VideoUtils.getThumbnail(videoPath, -1)
        //自定义宽高
        val screenWidth = ScreenUtils.getScreenWidth(actionExecutor.getContext())
        val screenHeight = ScreenUtils.getScreenHeight(actionExecutor.getContext())
        //第一步：判断视频第一帧的宽高是否大于屏幕的一半
        if (bitmap.width > screenWidth / 2 || bitmap.height > screenHeight / 2) {
            // If either dimension is more than half the screen, the frame is scaled with half the
            // width and half the height as bounds. On a 1920x1080 screen a 1280x720 frame is over
            // 960 and is scaled against 960x540, while an 800x400 frame is returned as it is. The
            // halves use integer division.
            bitmap = ImageUtils.zoomBitmapWidthRatio(bitmap, screenWidth / 2, screenHeight / 2)
        }
        return bitmap
    }

    /**
     * 查找当前时间的ppt媒体动画
     *
     * @param previewTime
     * @return
     */
    fun findPowerPointMediaAction(previewTime: Int): HashMap<String, PowerPointMediaAction> {
        // Passes no list, so type-10004 actions are ignored.
        return findPowerPointMediaAction(previewTime, null)
    }

    /**
     * 查找当前时间的ppt媒体动画
     *
     * @param previewTime
     * @return
     */
    private fun findPowerPointMediaAction(previewTime: Int, volumeActionList: ArrayList<PowerPointMediaAction>?): HashMap<String, PowerPointMediaAction> {
        val actions = actionProvider.allActions
        val map = HashMap<String, PowerPointMediaAction>()
        // Scans from the last action back to the first and skips those after previewTime, so the
        // first action seen for a key is the latest one at or before that time. Keys join
        // mediaType and index, for example 1_3.
        var i = actions.size - 1
        while (i >= 0) {
            val action = actions[i]
            if (action.time > previewTime) {
                i--
                continue
            }

            if (action is PowerPointMediaAction) {
                val mediaAction = action
                val key = mediaAction.mediaType.toString() + "_" + mediaAction.index
                val item = map[key]
                when (mediaAction.type) {
                    // 开始、暂停
                    10001, 10002 -> {
                        // A start or pause fills an empty slot. If a later seek already holds the
                        // slot, the seek entry takes the start or pause type, so it keeps the
                        // seek's time and currentTime but gets the play state of the latest start
                        // or pause before that seek.
                        if (item == null) {
                            map[key] = mediaAction
                        } else if (item.type == 10003) {
                            item.type = mediaAction.type
                        }
                    }
                    // 跳转
                    10003 -> {
                        if (item == null) {
                            // A seek is stored as a copy, so the type change above alters the copy
                            // and never the recorded action; a seek is ignored when the slot is
                            // already filled.
                            val seekAction = PowerPointMediaAction()
                            seekAction.type = mediaAction.type
                            seekAction.action = mediaAction.action
                            seekAction.pptIndex = mediaAction.pptIndex
                            seekAction.time = mediaAction.time
                            seekAction.currentTime = mediaAction.currentTime
                            seekAction.index = mediaAction.index
                            seekAction.mediaType = mediaAction.mediaType
                            map[key] = seekAction
                        }
                    }
                    10004 -> {
                        // Every such action at or before previewTime is collected, not only the
                        // latest one per key, and they are added newest first.
                        if (mediaAction.mediaType == 1 && volumeActionList != null) {
                            volumeActionList.add(mediaAction)
                        }
                    }
                }
            }
            i--
        }
        return map
    }

    /**
     * 执行当前课件时间点能还原的Action
     *
     * @param previewTimePoint 预览的时间点
     */
    fun previewBeforeActions(previewTimePoint: Long) {
        // First flags old no-path pen actions and finds a move that must be replayed as a down,
        // then replays with that index.
        val noPathRepairActionIndex = skipNoPathActionsBeforePreview(previewTimePoint)
        previewBeforeActions(previewTimePoint, noPathRepairActionIndex)
    }

    /**
     * 执行当前课件时间点能还原的Action
     *
     * @param previewTimePoint        预览的时间点
     * @param noPathRepairActionIndex 需要修复的无路径Action的位置
     */
    private fun previewBeforeActions(previewTimePoint: Long, noPathRepairActionIndex: Int) {
        val actions = actionProvider.allActions
        var i = 0
        val size = actions.size
        while (i < size) {//第一层，判断时间关系
            var action = actions[i]

            // Flagged actions are skipped whatever their time; the first unflagged action later
            // than the point ends the replay, which relies on the list being ordered by time.
            if (!action.isHasDrew) {
                if (action.time > previewTimePoint) {
                    return
                }
                // Only the action at the repair index is swapped for its down copy; an index of
                // -1, as passed by renderCourseFrame, turns repair off.
                if (i == noPathRepairActionIndex) {
                    action = repairNoPathPenAction(action)
                }
                switchActionEvent(action)
                // The callback receives the action actually dispatched, which is the copy when a
                // repair happened.
                if (null != actionExecuteCallBack) {
                    actionExecuteCallBack?.onActionExecute(action)
                }
            }
            i++
        }
    }

    /**
     * 修复无路径的PenAction，修复为down，保证显示
     *
     * @param action
     * @return
     */
    private fun repairNoPathPenAction(action: BaseAction): BaseAction {
        var action = action
        // For a pen action without a path, the original is flagged and a down copy is returned for
        // dispatch; any other action comes back unchanged.
        if (action is BasePenAction) {
            val basePenAction = action
            if (basePenAction.isNoPathAction) {
                action.isHasDrew = true
                action = repairDown(basePenAction)
            }
        }
        return action
    }

    private fun repairDown(basePenAction: BasePenAction): BasePenAction {
        var baseAction: BasePenAction = basePenAction
        // If cloning fails, the original action is returned with its event kind unchanged.
        try {
            baseAction = basePenAction.clone() as BasePenAction
            //修改为DOWN
            if (baseAction is PDFPenAction) {
                baseAction.action = MouseAction.PDF_PEN_DOWN
            } else {
                baseAction.action = MouseAction.LBUTTONDOWN
            }
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }

        return baseAction
    }

    private fun skipNoPathActionsBeforePreview(previewTimePoint: Long): Int {
        val actions = actionProvider.allActions

        // 修复没有的笔迹动作
        var needSkipIndex = -1
        var i = -1
        val size = actions.size
        // i starts at -1 and is incremented after the comparison, so the body sees indices 0
        // through size - 1; for size 3 the tests are -1<2, 0<2 and 1<2, and then 2<2 ends the
        // loop.
        while (i++ < size - 1) {
            val action = actions[i]
            if (action !is BasePenAction) {
                continue
            }
            val penAction = action
            if (penAction.isHasDrew) {
                continue
            }
            if (!penAction.isNoPathAction) {
                continue
            }
            // No-path actions more than one second older than the point are flagged, so the replay
            // skips them.
            if (skipInvalidNoPathAction(penAction, previewTimePoint)) {
                penAction.isHasDrew = true
                continue
            }

            // The scan stops at the first remaining no-path action; its index is returned only if
            // it is a move, otherwise the result stays -1.
            if (penAction.action == MouseAction.MOUSEMOVE) {
                needSkipIndex = i
                break
            }else{
                break
            }

        }
        return needSkipIndex
    }

    /**
     * With a point of 5500, an action at 4000 is skipped because 5000 < 5500; with a point of
     * 5000, the same action is kept.
     */
    private fun skipInvalidNoPathAction(action: BasePenAction, previewTimePoint: Long): Boolean {
        //早于预览时间点1s以上，跳过
        return action.time + 1000 < previewTimePoint
    }

    /**
     * ppt渲染画面
     *
     * @param currentProgress
     */
    fun renderPowerPointCourseFrame(currentProgress: Int) {
        // When the page for this progress differs from the current one, the index is updated, the
        // page-change script is sent, the canvas is cleared without removing video windows, canvas
        // content flags are reset, and everything up to the progress is replayed with slide
        // effects off. Otherwise only unflagged actions are played, with no no-path repair.
        val pptIndex = refreshPowerPointIndex(currentProgress.toLong())
        if (!pptIndexSame(pptIndex)) {
            updateCurrentPowerPointIndex(pptIndex)
            performPowerPointAction(pptIndex)
            // 清除画布
            clearCanvas(false)
            // 重置所有跳过
            resetExcludePowerPointActions()
            executeWidthNoPowerPointEffect(Runnable { previewBeforeActions(currentProgress.toLong()) })
        } else {
            renderCourseFrame(currentProgress)
        }
    }

    fun hasExecutePowerPointAction(time: Long): Boolean {
        // True when an unflagged slide effect or fullscreen action for the current page lies at or
        // before time; the scan stops at the first action after time.
        for (action in actionProvider.allActions) {
            if (action.time > time) break
            if (action.isHasDrew) {
                continue
            }

            if (action is PowerPointEffectAction) {
                val powerPointEffectAction = action
                if (pptIndexSame(powerPointEffectAction.pptIndex)) {
                    return true
                }
            } else if (action is PowerPointFullScreenAction) {
                if (pptIndexSame(action.pptIndex)) {
                    return true
                }
            }
        }
        return false
    }


    /**
     * The order matters: effects are turned off, the callback that turns them back on is
     * registered, the replay runs synchronously with effects off, and only then is completion
     * requested, so the callback is in place before the request goes out.
     */
    fun executeWidthNoPowerPointEffect(runnable: Runnable) {
        updatePowerPointNoEffect(true)
        powerPointJsInterface.registerOnAnimateCompleteCallBack(
                Runnable { updatePowerPointNoEffect(false) })
        runnable.run()
        val jsCode = PowerPointJsInterface.requestCallPowerPointAnimateComplete()
        actionExecutor.onDispatchPowerPointAction(jsCode)
    }

    fun renderCourseFrame(currentProgress: Int) {
        // Passes -1, so no no-path move is turned into a down and old no-path actions are not
        // flagged.
        previewBeforeActions(currentProgress.toLong(), -1)
    }

    /**
     * 清除画布
     *
     * @param clearVideo 是否同时清除视频窗口
     */
    fun clearCanvas(clearVideo: Boolean) {
        actionExecutor.clearBlackBoard()
        if (clearVideo) {
            clearAllVideoWindow()
        }
    }

    /**
     * 清除所有视频窗口
     */
    private fun clearAllVideoWindow() {
        mVideoPlayerManager.removeAll()
    }

    /**
     * 执行ppt翻页
     *
     * @param pptIndex
     */
    private fun performPowerPointAction(pptIndex: Int) {
        // Only sends the script; currentPPtIndex is not changed here.
        val jsCode = PowerPointJsInterface.obtainPowerPointPageChangeJsCode(pptIndex)
        actionExecutor.onDispatchPowerPointAction(jsCode)
    }

    private fun refreshPowerPointIndex(previewTimePoint: Long): Int {
        val actions = actionProvider.allActions
        return getMaxPPtIndexInTime(actions, previewTimePoint.toInt())
    }

    private fun getMaxPPtIndexInTime(actions: List<BaseAction>, time: Int): Int {
        // The result is the pptIndex of the last PowerPointAction in list order at or before time,
        // not the largest one. With page actions 0 at 0, 2 at 3000 and 1 at 7000, a time of 5000
        // gives 2, and no qualifying action gives 0.
        var pptIndex = 0
        for (action in actions) {
            if (action.time > time) {
                break
            }
            if (action is PowerPointAction) {
                pptIndex = (action as PowerPointAction).pptIndex
            }
        }
        return pptIndex
    }

    /**
     * Replays like previewBeforeActions, but it stops at the first action after the point even if
     * that action is flagged, flags slide media actions without sending them, and reports nothing
     * to actionExecuteCallBack.
     */
    private fun onRenderPowerPointCourse(previewTimePoint: Long) {
        // 修复没有的笔迹动作
        val noPathSkipIndex = skipNoPathActionsBeforePreview(previewTimePoint)
        val actions = actionProvider.allActions
        var isCurrent = true
        var i = 0
        val size = actions.size
        while (i < size) {//第一层，判断时间关系
            var action = actions[i]
            if (action.time > previewTimePoint) {
                break
            }
            if (action.isHasDrew) {
                i++
                continue
            }
            if (i == noPathSkipIndex) {
                action = repairNoPathPenAction(action)
            }
            val pptIndex = if (action is PowerPointAction) (action as PowerPointAction).pptIndex else 0
            // The page-change script for currentPPtIndex is sent once, just before the first
            // unflagged action whose page matches; actions that are not PowerPointAction count as
            // page 0. If no action matches, the script is sent after the loop.
            if (isCurrent && pptIndexSame(pptIndex)) { // ppt_index
                performPowerPointAction(currentPPtIndex)
                isCurrent = false
            }

            // Slide media actions are flagged here without sending their scripts, so later replays
            // skip them too.
            if (action is PowerPointMediaAction) {
                action.isHasDrew = true
            } else {
                switchActionEvent(action)
            }
            i++
        }
        if (isCurrent) {
            performPowerPointAction(currentPPtIndex)
        }
    }

    /**
     * The current play video is cleared before the passes, so afterwards it is set only if the
     * start pass finds a latest start for some URL.
     */
    fun videoActionBeforePreview(previewTimePoint: Long) {
        //清除！！！
        mVideoPlayerManager.setCurrentPlayVideo(null, 0)
        val actions = actionProvider.allActions
        //依次还原插入删除、开始暂停、音量事件
        videoInsertDeleteActionBeforePreview(actions, previewTimePoint)
        videoStartPauseActionBeforePreview(actions, previewTimePoint)
        setVideoVolumeBeforePreview(actions, previewTimePoint)
    }

    /**
     * Walks back from the last action at or before the point, so for each URL only the latest
     * insert or delete is dispatched, and older ones are flagged without dispatch. A URL inserted
     * and later deleted before the point ends up removed, and its insert is never replayed.
     */
    private fun videoInsertDeleteActionBeforePreview(allRecordActionList: List<BaseAction>?, previewTimePoint: Long) {
        if (allRecordActionList == null || allRecordActionList.isEmpty()) {
            return
        }
        val actions = allRecordActionList
        // 查预览时间点对应的Action位置
        val currentPreviewIndex = findCurrentIndex(actions, previewTimePoint)
        val hadSet = HashSet<String>()
        if (currentPreviewIndex < 0) {
            return
        }
        var i = currentPreviewIndex
        while (i >= 0) {
            val action = actions[i]
            if (action is VideoInsertAction) {
                action.isHasDrew = true
                val l = action
                if (!hadSet.contains(l.videoUrl)) {
                    hadSet.add(l.videoUrl)
                    this.switchActionEvent(l)
                }
            } else if (action is VideoDeleteAction) {
                action.isHasDrew = true
                val l = action
                if (!hadSet.contains(l.videoUrl)) {
                    hadSet.add(l.videoUrl)
                    this.switchActionEvent(l)
                }
            }
            i--
        }
    }

    private fun videoStartPauseActionBeforePreview(allRecordActionList: List<BaseAction>?, previewTimePoint: Long) {
        if (allRecordActionList == null || allRecordActionList.isEmpty()) {
            return
        }
        val actions = allRecordActionList
        // 查预览时间点对应的Action位置
        val currentPreviewIndex = findCurrentIndex(actions, previewTimePoint)
        val hadSet = HashSet<String>()

        if (currentPreviewIndex < 0) {
            return
        }
        var i = currentPreviewIndex
        while (i >= 0) {
            val action = actions[i]
            //ppt类型的Action
            if (action is PowerPointAction && !pptIndexSame((action as PowerPointAction).pptIndex)) {
                i--
                continue
            }
            if (action is VideoStartAction) {
                action.isHasDrew = true
                val l = action
                if (!hadSet.contains(l.videoUrl)) {
                    hadSet.add(l.videoUrl)
                    // A running video resumes at its recorded progress plus the time elapsed since
                    // the start event; a start at 10000 with progress 3000 and a point of 14000
                    // gives 7000.
                    val progress = (previewTimePoint - action.time + l.progress).toInt()
                    mVideoPlayerManager.setCurrentPlayVideo(l.videoUrl, progress)
                    Log.d("MVideoPlayer", "拖动，开始事件, 进度: " + progress + " 时间: " + action.time)
                }
            } else if (action is VideoPauseAction) {
                action.isHasDrew = true
                val l = action
                if (!hadSet.contains(l.videoUrl)) {
                    hadSet.add(l.videoUrl)
                    mVideoPlayerManager.pauseVideo(l.videoUrl, l.progress, l.thumbnailPath)
                    Log.d("MVideoPlayer", "拖动，暂停事件, 进度: " + l.progress + " 时间: " + action.time)
                }
            } else if (action is VideoDeleteAction) {
                // A delete reserves its URL without being flagged, so earlier start or pause
                // events for a deleted video are ignored.
                val l = action
                hadSet.add(l.videoUrl)
            }
            i--
        }
    }

    /**
     * 依次执行预览时间点之前（含）的所有音量事件
     */
    private fun setVideoVolumeBeforePreview(allRecordActionList: List<BaseAction>?, previewTimePoint: Long) {
        if (allRecordActionList == null || allRecordActionList.isEmpty()) {
            return
        }
        val actions = allRecordActionList
        // 查预览时间点对应的Action位置
        val currentPreviewIndex = findCurrentIndex(actions, previewTimePoint)

        if (currentPreviewIndex < 0) {
            return
        }
        // Runs forward from the first action through the point's index inclusive, so each URL ends
        // with its latest volume; volume actions are not flagged here.
        var i = 0
        while (true) {
            val action = actions[i]
            if (action is VideoVolumeAction) {
                val l = action
                mVideoPlayerManager.setVolume(l.videoUrl, l.volume)
            }
            if (i == currentPreviewIndex) {
                break
            }
            i++
        }
    }

    /**
     * Returns the index of the last action at or before the point; the result is never negative
     * and stays 0 when even the first action is later.
     */
    private fun findCurrentIndex(allRecordActionList: List<BaseAction>, previewTimePoint: Long): Int {
        val actions = allRecordActionList

        var currentPreviewIndex = 0
        val size = actions.size
        for (i in 0 until size) {
            if (actions[i].time > previewTimePoint) {
                break
            }
            currentPreviewIndex = i
        }
        return currentPreviewIndex
    }

    fun updateVideoAction() {
        val map = HashMap<String, String>()

        val entrys = videoUrlPathMap.entries
        for ((key, value) in entrys) {
            val path = if (value.startsWith("/sdcard/"))
                value.replace("/sdcard", "file:///mnt/sdcard")
            else
                value.replace("/storage/emulated/0", "file:///mnt/sdcard")
            map[key] = path
        }

        val actions = actionProvider.allActions
        for (action in actions) {
            if (action !is BaseVideoAction) {
                continue
            }
            val l = action
            var localUrl = UrlUtils.Builder(l.videoUrl).build().rawUrl //视频的原始url
            // The lookup uses the raw URL; when it is absent, the action's videoPath becomes null
            // and its insert is later skipped.
            localUrl = map[localUrl]
            mVideoPlayerManager.addUrlLocalPathMap(l.videoUrl, localUrl)
            l.videoPath = localUrl
        }
    }


    fun renderPowerPointCourse(runnable: Runnable, previewTimePoint: Long) {
        // The page index is taken from the timeline before any script runs, so the page-checked
        // handlers in the render compare against that page.
        updateCurrentPowerPointIndex(refreshPowerPointIndex(previewTimePoint))
        val renderRunnable = Runnable {
            updatePowerPointNoEffect(true)
            renderCanvas(getPowerPointCourseRenderCall(runnable, previewTimePoint))
        }
        val indexFile = actionProvider.pptIndexFile
        val url = powerPointJsInterface.initIndexFileUrl(indexFile)
        // A different URL means the slide page is loaded, and rendering waits for its
        // page-finished callback, which is registered before the load starts; forced
        // non-fullscreen is applied first there. With the same URL, animations are only reset and
        // rendering happens at once.
        if (url != actionExecutor.getCurrentPowerPointWebViewUrl()) {
            powerPointJsInterface.registerOnPageFinishedCallBack(Runnable {
                performFullScreen()
                renderRunnable.run()
            })
            actionExecutor.loadPowerPoint(url)
        } else {
            val jsCode = PowerPointJsInterface.obtainResetPowerPointAnimate()
            actionExecutor.onDispatchPowerPointAction(jsCode)
            renderRunnable.run()
        }
    }

    private fun getPowerPointCourseRenderCall(runnable: Runnable, previewTimePoint: Long): RenderCall {
        return object : RenderCall {
            override fun onRender() {
                // Video state is rebuilt before slide actions are replayed.
                this@ActionDispatcher.videoActionBeforePreview(previewTimePoint)
                this@ActionDispatcher.onRenderPowerPointCourse(previewTimePoint)
            }

            override fun onRenderComplete() {
                val finalActionExecutor = this@ActionDispatcher.actionExecutor
                val finalActionDispatcher = this@ActionDispatcher
                // The finishing steps are queued through actionExecutor.post. All slide media is
                // reset, and the completion callback is registered before completion is requested.
                // When the callback fires, effects are turned back on, video played flags are
                // recomputed for the point, and the caller's runnable runs.
                finalActionExecutor.post(Runnable {
                    val clearGMediaJsCode = PowerPointJsInterface.obtainPowerPointResetAllMMediaJsCode()
                    finalActionExecutor.onDispatchPowerPointAction(clearGMediaJsCode)
                    val jsCode = PowerPointJsInterface.requestCallPowerPointAnimateComplete()
                    powerPointJsInterface.registerOnAnimateCompleteCallBack(Runnable {
                        finalActionDispatcher.updatePowerPointNoEffect(false)
                        //视频状态需要重置一次
                        finalActionDispatcher.resetVideoHasPlayedStatus(previewTimePoint)
                        runnable.run()
                    })
                    finalActionExecutor.onDispatchPowerPointAction(jsCode)
                })
            }
        }
    }

    private fun updatePowerPointNoEffect(noEffect: Boolean) {
        // The flag and the effect script change together, so isExecutingPowerPointAnima reflects
        // the last state sent.
        isExecutingPowerPointAnima = noEffect
        val jsCode = PowerPointJsInterface.obtainPowerPointEffectJsCode(noEffect)
        actionExecutor.onDispatchPowerPointAction(jsCode)
    }

    private fun renderCanvas(renderCall: RenderCall) {
        // Runs synchronously: onRenderComplete starts only after onRender returns.
        renderCall.onRender()
        renderCall.onRenderComplete()
    }

    private fun performFullScreen() {
        // Sends a synthetic fullscreen action with fullscreen off; its handler has no page check,
        // so it applies whatever page is current.
        if (pptAllWaysFullScreen) {
            val action = PowerPointFullScreenAction()
            action.setFullScreen(false)
            switchActionEvent(action)
        }
    }


    /**
     * 渲染课件背景图片
     */
    fun layoutBgPictures() {
        // Both the list and each entry are read with !!, so neither may be null. Each pair holds a
        // bitmap and a position whose first two values are the left and top margins; entries with
        // a null bitmap are skipped but still use up their index.
        val bgPictures = actionProvider.cwpBgPictures!!
        var i = 0
        val length = bgPictures.size
        while (i < length) {
            val pair = bgPictures[i]!!
            val bitmap = pair.first
            if (bitmap != null) {
                val position = pair.second
                val params = FrameLayout.LayoutParams(bitmap.width, bitmap.height)
                params.setMargins(position[0], position[1], 0, 0) //这里只有左上角有值
                actionExecutor.layoutBgPictureView(params, bitmap)
                renderBlackBoardBg(i, bitmap)
            }
            i++
        }
    }

    /**
     * 用第一张背景图片左上角像素的颜色设置黑板背景色
     */
    private fun renderBlackBoardBg(i: Int, bitmap: Bitmap?) {
        // Only the entry at index 0 sets the board color, taken from its top-left pixel; if that
        // entry has no bitmap, no color is set.
        if (i != 0 || bitmap == null) {
            return
        }
        val color = bitmap.getPixel(0, 0)
        actionExecutor.setBlackBoardColor(color)
    }
}
