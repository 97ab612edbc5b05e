/*
 * Places a scrollable handwriting surface inside a frame and sends stroke restore, paging and
 * scroll calls to a ScrollHandWritingCoreView child. initCore builds that child, and it must run
 * before the other methods because they reach the child through the lateinit scrollCoreView. Each
 * restore method first reads a version number from the stroke text. Versions below
 * DEF_SCROLL_STROKE_VERSION are converted through one shared PdfHandWritingViewProcessor and then
 * appended. Newer versions go straight to the core view or the superclass.
 */
package com.pelnotor.xh_handwriting

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout

open class ScrollHandWritingView : HandWritingScrollView {

    /**
     * Built on first use by getProcessor, then reused for every later old-version restore.
     */
    private var processor: PdfHandWritingViewProcessor? = null
    /**
     * Set in initCore; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var scrollCoreView: ScrollHandWritingCoreView
    // 笔迹缩放倍数，默认1
    var strokesScale = 1f
    constructor(mContext: Context): super(mContext)

    constructor(mContext: Context, attr: AttributeSet?) : super(mContext, attr)

    constructor(mContext: Context, attrs: AttributeSet?, defStyle: Int) : super(
        mContext,
        attrs,
        defStyle
    )
    constructor(
        mContext: Context,
        viewWidth: Int,
        viewHeight: Int
    ) : super(mContext, viewWidth, viewHeight)
    /**
     * With XML attributes, the local-mode and async flags come from the HandWritingView styleable
     * and fall back to HWGlobalConfig defaults. Without attributes, the core view is sized from
     * viewWidth and viewHeight. In both cases the child is added using those two values as its
     * layout params.
     */
    protected override fun initCore(context: Context, attrs: AttributeSet?, viewWidth: Int, viewHeight: Int): HandWritingScrollCoreView {
        val handWritingScrollCoreView = if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.HandWritingView)
            val isLocalMode =
                typedArray.getBoolean(
                    R.styleable.HandWritingView_is_local_mode,
                    HWGlobalConfig.isDefLocalMode()
                )
            val isAsync =
                typedArray.getBoolean(
                    R.styleable.HandWritingView_is_async,
                    HWGlobalConfig.isDefAsync()
                )
            typedArray.recycle()
            ScrollHandWritingCoreView(context, isLocalMode, isAsync)
        } else {
            ScrollHandWritingCoreView(context, viewWidth, viewHeight)
        }
        handWritingScrollCoreView.setEditableListener(this)
        mHWScrollCoreView = handWritingScrollCoreView
        scrollCoreView = mHWScrollCoreView as ScrollHandWritingCoreView
        addView(mHWScrollCoreView,  FrameLayout.LayoutParams(viewWidth, viewHeight))

        return mHWScrollCoreView as HandWritingScrollCoreView

    }

    /**
     * A blank path does nothing. For example, "…&1.0@…" gives 1.0, which is below 2.0, so the
     * strokes are converted, appended and also stored under page through addPageMap. "…&2.0@…", or
     * text without both markers, goes to the core view's own page restore instead.
     */
    open fun restoreToImage(path:String,page:Int){
        if (path.isNotBlank()) {
            val version: Float = getVersion(path)
            if (version < StrokeVersions.DEF_SCROLL_STROKE_VERSION) {
                val processor = getProcessor()
                processor.setNeedConvert(true)
                processor.restoreCanvas(path)
                scrollCoreView.onScrollStop()
                scrollCoreView.appendToImage(processor.pathInfoList)
                scrollCoreView.addPageMap(
                    page, processor.pathInfoList
                )
            } else {
                scrollCoreView.onScrollStop()
                scrollCoreView.restoreToImage(path, page)
            }
        }
    }

    open fun onPageChange(page:Int){
        scrollCoreView.onPageChanged(page)
    }


    /**
     * Uses the same version split as restoreToImage, but newer data goes to the superclass
     * geometry restore and no page map is written.
     */
    override fun restoreToGeometryOnly(path:String) {
        if (path.isNotBlank()) {
            val version: Float = getVersion(path)
            if (version< StrokeVersions.DEF_SCROLL_STROKE_VERSION) {
                val processor = getProcessor()
                processor.setNeedConvert(true)
                processor.restoreCanvas(path)
                scrollCoreView.onScrollStop()
                scrollCoreView.appendToImage(processor.pathInfoList)
            } else {
                super.restoreToGeometryOnly(path)
            }
        }
    }

    /**
     * Newer data is appended through the superclass instead of being restored per page.
     */
    override fun restoreToImage(path:String) {
        if (path.isNotBlank()) {
            val version: Float = getVersion(path)
            if (version< StrokeVersions.DEF_SCROLL_STROKE_VERSION) {
                val processor = getProcessor()
                processor.setNeedConvert(true)
                processor.restoreCanvas(path)
                scrollCoreView.onScrollStop()
                scrollCoreView.appendToImage(processor.pathInfoList)
            } else {
                scrollCoreView.onScrollStop()
                super.appendToImage(path)
            }
        }
    }

    /**
     * The core view's scroll state is stopped before the superclass restores the action type.
     */
    override fun restoreActionType(rect:RectF?, actionType: Int, viewWidth:Float, viewHeight:Float) {
        scrollCoreView.onScrollStop()
        super.restoreActionType(rect, actionType, viewWidth, viewHeight)
    }

    // 版本号位于 '&' 与 '@' 之间，缺失时按滚动笔迹版本处理
    private fun getVersion(pathJson :String): Float {
        var version = StrokeVersions.DEF_SCROLL_STROKE_VERSION
        // Uses the first '&' and the first '@'. For example, "abc&1.5@x" gives the substring "1.5"
        // and a version of 1.5.
        if (pathJson.indexOf("&")!= -1&&pathJson.indexOf("@")!= -1)
        {  val str = pathJson.substring(pathJson.indexOf("&") + 1, pathJson.indexOf("@"))
            version = str.toFloat()
        }
        return version
    }

    /**
     * Created on the first call using the view's width, height and strokesScale at that moment.
     * Later size or scale changes do not reach the existing processor.
     */
    private fun getProcessor():PdfHandWritingViewProcessor{
        if (processor==null){
            processor = PdfHandWritingViewProcessor(width, height, getStrokeScaleOffset())
        }
        return processor!!
    }

    fun getStrokes(page:Int):String{
       return scrollCoreView.getStrokes(page)
    }

    /**
     * Keeps the scale so that a processor created later by getProcessor picks it up.
     */
    override fun setStrokesScaleOffset(scale: Float) {
        strokesScale = scale
         super.setStrokesScaleOffset(scale)
    }

    fun getStrokeScaleOffset():Float{
        return strokesScale
    }

    fun setCurPage(page:Int){
        scrollCoreView.setCurPage(page)
    }

    fun getOffsetX():Int{
        return scrollCoreView.offsetX
    }

    fun getOffsetY():Int{
        return scrollCoreView.offsetY
    }
    /**
     * 滚动控件
     * @param x 相对于自身的水平偏移量
     * @param y 相对于自身的垂直偏移量
     */
    open fun scroll(x: Int, y:Int){
        // Moves the view first, then tells the core view that the scroll changed.
        onScroll(x,y)
        scrollCoreView.onScrollChange()
    }

    open fun initPdfTotalHeight(totalPdfHeight:Int){
        scrollCoreView.initPdfTotalHeight(totalPdfHeight)
    }

    fun enableBatchLoad(enable:Boolean){
        scrollCoreView.useBatchLoad = enable

    }

    fun setBatchSize(size: Int){
        scrollCoreView.batchSize = size
        Log.i("ggg","setBatchSize ${size}")
    }

    fun setCourseType(courseType: Int){
        scrollCoreView.setCourseType(courseType)
    }

    open fun onScrollStop(){
    }

}
