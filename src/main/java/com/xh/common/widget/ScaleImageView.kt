/*
 * Subclasses SubsamplingScaleImageView to show a local image at a fitted initial scale supplied by
 * ScaleImageUtil. It converts the view's zoom and pan into the scale and offset used by a
 * handwriting layer. setImage fixes initialScale as both the minimum and the starting scale. When
 * loading finishes, onImageLoaded records initialCenter and reports the initially shown size, and
 * only after that does calculateHandWritingScaleState return values. Scale and centre changes go
 * to onScaleChanged, and load errors reach onImageFailure as text.
 */
package com.xh.common.widget

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.xh.common.log.HLog
import com.xh.common.util.ScaleImageUtil
import java.io.File

class ScaleImageView: SubsamplingScaleImageView {
    companion object{
        private const val TAG = "ScaleImageView"

    }
    /**
     * The last path given to setImage; it is reset to empty in the constructor.
     */
    var imagePath = ""
    /**
     * Null until the image has loaded, which makes calculateHandWritingScaleState return null.
     */
    var initialCenter : FloatArray? = null
    /**
     * The source-to-view ratio at the start, and the divisor for every relative scale below.
     */
    var initialScale = 1.0f
    var onScaleChanged : ((scale: Float,centerX: Float, centerY : Float)->Unit)? = null
    var onImageLoaded : ((width: Int, height: Int)->Unit)? = null

    var onImageFailure : ((errorMsg: String)->Unit)? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attr: AttributeSet?) : super(context,attr) {
        setOnImageEventListener(object : OnImageEventListener{
            override fun onReady() {

            }

            override fun onImageLoaded() {
                val centerX = sWidth / 2f
                // When the scaled image is taller than the view, centerY becomes the middle of the
                // visible part in source pixels. e.g. sHeight 2000, scale 0.5, height 800:
                // 1000>800, so 800/0.5/2=800. Otherwise it is half of sHeight.
                var centerY = if((sHeight * initialScale) > height) height / initialScale else sHeight.toFloat()
                centerY /= 2f
                initialCenter = floatArrayOf(centerX, centerY)
                HLog.d(TAG, "initialScaleData: 初始缩放比（相对于原图的）scale=$initialScale centerX=$centerX centerY=$centerY")
                val initialWidth = (sWidth * initialScale).toInt()
                // Height is capped at the view height but width is not capped.
                val initialHeight = height.coerceAtMost((sHeight * initialScale).toInt())
                onImageLoaded?.invoke(initialWidth,initialHeight)
                HLog.d(TAG, "onImageLoaded: 图片显示区域的最大宽高 width=$width height=$height 原图宽=$sWidth 原图高=$sHeight 初始显示宽高（手写控件宽高）initialWidth=$initialWidth initialHeight=$initialHeight")

            }

            override fun onPreviewLoadError(e: Exception?) {
                onImageFailure?.invoke("onPreviewLoadError e=$e")
            }

            override fun onImageLoadError(e: Exception?) {
                onImageFailure?.invoke("onImageLoadError e=$e")
            }

            override fun onTileLoadError(e: Exception?) {
                onImageFailure?.invoke("onTileLoadError e=$e")
            }

            override fun onPreviewReleased() {
            }

        })

        setOnStateChangedListener(object : OnStateChangedListener{
            override fun onScaleChanged(newScale: Float, origin: Int) {
                // Falls back to 0 for the centre when no state exists yet.
                onScaleChanged?.invoke(newScale,state?.center?.x ?: 0f ,state?.center?.y ?: 0f)
            }

            override fun onCenterChanged(newCenter: PointF?, origin: Int) {
                // Centre moves reuse the current scale, so both kinds of change arrive through one
                // callback.
                onScaleChanged?.invoke(scale,newCenter?.x ?: 0f ,newCenter?.y ?: 0f)
            }
        })

        imagePath = ""
    }

    /**
     * 获取缩放比，和中心坐标（相对于原图的）
     *  return floatArrayOf(scale,centerX,centerY)
     */
    fun getScaleImageState() : FloatArray{
        // Scale is relative to initialScale, so 1 means the initial zoom; e.g. a state scale of
        // 1.0 with initialScale 0.5 gives 2.
        return floatArrayOf((state?.scale ?: 1f) / initialScale,state?.center?.x ?: 0f,state?.center?.y ?: 0f)
    }

    /**
     * 计算手写的比例
     */
    fun calculateHandWritingScaleState() = calculateHandWritingScaleState(scale,state?.center?.x ?: 0f ,state?.center?.y ?: 0f)


    /**
     * 计算手写的比例和坐标偏移量
     * centerX 和 centerY 相对于图片的坐标
     * return floatArrayOf(scale,translateX,translateY)
     */
    fun calculateHandWritingScaleState(scaleSize: Float, centerX: Float, centerY: Float) : FloatArray?{
        if(initialCenter == null) return null
        // The offset is the source-pixel distance from the initial centre, converted to initial
        // display pixels. e.g. initialCenter x 500, centre x 600, scale 0.5 gives -50.
        return floatArrayOf(scaleSize / initialScale,(initialCenter!![0] - centerX) * initialScale,(initialCenter!![1] - centerY) * initialScale)
    }

    /**
     * parentWidth 手写控件的宽
     */
    fun setImage(imagePath: String, parentWidth: Int, isForceWidth: Boolean = false){
        // Index 0 is the initial scale and index 1 is the maximum scale.
        val scaleArray = ScaleImageUtil.getScaleArray(imagePath, parentWidth,isForceWidth)
        initialScale = scaleArray[0]
        // Using initialScale as the minimum stops users zooming out past the initial fit.
        minScale = initialScale
        maxScale = scaleArray[1]
        HLog.d(TAG, "setScaleImageViewData: minScale=${minScale} maxScale=$maxScale")
        this.imagePath = imagePath
        setMinimumScaleType(3)
        // The state is passed in so the image opens at initialScale instead of the view's own
        // default fit.
        setImage(ImageSource.uri(imagePath),ImageViewState(initialScale, PointF(0f,0f),0))
    }

    /**
     * Delegates to the path-based overload using the file's absolute path.
     */
    fun setImage(imageFile: File, parentWidth: Int, isForceWidth : Boolean = false){
        setImage(imageFile.absolutePath,parentWidth,isForceWidth)
    }
}
