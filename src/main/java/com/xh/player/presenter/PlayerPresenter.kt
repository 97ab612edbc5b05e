/*
 * Coordinates playback of a recorded course: it loads a course model, prepares the board for PPT,
 * PDF or other course types, and turns play, pause and seek requests into a render-then-act
 * sequence. A request stores requestStatus (0 plays, 1 pauses) and requestProgress, then seekTo
 * pauses all media, replays actions up to the target time through ActionDispatcher, and acts only
 * when the render completes. Audio progress arrives through onProgressChange and is handed to a
 * Handler, which applies it only while playing and not rendering. Stroke snapshots taken on pen-up
 * and clear actions let a seek restore handwriting from the nearest earlier point. setCallBack and
 * initCourse must run before anything that touches playerModel or the prepare callback.
 */
package com.xh.player.presenter

import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import com.xh.player.action.base.BaseAction
import com.xh.player.audio.IPlayerManager
import com.xh.player.audio.PlayerManagerFactory
import com.xh.player.base.IPlayStatusChangeListener
import com.xh.player.base.IPlayerOnRenderingListener
import com.xh.player.base.IPlayerPrepareListener
import com.xh.player.base.IPlayerProgressChangeListener
import com.xh.player.cover.model.CoverBlock
import com.xh.player.model.IPlayerModel
import com.xh.player.model.MouseAction
import com.xh.player.model.PlayerModel
import com.xh.player.ppt.PowerPointJsInterface
import com.xh.player.ppt.PowerPointWebChromeClient
import com.xh.player.ppt.PowerPointWebViewClient
import com.xh.player.ppt.RenderCall
import com.xh.player.util.FileUtils
import com.xh.player.util.VideoPlayerManager
import com.xh.player.widget.XhExoVideoPlayer
import java.io.File
import java.lang.ref.WeakReference

/**
 * Serves as the touch listener for the board, the progress and completion callback of the audio
 * player, and the action-executed callback of the dispatcher that feeds the stroke cache.
 */
class PlayerPresenter(private val playerView: PlayerView) :
    View.OnTouchListener, IPlayerManager.PlayProgressCallBack, IActionExecuteCallBack {
    private var playerOnRenderingListener: IPlayerOnRenderingListener? = null
    private var playStatusChangeListener: IPlayStatusChangeListener? = null
    private var progressChangeCallBack: IPlayerProgressChangeListener? = null
    private var callBack: IPlayerPrepareListener? = null
    private val powerPointJsInterface = PowerPointJsInterface()
    private val playerManagerFactory = PlayerManagerFactory()
    internal val mVideoPlayerManager = VideoPlayerManager()
    /**
     * Kept ordered by ascending actionIndex by the insertion in onActionExecute; cleared on every
     * initCourse.
     */
    private val strokeCaches = mutableListOf<StrokeCache>()
    /**
     * The handler holds the presenter only weakly, so queued progress messages do not keep it
     * reachable.
     */
    private val handler = PlayerHandler(WeakReference(this))
    private val actionDispatcher: ActionDispatcher

    /**
     * The dispatcher executes actions on playerView and also drives the video manager and the
     * PowerPoint JS bridge; registering this as its callback is what feeds onActionExecute.
     */
    init {
        val actionExecutor: IActionExecutor = ActionExecutorImpl(playerView)
        actionDispatcher = ActionDispatcher(actionExecutor, mVideoPlayerManager, powerPointJsInterface)
        actionDispatcher.actionExecuteCallBack = this
    }

    /**
     * Sets the request back to paused at progress 0, but starts no seek; the next play or pause
     * request acts on it.
     */
    fun resetParams() {
        repairMotionEventUp()
        actionDispatcher.reset()
        requestProgress = 0
        requestStatus = 1
    }

    fun setPptAllWaysFullScreen(pptAllWaysFullScreen: Boolean) {
        actionDispatcher.setPptAllWaysFullScreen(pptAllWaysFullScreen)
    }

    fun setVideoUrlPathMap(videoUrlPathMap: Map<String, String>) {
        actionDispatcher.setVideoUrlPathMap(videoUrlPathMap)
    }

    fun setPlayerType(type: PlayerManagerFactory.Type?) {
        playerManagerFactory.setType(type)
    }

    /**
     * True from callRenderingStart to callRenderingStop. While set, seekTo returns at once and the
     * handler drops progress messages. Requests made meanwhile are picked up by the completion
     * runnable through stateChange.
     */
    private var isInRending = false

    /**
     * 进度回调
     *
     * @param progress 当前进度
     */
    fun callOnProgressChange(progress: Int) {
        // The view's timer is updated before the external listener, which is optional.
        playerView.showSignTimerProgress(progress)
        if (progressChangeCallBack != null) {
            progressChangeCallBack!!.onProgressChange(progress)
        }
    }

    fun setPlayerOnRenderingListener(playerOnRenderingListener: IPlayerOnRenderingListener?) {
        this.playerOnRenderingListener = playerOnRenderingListener
    }

    fun setPlayStatusChangeListener(playStatusChangeListener: IPlayStatusChangeListener?) {
        this.playStatusChangeListener = playStatusChangeListener
    }

    /**
     * 设置音量大小，该方法只调整音频音量，视频数量不进行调节.
     *
     * @param volume 音量
     */
    fun setVolume(volume: Float) {
        // playerModel is lateinit, so the volume is silently dropped before initCourse.
        if (::playerModel.isInitialized) {
            playerModel.setVolume(volume)
        }
    }

    /**
     * @param progressChangeCallBack 当前进行状态回调
     */
    fun setProgressChangeCallBack(progressChangeCallBack: IPlayerProgressChangeListener?) {
        this.progressChangeCallBack = progressChangeCallBack
    }

    /**
     * 设置初始化状态回调
     *
     * @param callBack 初始化状态回调
     */
    fun setCallBack(callBack: IPlayerPrepareListener?) {
        this.callBack = callBack
    }

    /**
     * 设置PDF资源路径，路径为空或文件不存在时忽略
     */
    fun setResourcePath(resourcePath: String?) {
        if (TextUtils.isEmpty(resourcePath)) {
            return
        }
        // An empty or missing path leaves the previous PDF path in place; the assignment needs
        // initCourse to have run.
        if (!File(resourcePath).exists()) {
            return
        }
        playerModel.pdfResourcePath = resourcePath
    }

    /**
     * 是否为微课录制类型
     *
     * @return " true:微课录制类型"
     */
    fun isMicroRecord(): Boolean {
        return playerModel.isMicroRecord()
    }

    /**
     * 获取当前课件子课程类型
     *
     * @return 子课程类型
     */
    fun getSubCourseType(): String {
        return playerModel.subCourseType
    }

    /**
     * 获取当前课件类型
     *
     * @return 课件类型
     */
    fun getCourseType(): String {
        return playerModel.courseType
    }

    private var coursePrepared = false
    /**
     * 0 requests playing and 1 requests pausing when the render completes; requestProgress is the
     * target in the same units as previewTimePoint.
     */
    internal var requestStatus // 请求状态
            = 0
    internal var requestProgress // 请求进度
            = 0

    /**
     * 初始化课程数据
     *
     * @param coursePath 课程数据
     */
    fun initCourse(coursePath: String, resourcePath: String?) {
        // Clearing the prepared flag first makes seekTo, resumePlayer and setPlayerSpeed ignore
        // calls until the board is ready. On a damaged course it returns without calling
        // prepare-complete, so the course stays unprepared.
        callPrepareStart()
        strokeCaches.clear()
        playerModel = PlayerModel(this, coursePath, playerManagerFactory)
        actionDispatcher.setActionProvider(playerModel)
        actionDispatcher.setAudioPlayerStatusProvider(playerModel)
        playerModel.pdfResourcePath = resourcePath
        playerModel.initCwpData()
        if (playerModel.isInitError()) {
            playerView.showToast("初始化失败，课件损坏")
            Log.e(TAG, "初始化失败，课件损坏")
            return
        }
        updateVideoAction()
        // The runnable runs once the first frame is ready; only then is the course marked
        // prepared.
        initBlackBoard(Runnable {
            hideRenderingProgressBar()
            callPrepareComplete()
        })
    }

    private fun updateCoursePrepared(prepared: Boolean) {
        coursePrepared = prepared
    }

    private val isCoursePrepared: Boolean
        get() = coursePrepared

    private fun callPrepareStart() {
        updateCoursePrepared(false)
        // callBack must have been set through setCallBack, or this throws.
        callBack!!.onPrepareStart()
    }

    private fun callPrepareComplete() {
        updateCoursePrepared(true)
        callBack!!.onPrepareComplete()
    }

    /**
     * 初始化黑板
     *
     * @param runnable 初始化完成后，需要执行的任务
     */
    private fun initBlackBoard(runnable: Runnable) {
        // PPT and PDF courses render time 0 before completing. A PDF with an invalid resource path
        // completes at once without binding a document, and a valid one seeks only after the PDF
        // is bound. Other types rebuild the background pictures and post the runnable so it runs
        // after pending view work.
        val courseType = playerModel.courseType
        if ("PPT" == courseType) {
            playerView.setBlackBoardColor(Color.TRANSPARENT)
            playerView.onInitPowerPointWebView()
            showRenderProgressBar()
            seekToIndicator(runnable, 0)
        } else if ("PDF" == courseType) {
            playerView.setBlackBoardColor(Color.TRANSPARENT)
            showRenderProgressBar()
            val pdfCoverBlockList: List<CoverBlock>? = playerModel.getPDFCoverBlockList()
            playerView.loadCoverBlockList(pdfCoverBlockList)
            if (FileUtils.invalidFile(playerModel.pdfResourcePath)) {
                runnable.run()
            } else {
                playerView.onBindPDFResource(
                    playerModel.pdfResourcePath
                ) { seekToIndicator(runnable, 0) }
            }
        } else {
            playerView.removeAllBgPictures()
            layoutBgPictures()
            playerView.post(runnable)
        }
    }

    private fun layoutBgPictures() {
        actionDispatcher.layoutBgPictures()
    }

    /**
     * 黑板模块初始后回调
     *
     */
    fun onInitPlayer() {
        // Builds the document view for the course type, then the handwriting view chosen by
        // handWiringViewType (1, 2 or 3; other values create none).
        val courseType = playerModel.courseType
        if ("PPT" == courseType) {
            playerView.initPPTWebView()
        } else if ("PDF" == courseType) {
            playerView.initPdfView()
        }
        val handWiringViewType = playerModel.handWiringViewType
        when (handWiringViewType) {
            1 -> playerView.initMineHandWritingView()
            2 -> playerView.initHandWritingView()
            3 -> playerView.initPdfHandWritingView()
            else -> {
            }
        }
        if ("PDF" == courseType
            && 3 == handWiringViewType
        ) {
            // Only a PDF course with handwriting type 3 gets the helper and the model's default
            // stroke data.
            playerView.bindPdfHandWritingViewHelper()
            val defaultStrokePath = playerModel.defaultStrokePath
            playerView.putNoteData(defaultStrokePath)
        }
    }

    /**
     * Returning true consumes the event, which happens for every status other than 1 and -1.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return scrollEnable()
    }

    private fun scrollEnable(): Boolean {
        val currentStatus = playerModel.currentStatus
        return currentStatus != 1
                && currentStatus != -1
    }

    private fun previewBeforeActions(previewTimePoint: Long) {
        actionDispatcher.previewBeforeActions(previewTimePoint)
    }

    /**
     * 执行预览逻辑，不会触发播放操作
     */
    private fun previewCurrentTimeActions(currentProgress: Int) {
        // Stores the time point before the incremental render, so the dispatcher and later
        // stateChange checks see the new point.
        playerModel.previewTimePoint = currentProgress
        if (playerModel.courseType == "PPT") {
            renderPowerPointCourseFrame(currentProgress)
        } else {
            renderCourseFrame(currentProgress)
        }
    }

    private fun renderCourseFrame(currentProgress: Int) {
        actionDispatcher.renderCourseFrame(currentProgress)
    }

    private fun renderPowerPointCourseFrame(currentProgress: Int) {
        actionDispatcher.renderPowerPointCourseFrame(currentProgress)
    }

    /**
     * Status 0 is taken as playing here and in the handler.
     */
    private val isPlaying: Boolean
        get() = getCurrentStatus() == 0

    /**
     * 启动课程音频播放
     */
    internal fun startMediaPlayer() {
        playerModel.startPlayer()
    }

    /**
     * 暂停播放，更新索引, 暂停课程上的音频播放
     */
    fun pausePlayer() {
        // Requests a pause at the current preview point. Because that point equals
        // requestProgress, seekTo skips re-rendering when it is nonzero. The current video is
        // paused directly in every case, even before initCourse.
        if (::playerModel.isInitialized) {
            pausePlayer(playerModel.previewTimePoint)
        }
        mVideoPlayerManager.pauseCurrentVideo()
    }

    /**
     * Stops audio only; handwriting type 1 also gets its mouse state reset so no stroke stays
     * half-drawn.
     */
    internal fun pauseInner() {
        if (::playerModel.isInitialized) {
            playerModel.pausePlayer()
            if (playerModel.handWiringViewType == 1) {
                playerView.mineHandWritingViewResetMouseAction()
            }
        }
    }

    /**
     * 暂停播放，更新索引, 暂停课程上的音频播放
     */
    fun pausePlayer(progress: Int) {
        requestStatus = 1
        requestProgress = progress
        seekTo()
    }

    /**
     * 恢复播放
     */
    fun resumePlayer() {
        // Playing at or past the end restarts from 0. For example, with duration 60000 and preview
        // point 60000, playback starts at 0.
        if (!isCoursePrepared) {
            return
        }
        if (isPlaying) {
            return
        }
        var progress = currentProgress
        if (::playerModel.isInitialized) {
            val duration = playerModel.duration
            progress = if (progress < duration) progress else 0
        }
        startPlayer(progress)
    }

    /**
     * Falls back to 0 before initCourse.
     */
    private val currentProgress: Int
        private get() {
            var progress = 0
            if (::playerModel.isInitialized) {
                progress = playerModel.previewTimePoint
            }
            return progress
        }

    fun onPlayerStatusChange(status: Int) {
        if (playStatusChangeListener != null) {
            playStatusChangeListener!!.onStatusChange(status)
        }
    }

    /**
     * 从指定进度开始播放
     */
    fun startPlayer(reStartProgress: Int) {
        requestStatus = 0
        requestProgress = reStartProgress
        seekTo()
    }

    /**
     * Ignored before preparation or during a render. Playing media is paused first, so nothing
     * advances while actions are replayed.
     */
    private fun seekTo(forceInvalidate: Boolean = false) {
        if (!isCoursePrepared) {
            return
        }
        if (isInRending) {
            return
        }
        if (isPlaying) {
            pauseAll()
        }
        callRenderingStart()
        // When the request or the canvas size changed during the render, it renders again at the
        // latest requestProgress with itself as the completion. isInRending stays true through the
        // loop and is cleared only when the state has settled.
        val runnable: Runnable = object : Runnable {
            override fun run() {
                // 渲染期间请求进度或画布发生变化时重新渲染
                if (stateChange()) {
                    setInvalidateCanvas(false)
                    seekToIndicator(this, requestProgress.toLong())
                    return
                }
                callRenderingStop()
                // PPT media is started at the requested point alongside the course audio; pausing
                // goes through pauseInner only, since pauseAll already ran if playback was active.
                if (requestStatus == 0) {
                    startMediaPlayer()
                    startPowerPointMedia(requestProgress)
                } else {
                    pauseInner()
                }
                onPlayerStatusChange(requestStatus)
            }
        }
        // Fast path: when the target equals the current point, no re-render happens. Point 0 and a
        // forced call always re-render, so a fresh start or a resize redraws the board.
        val previewTimePoint = playerModel.previewTimePoint
        if (previewTimePoint == requestProgress
            && previewTimePoint != 0
            && !forceInvalidate
        ) {
            runnable.run()
        } else {
            showRenderProgressBar()
            seekToIndicator(runnable, requestProgress.toLong())
        }
    }

    /**
     * Pauses audio, PPT media at the current point, and the current video.
     */
    internal fun pauseAll() {
        pauseInner()
        pausePowerPointMedia(playerModel.previewTimePoint)
        mVideoPlayerManager.pauseCurrentVideo()
    }

    /**
     * 状态发生了变化
     */
    fun stateChange(): Boolean {
        // Reports a difference between the requested progress and the model's preview point, or a
        // pending size-change invalidation.
        val previewTPoint = playerModel.previewTimePoint
        return requestProgress != previewTPoint
                || needInvalidateCanvas()
    }

    /**
     * PPT courses also show a canvas screenshot; hideRenderingProgressBar removes both.
     */
    private fun showRenderProgressBar() {
        playerView.showRenderingProgressBar()
        if ("PPT" == playerModel.courseType) {
            playerView.showCanvasScreenShot()
        }
    }

    fun callRenderingStop() {
        isInRending = false
        hideRenderingProgressBar()
        if (playerOnRenderingListener != null) {
            playerOnRenderingListener!!.onStopRending()
        }
    }

    private fun hideRenderingProgressBar() {
        if ("PPT" == playerModel.courseType) {
            playerView.hideCanvasScreenShot()
        }
        playerView.hideRenderingProgressBar()
    }

    private fun callRenderingStart() {
        isInRending = true
        if (playerOnRenderingListener != null) {
            playerOnRenderingListener!!.onStartRending()
        }
    }

    /**
     * Order matters: the model is moved to the target, any open pen stroke is closed, and the
     * canvas (including video) and action state are reset before replaying. Otherwise the replay
     * would draw over stale content. PPT renders through the dispatcher, then seeks its media
     * before running the runnable.
     */
    fun seekToIndicator(runnable: Runnable, previewTimePoint: Long) {
        playerModel.seekTo(previewTimePoint.toInt())
        repairMotionEventUp()
        clearCanvas(true)
        resetBaseActions()
        val courseType = playerModel.courseType
        if ("PPT" == courseType) {
            renderPowerPointCourse({ seekPowerPointMedia(previewTimePoint.toInt(), runnable) }, previewTimePoint)
        } else {
            renderCourse(runnable, previewTimePoint)
        }
    }

    /**
     * 是否需要重新绘制画布
     */
    internal var invalidateCanvas = false
    /**
     * Non-PPT rendering completes synchronously within this call.
     */
    private fun renderCourse(runnable: Runnable, previewTimePoint: Long) {
        renderCanvas(getRenderCall(runnable, previewTimePoint))
    }

    fun isInRending(): Boolean {
        return isInRending
    }

    private fun renderPowerPointCourse(runnable: Runnable, previewTimePoint: Long) {
        actionDispatcher.renderPowerPointCourse(runnable, previewTimePoint)
    }

    /**
     * 绘制画布
     *
     * @param renderCall 绘制回调
     */
    private fun renderCanvas(renderCall: RenderCall) {
        // onRender and onRenderComplete run back to back in the same call, so the completion
        // runnable runs before renderCourse returns.
        renderCall.onRender()
        renderCall.onRenderComplete()
    }

    /**
     * Restores the nearest stroke snapshot when the model allows caching, then replays video
     * actions and the remaining actions up to the target time.
     */
    private fun getRenderCall(runnable: Runnable, previewTimePoint: Long): RenderCall {
        return object : RenderCall {
            override fun onRender() {
                if (playerModel.shouldCachePointEnable()) {
                    restoreStrokeCache()
                }
                videoActionBeforePreview(previewTimePoint)
                previewBeforeActions(previewTimePoint)
            }

            private fun restoreStrokeCache() {
                Log.d(TAG, "strokeCaches.size:" + strokeCaches.size)
                val strokeCache = findPrevStrokeCache(previewTimePoint)
                if (strokeCache != null) {
                    Log.d(TAG, "strokeCache:" + strokeCache.actionIndex)
                    // Passes the cached action index to the dispatcher and puts the cached stroke
                    // back on the handwriting view before the remaining actions are replayed.
                    actionDispatcher.updatePenActionDrewByProgress(strokeCache.actionIndex)
                    playerView.restoreHandWritingStroke(strokeCache.stroke)
                }
            }

            /**
             * Scans from the end and returns the last cache whose actionTime is at or before the
             * target. With caches at times 1000, 5000 and 9000 and target 6000, it returns the
             * 5000 entry. An empty list, or one where all caches are later, gives null.
             */
            private fun findPrevStrokeCache(previewTimePoint: Long): StrokeCache? {
                for (i in strokeCaches.indices.reversed()) {
                    val strokeCache = strokeCaches[i]
                    if (strokeCache.actionTime <= previewTimePoint) {
                        return strokeCache
                    }
                }
                return null
            }

            override fun onRenderComplete() {
                // Video play state is reset for the target time before the runnable decides
                // whether to play.
                resetVideoHasPlayedStatus(previewTimePoint)
                runnable.run()
            }
        }
    }

    private fun clearCanvas(clearVideo: Boolean) {
        actionDispatcher.clearCanvas(clearVideo)
    }

    private fun resetBaseActions() {
        actionDispatcher.resetBaseActions()
    }

    private fun repairMotionEventUp() {
        actionDispatcher.repairMotionEventUp()
    }

    /**
     * 销毁逻辑
     */
    fun onDestroy() {
        if (handler != null) {
            // Also drops runnables posted by onCourseAudioPlayCompleted.
            handler.removeCallbacksAndMessages(null)
        }
        if (::playerModel.isInitialized) {
            playerModel.onDestroy()
        }
        powerPointJsInterface.onDestroy()
        mVideoPlayerManager.release()
    }

    fun resetVideoHasPlayedStatus(previewTimePoint: Long) {
        actionDispatcher.resetVideoHasPlayedStatus(previewTimePoint)
    }

    /**
     * Returns [0, 0] before initCourse; handWritingType returns -1 then.
     */
    val courseWidthHeight: IntArray get() {
        return if (!::playerModel.isInitialized) {
            IntArray(2)
        } else playerModel.courseWidthHeight
    }
    val handWritingType: Int get() {
        return if (!::playerModel.isInitialized) {
            -1
        } else playerModel.handWiringViewType
    }

    fun onInitCourseCanvasSize() {
        // Skipped while status is 0. The course is fitted inside the view by the smaller scale
        // ratio.
        if (::playerModel.isInitialized && !playerModel.equalsStatus(0)) {
            val courseWidthHeight = playerModel.courseWidthHeight
            val oldCourseWidth = courseWidthHeight[0]
            val oldCourseHeight = courseWidthHeight[1]
            val screenWidth = playerView.measuredWidth
            val screenHeight = playerView.measuredHeight
            // Example: course 1280x720 in a 1920x1200 view gives scaleWidth 1.5 and scaleHeight
            // 1.667, so the factor is 1.5 and the container is 1920x1080.
            val scaleWidth = screenWidth / oldCourseWidth.toFloat()
            val scaleHeight = screenHeight / oldCourseHeight.toFloat()
            val scaleFactor = scaleWidth.coerceAtMost(scaleHeight)
            Log.e(
                TAG, "screenWidth:" + screenWidth + " screenHeight:" + screenHeight +
                        " widthScale:" + scaleWidth + " heightScale:" + scaleHeight
            )
            val containerWidth = (oldCourseWidth * scaleFactor).toInt()
            val containerHeight = (oldCourseHeight * scaleFactor).toInt()
            Log.e(
                TAG, "scaleWidth:" + containerWidth + " scaleHeight:" + containerHeight + " scale:" + scaleFactor
            )
            val newCourseHeight: Int
            // Base canvas height by type: the model's PowerPoint canvas height for PPT, the course
            // height for PDF, and the full course height otherwise.
            newCourseHeight = if ("PPT" == playerModel.courseType) {
                playerView.updateContainerSize(containerWidth, containerHeight)
                playerView.updatePowerPointWebViewSize(containerWidth, containerHeight)
                playerModel.powerPointCanvasHeight
            } else if ("PDF" == playerModel.courseType) {
                playerView.updatePdfViewSize(containerWidth, containerHeight)
                oldCourseHeight
            } else {
                playerView.updateContainerSize(containerWidth, containerHeight)
                playerModel.courseFullHeight
            }
            playerView.initSubCourseType()
            playerView.onScaleExplainHandWritingViewCanvas(
                scaleFactor,
                (playerModel.axisUnit * scaleFactor).toInt()
            )
            // Only enlarging scales the canvas. With factor 1.5 and base height 2160, the canvas
            // is 1920 wide and 3240 high. With factor 0.8, the canvas keeps 1280 wide and 2160
            // high.
            val newCourseWidth = if (scaleFactor > 1f) containerWidth else oldCourseWidth
            val canvasHeight = if (scaleFactor > 1f) (newCourseHeight * scaleFactor).toInt() else newCourseHeight
            val handWriting = playerModel.handWiringViewType
            when (handWriting) {
                2 -> {
                    playerView.onScaleHandWritingViewCanvas(
                        newCourseWidth,
                        canvasHeight,
                        scaleFactor
                    )

                }
                3 -> {
                    playerView.onScaleMicroRecordHandWritingViewCanvas(
                        containerWidth,
                        containerHeight,
                        scaleFactor
                    )

                }
                1 -> {
                    playerView.onScaleMineHandWritingViewCanvas(
                        oldCourseWidth,
                        newCourseHeight,
                        newCourseWidth,
                        canvasHeight,
                        scaleFactor
                    )

                }
                else -> {
                }
            }

            Log.e(
                TAG, "canvasWidth:" + newCourseWidth + " canvasHeight:" + canvasHeight + " scale:" + scaleFactor
            )
            // With axisUnit 10 and factor 1.5, the view gets 15.
            playerView.updateAxisUnit((playerModel.axisUnit * scaleFactor).toInt())
            // Outside a render, the board is force-redrawn at the current point. During a render,
            // the flag makes the completion runnable render again.
            if (!isInRending) {
                requestProgress = playerModel.previewTimePoint
                seekTo(true)
            } else {
                invalidateCanvas = true
            }
        }
    }

    /**
     * 渲染过程中宽高发生变化时，标记需要重新绘制
     */
    fun setInvalidateCanvas(invalidateCanvas: Boolean) {
        this.invalidateCanvas = invalidateCanvas
    }

    /**
     * 是否需要重现绘制搜索逻辑
     *
     * @return 当状态为true时，返回调用方为绘制状态。
     * @see PlayerPresenter.invalidateCanvas
     */
    private fun needInvalidateCanvas(): Boolean {
        if (invalidateCanvas) {
            Log.e(TAG, "invalidateCanvas")
        }
        return invalidateCanvas
    }

    /**
     * Reads 0 until preparation completes.
     */
    val duration: Int
        get() = if (!isCoursePrepared) {
            0
        } else playerModel.duration
    /**
     * Progress goes through a message so its view work runs on the handler's looper thread instead
     * of the caller's.
     */
    override fun onProgressChange(progress: Int) {
        val message = handler.obtainMessage(INVALIDATE_CANVAS)
        message.arg1 = progress
        handler.sendMessage(message)
    }

    override fun onCourseAudioPlayCompleted() {
        // A completion is ignored while the preview point is still below the duration. Otherwise
        // playback pauses at the end point and the listener is told.
        handler.post {
            val currentProgress = currentProgress
            if (currentProgress < playerModel.duration) {
                return@post
            }
            mVideoPlayerManager.pauseCurrentVideo()
            pausePlayer()
            if (progressChangeCallBack != null) {
                progressChangeCallBack!!.onPlayComplete()
            }
        }
    }

    fun onInitCwpError() {
    }

    /**
     * Exposes the JS bridge under the name "powerPointUtil", enables JavaScript, and fixes text
     * zoom at 100 with zoom disabled, so slide scaling comes only from the size updates.
     */
    fun initPowerPointWebView(webSettings: WebSettings) {
        playerView.onAddJavascriptInterface(powerPointJsInterface, "powerPointUtil")
        webSettings.javaScriptEnabled = true
        webSettings.textZoom = 100
        webSettings.setSupportZoom(false)
        webSettings.displayZoomControls = false
        playerView.onBindWebView(
            PowerPointWebViewClient(),
            PowerPointWebChromeClient()
        )
    }

    internal lateinit var playerModel: IPlayerModel

    companion object {
        /**
         * Message code that marks progress updates in PlayerHandler.
         */
        private const val INVALIDATE_CANVAS = 233
        private const val TAG = "PlayerPresenter"
    }

    fun setPlayerSpeed(speed: Float) {
        // Ignored before preparation. For PPT, the media speed is applied at the current point.
        if (!isCoursePrepared) {
            return
        }
        playerModel.playerSpeed = speed
        mVideoPlayerManager.setSpeed(speed)
        if (playerModel.courseType == "PPT") {
            actionDispatcher.setPPTMediaSpeed(speed, playerModel.previewTimePoint)
        }
    }

    fun getCurrentStatus(): Int {
        return playerModel.currentStatus
    }

    /**
     * Snapshot of the handwriting stroke text taken right after the action at actionIndex, which
     * ran at actionTime.
     */
    class StrokeCache {
        var actionIndex = 0
        var actionTime: Long = 0
        var stroke = ""
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter. The
     * progress is applied only if the presenter still exists, its view is attached, and it is
     * playing and not rendering.
     */
    private class PlayerHandler constructor(private val presenterWeakReference: WeakReference<PlayerPresenter?>) :
        Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                INVALIDATE_CANVAS -> {
                    if (presenterWeakReference == null) {
                        return
                    }
                    val presenter = presenterWeakReference.get() ?: return
                    if (!presenter.playerView.isAttachedToWindow) {
                        return
                    }
                    if (presenter.isPlaying && !presenter.isInRending) {
                        presenter.previewCurrentTimeActions(msg.arg1)
                        presenter.callOnProgressChange(msg.arg1)
                    }
                }
            }
        }
    }

    fun initVideoManager(bottomContainer: ViewGroup) {
        // Binds the video manager to the view's context and the given bottom container.
        mVideoPlayerManager.init(playerView.context,false,null,bottomContainer)
        mVideoPlayerManager.setOnInteractStatusListener(NoPlayInteractStatusListener())
    }

    private fun videoActionBeforePreview(previewTimePoint: Long) {
        actionDispatcher.videoActionBeforePreview(previewTimePoint)
    }

    private fun updateVideoAction() {
        actionDispatcher.updateVideoAction()
    }

    fun startPowerPointMedia(previewTime: Int) {
        actionDispatcher.startPowerPointMedia(previewTime)
    }

    private fun pausePowerPointMedia(previewTime: Int) {
        actionDispatcher.pausePowerPointMedia(previewTime)
    }

    private fun seekPowerPointMedia(previewTime: Int, runnable: Runnable) {
        actionDispatcher.seekPowerPointMedia(previewTime, runnable)
    }

    fun getAllActions(): List<BaseAction> {
        return playerModel.allActions
    }

    fun showToast(content: String) {
        playerView.showToast(content)
    }

    fun getAudioAmplitudeFile() : String {
        return playerModel.audioAmplitudeFile
    }

    /**
     * Only pen-up and clear-canvas actions can be cached, and only if the model returns an index
     * for them. That index is removed from the model, so each action is snapshotted once.
     */
    override fun onActionExecute(action: BaseAction) {
        if (action.action == MouseAction.LBUTTONUP || action.action == MouseAction.CLEAR_CANVAS) {
            val integer = playerModel.cachePointMapGetAndRemove(action)
            if (integer != null) {
                val strokeCache = StrokeCache()
                strokeCache.actionIndex = integer
                strokeCache.actionTime = action.time
                strokeCache.stroke = playerView.getHandWritingStroke()
                // Finds the last entry with a smaller actionIndex to keep the list ascending. For
                // indices [3, 8, 12] and new index 10, insertPosition is 1, so the result is [3,
                // 8, 10, 12]. An equal index goes before the existing entry; -1 inserts at the
                // front.
                var insertPosition = -1
                for (i in strokeCaches.indices) {
                    val cache = strokeCaches[i]
                    if (strokeCache.actionIndex > cache.actionIndex) {
                        insertPosition = i
                    } else {
                        break
                    }
                }
                strokeCaches.add(insertPosition + 1,strokeCache)
            }
        }
    }

    fun getAudioFileFullPath(): String {
        return playerModel.audioFileFullPath
    }

}
