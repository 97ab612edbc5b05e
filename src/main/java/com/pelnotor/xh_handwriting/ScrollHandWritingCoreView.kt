/*
 * Keeps a per-page list of strokes on top of a scrollable handwriting view, and changes how
 * strokes are repainted while the view is scrolling. New strokes are filed under curPage by
 * onAddPathInfoChanged. Strokes restored from a string go to tmpPage through StrokeCallback.
 * Removed strokes are dropped from every page. While scrolled is true, onDraw paints only the
 * strokes that overlap the viewport onto the Canvas it was given, either directly or in batches
 * through a cached bitmap. A stylus press ends the scroll: onScrollStop rebuilds the scroll canvas
 * at the current offset and redraws everything.
 */
package com.pelnotor.xh_handwriting

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent

import com.pelnotor.xh_handwriting.core.factory.AbsHWDrawableFactory
import com.pelnotor.xh_handwriting.inner.PathInfo
import com.pelnotor.xh_handwriting.utils.PaintUtils
import com.pelnotor.xh_handwriting.utils.Utils

@Suppress("unused")
open class ScrollHandWritingCoreView : HandWritingScrollCoreView {
    /**
     * Maps a page number to its strokes. Lists are created lazily by restoreToImage, addPageMap
     * and onAddPathInfoChanged, so a page that was never touched has no entry.
     */
    private val pageMap = LinkedHashMap<Int, ArrayList<PathInfo>>()
    /**
     * Page that onAddPathInfoChanged files strokes under; only setCurPage changes it,
     * onPageChanged does not.
     */
    private var curPage = 0
    private val myPaint: Paint = PaintUtils.getNewPathPaint()

    /**
     * Last Canvas passed to onDraw. drawOnScroll returns early while it is null, and drawBatch
     * paints onto it.
     */
    private var canvas: Canvas? = null

    /**
     * Set by onScrollChange and cleared by onScrollStop; also read inside handler runnables posted
     * by postDraw.
     */
    @Volatile
    var scrolled = false
    /**
     * Page that receives strokes parsed by restoreToImage, via StrokeCallback.onEndPathInfo.
     */
    private var tmpPage = 0


    constructor(context: Context, width: Int, height: Int) : super(context, width, height) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        isLocalMode: Boolean,
        isAsync: Boolean
    ) : super(
        context,
        attrs,
        defStyleAttr,
        isLocalMode,
        isAsync
    ) {
        init()
    }

    constructor(context: Context, isLocalMode: Boolean) : super(context, isLocalMode) {
        init()
    }

    constructor(context: Context, isLocalMode: Boolean, isAsync: Boolean) : super(context, isLocalMode, isAsync) {
        init()
    }


    /**
     * Every constructor runs this after super. It uses a software layer unless the build's
     * incremental string contains the tag checked here, sets a zero sampling delay and installs
     * the scroll drawable factory.
     */
    fun init() {
        if (TextUtils.isEmpty(Build.VERSION.INCREMENTAL)
            || !(Build.VERSION.INCREMENTAL.contains("TB223FC"))
        ) {
            setLayerType(LAYER_TYPE_SOFTWARE, myPaint)
        } else {
            Log.i("ggg", "不设置软件渲染")
        }
        updateDelSamplingDelay()
        mHWConfig.setHWDrawableFactory(HWDrawableScrollFactory())
    }

    /**
     * Drops pending handler work and quits its looper so no tile drawing continues after detach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        myHandler?.removeCallbacksAndMessages(null)
        myHandler?.looper?.quitSafely()
    }

    /**
     * An empty string is ignored. tmpPage must be set and its list created before appendToImage
     * runs, because StrokeCallback appends with a safe call that silently drops strokes when the
     * list is missing.
     */
    fun restoreToImage(str: String, page: Int) {
        if (TextUtils.isEmpty(str)) return
        tmpPage = page
        if (pageMap[page] == null) {
            pageMap[page] = ArrayList()
        }
        appendToImage(str)
    }

    /**
     * For a page with no entry, null is passed through to listToStrokes.
     */
    fun getStrokes(page: Int): String {
        return listToStrokes(pageMap[page])
    }

    fun setCurPage(page: Int) {
        curPage = page
    }

    /**
     * Appends to any existing strokes rather than replacing them, so adding the same list twice
     * keeps duplicates.
     */
    fun addPageMap(page: Int, list: List<PathInfo>) {
        if (pageMap[page] == null) {
            pageMap[page] = ArrayList()
        }
        pageMap[page]!!.addAll(list)
    }

    /**
     * 更新延时采样时间
     */
    override fun updateDelSamplingDelay() {
        mDelSamplingDelay = 0
    }


    /**
     * For freehand draw types, a stylus press on the first pointer ends the scroll before super
     * handles the event.
     */
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        if (!DrawType.isGeometryType(this.mDrawType)) {

            if (motionEvent.action == MotionEvent.ACTION_DOWN
                && motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
            ) {
                if (this.scrolled) {
                    onScrollStop()
                }
            }
        }
        return super.onTouchEvent(motionEvent)
    }

    override fun handleActionDown(
        event: MotionEvent?,
        isSelfTouch: Boolean,
        pressure: Float,
        x: Float,
        y: Float
    ): Boolean {
        // When onTouchEvent already stopped the scroll, scrolled is false and onScrollStop returns
        // at once.
        if (this.scrolled) {
            onScrollStop()
        }
        return super.handleActionDown(event, isSelfTouch, pressure, x, y)
    }


    /**
     * Passes isAppend false, so redrawing never records action-chain entries; while scrolled,
     * drawStrokes diverts to drawOnScroll.
     */
    override fun reDrawStrokes() {
        mHandWritingCanvas?.clearCanvas()
        drawStrokes(mPathsList, false)
    }

    /**
     * With no PDF height set, the height is effectively unbounded.
     */
    override fun validateHeight(): Float {
        return if (pdfTotalHeight == 0) {//不为0说明有pdf渲染
            Int.MAX_VALUE.toFloat()
        } else {
            pdfTotalHeight.toFloat()
        }
    }

    private var pdfTotalHeight = 0

    private var myHandler: Handler? = null

    /**
     * Clearing this posts an invalidate so drawBatch, which only advances batches when not in
     * touch, resumes loading.
     */
    var inTouch = false
        set(value) {
            field = value
            if (!value) {
                postInvalidate()
            }
        }
    /**
     * True while a postDraw runnable is drawing a tile; onScrollStop skips its immediate redraw
     * then.
     */
    @Volatile
    var isDrawingTile = false
    /**
     * Set by postDraw after scrolling has ended, and consumed once by the next onDraw.
     */
    @Volatile
    var needRedraw = false
    /**
     * Turning batch loading off discards the cache bitmap and restarts batches from index zero.
     */
    var useBatchLoad = false
        set(value) {
            field = value
            if (!value) {
                cacheBitmap = null
                cacheCanvas = null
                startIndex = 0
            }
        }

    /**
     * Number of strokes added to the cache per frame; visible lists of this size or smaller are
     * drawn directly.
     */
    var batchSize = 200
    /**
     * Fixed pool of four tiles, each a band half the view height tall.
     */
    private val tileArray = arrayOfNulls<Tile>(4)

    /**
     * Returns early when the view has no size yet or is not scrolling. Otherwise it cancels queued
     * tile work, wipes the tiles, releases the canvas, recreates it at the current vertical offset
     * and redraws, unless a tile draw is still running.
     */
    open fun onScrollStop() {

        if (mWidth <= 0 || mHeight <= 0 || !scrolled) return

        myHandler?.removeCallbacksAndMessages(null)
        for(tile in tileArray){
            tile?.clear()
        }

        scrolled = false
        Log.i("ggg", "onScrollStop")
        mHandWritingCanvas?.releaseCanvas()
        initCreateHWCScroll(mWidth, mHeight, eventOffsetY().toInt())
        if (!isDrawingTile) {
            reDrawStrokes()
            invalidate()
        }
    }

    private var startIndex = 0

    /**
     * While scrolling, strokes are painted straight onto this canvas and super.onDraw is skipped;
     * otherwise any pending redraw runs first and then super draws.
     */
    override fun onDraw(canvas: Canvas) {
        this.canvas = canvas
        if (scrolled) {
            reDrawStrokes()
        } else {
            if (needRedraw) {
                needRedraw = false
                reDrawStrokes()
            }
            super.onDraw(canvas)
        }
    }

    /**
     * The runnable works on a copy, so later edits to the caller's list do not affect the drawing.
     */
    private fun postDraw(tile: Tile, pathInfoList: List<PathInfo>) {
        val list = ArrayList(pathInfoList)
        myHandler?.post {
            isDrawingTile = true
            val index = tile.index
            tile.draw(list)
            // the tile was reassigned while drawing, so its content is stale
            if (index != tile.index) {
                tile.clear()
            }
            isDrawingTile = false
            // needRedraw is only set once scrolling is over; while scrolling, onDraw redraws on
            // every frame anyway.
            if (!scrolled) {
                needRedraw = true
            }
            postInvalidate()
        }
    }

    /**
     * For example, with a height of 1000, tile index 3 covers y 1500 to 2000.
     */
    private fun tileHeight(): Int {
        return height / 2
    }

    /**
     * Uses the first empty slot, or else the first tile lying wholly above or below the viewport.
     * If all four tiles overlap the viewport, tile stays null and the !! throws.
     */
    private fun getFreeTile(tileIndex: Int, offsetY: Float): Tile {
        var tile: Tile? = null
        for (i in tileArray.indices) {
            val current = tileArray[i]
            if (current == null) {
                tile = Tile(tileIndex)
                tileArray[i] = tile
                break
            }
            // reuse a tile that is completely outside the visible area
            if (current.bottom() < offsetY || current.top() > height + offsetY) {
                current.index = tileIndex
                current.clear()
                tile = current
                break
            }
        }
        return tile!!
    }

    /**
     * Returns the pooled tile already holding band tileIndex, or null.
     */
    private fun getCacheTile(tileIndex: Int): Tile? {
        for (tile in tileArray) {
            if (tile != null && tileIndex == tile.index) {
                return tile
            }
        }
        return null
    }

    private var cacheBitmap: Bitmap? = null
    private var cacheCanvas: Canvas? = null
    /**
     * With batchSize 200 and 450 visible strokes, frame 1 caches 0 to 200 and sets startIndex to
     * 200 with a repaint after 100 ms. Frame 2 caches 200 to 400, and frame 3 caches 400 to 450
     * and sets startIndex to 450. After that, frames only blit the bitmap. While inTouch is set,
     * only the first batch is cached.
     */
    private fun drawBatch(visibleList: List<PathInfo>, offsetX: Float, offsetY: Float) {
        val allSize = visibleList.size
        if (allSize <= batchSize) {

            for (pathInfo in visibleList) {
                drawPathInfo(this.canvas, pathInfo, myPaint, offsetX, offsetY)
            }
        } else {
            val end = let {
                val end = startIndex + batchSize
                if (end > allSize) {
                    allSize
                } else {
                    end
                }
            }
            if (startIndex < end) {
                if (startIndex == 0 || !inTouch) {
                    makeCache(visibleList.subList(startIndex, end), offsetX, offsetY)
                }
            }

            // cacheBitmap exists here because the batch at startIndex 0 always calls makeCache
            // first.
            this.canvas!!.drawBitmap(cacheBitmap!!, 0f, 0f, null)
            if (startIndex + batchSize < allSize) {
                if (!inTouch) {
                    startIndex += batchSize
                    postInvalidateDelayed(100)
                } else if (startIndex == 0) {
                    startIndex += batchSize
                }
            } else {
                startIndex = allSize
            }
        }
    }

    /**
     * Creates a view-sized bitmap once; strokes pile up across batches until onScrollChange erases
     * it.
     */
    private fun makeCache(subList: List<PathInfo>?, offsetX: Float, offsetY: Float) {

        if (cacheBitmap == null) {
            cacheBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444)
            cacheCanvas = Canvas(cacheBitmap!!)
        }

        if (subList != null) {
            for (p in subList) {
                drawPathInfo(cacheCanvas, p, myPaint, offsetX, offsetY)
            }
        }
    }

    /**
     * Routes strokes parsed by appendToImage into tmpPage.
     */
    override fun initStrokeCallback(isAppend: Boolean): StrokeCallback {
        return StrokeCallback(isAppend)
    }

    /**
     * The super call runs before the stroke is filed under curPage.
     */
    override fun onAddPathInfoChanged(pathInfo: PathInfo) {
        super.onAddPathInfoChanged(pathInfo)
        if (pageMap[curPage] == null) {
            pageMap[curPage] = ArrayList()
        }
        pageMap[curPage]?.add(pathInfo)
    }

    /**
     * Which page holds the stroke is not tracked, so every page list drops its first equal entry.
     */
    override fun onRemovePathInfoChanged(pathInfo: PathInfo) {
        super.onRemovePathInfoChanged(pathInfo)
        for (e in pageMap.values) {
            e.remove(pathInfo)
        }
    }

    /**
     * Page changes are not tracked here; callers must use setCurPage.
     */
    override fun onPageChanged(pageIndex: Int) {

    }


    /**
     * Also forgets all per-page strokes.
     */
    override fun clear() {
        super.clear()
        pageMap.clear()
    }

    /**
     * Zero selects the default canvas in initCreateHWC; any other value builds one at the current
     * vertical offset.
     */
    private var courseType = 0

    fun setCourseType(courseType: Int) {
        this.courseType = courseType
    }

    fun initPdfTotalHeight(height: Int) {
        pdfTotalHeight = height
        Log.i("ggg", "pdf总高度 " + height)
    }

    override fun initCreateHWC(width: Int, height: Int) {
        if (courseType == 0) {
            super.initCreateHWC(width, height)
        } else {
            mHandWritingCanvas = HandWritingCanvas(width, height, 0, eventOffsetY().toInt())
        }

    }


    protected inner class StrokeCallback(isAppend: Boolean) :
        HandWritingScrollCoreView.HWScrollStrokeCallbackInner(isAppend) {

        /**
         * Does not call super. The stroke is kept only if tmpPage already has a list.
         */
        override fun onEndPathInfo(pathInfo: PathInfo) {
            pageMap[tmpPage]?.add(pathInfo)
        }
    }

    /**
     * Bitmap is full view width by half view height, sized from the view when the tile is created.
     */
    private inner class Tile(var index: Int) {
        var isDrawing = false
        var ready = false
        var bitmap: Bitmap = Bitmap.createBitmap(width, tileHeight(), Bitmap.Config.ARGB_4444)
        var canvas: Canvas = Canvas(bitmap)

        fun top(): Int {
            return index * tileHeight()
        }

        fun bottom(): Int {
            return index * tileHeight() + tileHeight()
        }

        fun clear() {
            isDrawing = false
            ready = false
            bitmap.eraseColor(0)
        }

        /**
         * Skips the call while already drawing. Strokes overlapping the band are drawn shifted up
         * by top(), so the band's top lands on bitmap row 0.
         */
        fun draw(list: List<PathInfo>) {
            if (isDrawing) return
            clear()
            isDrawing = true
            val tileList = list.filter { path: PathInfo ->
                path.top < bottom() && path.bottom > top()
            }
            for (pathInfo in tileList) {
                drawPathInfo(canvas, pathInfo, myPaint, 0f, -top().toFloat())
            }
            isDrawing = false
            ready = true
        }
    }

    /**
     * Restarts batch loading and erases the cached strokes so the new offset is drawn fresh.
     */
    fun onScrollChange() {

        this.scrolled = true
        startIndex = 0
        cacheBitmap?.eraseColor(0)
    }

    /**
     * Each of these saves or cancels through super, then requests a repaint.
     */
    override fun onSaveArcGeometry(): Boolean {
        val save = super.onSaveArcGeometry()
        postInvalidate()
        return save
    }

    override fun saveAction(actionType: Int) {
        super.saveAction(actionType)
        postInvalidate()
    }

    override fun cancelAction(actionType: Int) {
        super.cancelAction(actionType)
        postInvalidate()
    }

    override fun onSaveEditView(): Boolean {
        val save = super.onSaveEditView()
        postInvalidate()
        return save
    }

    /**
     * Negated event offsets, the same signs drawOnScroll uses as drawing offsets.
     */
    val offsetX: Int get() = -eventOffsetX().toInt()
    val offsetY: Int get() = -eventOffsetY().toInt()

    /**
     * Null or empty lists draw nothing. Outside scrolling, action-chain entries are recorded only
     * when appending.
     */
    override fun drawStrokes(pathInfoList: MutableList<PathInfo>?, isAppend: Boolean) {
        if (Utils.isListEmpty(pathInfoList)) return

        if (scrolled) {
            drawOnScroll(pathInfoList!!)
            return
        }
        for (pathInfo in pathInfoList!!) {
            drawPathInfo(null, pathInfo, null, 0f, 0f)
            if (isAppend) {
                recordActionChain(0, pathInfo)
            }
        }
    }

    /**
     * With eventOffsetY 500 and mHeight 800, a stroke is kept when its top is below 1300 and its
     * bottom is above 500.
     */
    private fun drawOnScroll(pathInfoList: MutableList<PathInfo>) {
        canvas ?: return
        val offsetX: Float = -eventOffsetX()
        val offsetY: Float = -eventOffsetY()
        val visibleList = pathInfoList.filter { path: PathInfo ->
            if (path.top < eventOffsetY() + mHeight && path.bottom > eventOffsetY()) {
                return@filter true
            }
            false
        }
        if (!useBatchLoad) {
            for (pathInfo in visibleList) {
                drawPathInfo(this.canvas, pathInfo, myPaint, offsetX, offsetY)
            }
        } else {
            drawBatch(visibleList, offsetX, offsetY)
        }

    }

}
