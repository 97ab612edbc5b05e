/*
 * Shows a large image in a subsampling zoom view and remembers the scale and centre it opened at,
 * so later requests given against that start can be turned into view scale and offsets. setImage
 * or resetScale must run first, because they set initialScale and the zoom range. The load
 * callback then derives initialCenter and reports the initial display size through onImageLoaded.
 * calculateHandWritingScaleState returns null until that callback has run.
 */
package com.xh.player.widget

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Log
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.xh.player.util.LargeImageUtils
import kotlin.math.min

class ScaleImageView : SubsamplingScaleImageView {
    companion object {
        private const val TAG = "ScaleImageView"
    }

    /**
     * Receives the image's width and height at initialScale once loading ends, with the height
     * capped at the view height.
     */
    var onImageLoaded: ((initialWidth: Int, initialHeight: Int) -> Unit)? = null

    /**
     * Centre of the first view in source pixels; null until the load callback sets it.
     */
    var initialCenter: FloatArray? = null
    var initialScale = 1f
    var imagePath: String

    /**
     * 默认初始化方法，放置外部调用创建
     */
    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attr: AttributeSet?) : super(
        context,
        attr
    ) {
        setOnImageEventListener(object : OnImageEventListener {
            override fun onReady() {
            }

            override fun onImageLoaded() {
                val centerX = sWidth / 2f
                // When the scaled image is taller than the view, y is the centre of the visible
                // top strip. For example, with view height 1000, initialScale 0.5 and source
                // height 4000, the scaled height is 2000, which is over 1000, so centreY is
                // 1000/0.5/2 = 1000. Otherwise y is the image's middle.
                val centerY =
                    if (sHeight * initialScale > height) //原图缩放后的高度大于手写屏的高度
                        height / initialScale / 2
                    else
                        sHeight / 2f
                initialCenter = floatArrayOf(centerX, centerY)
                Log.d(TAG, "yjj initialScaleData: 初始缩放比（相对于原图的）scale=$initialScale centerX=$centerX centerY=$centerY")

                //tip:图片加载完成才能获取对应的宽高
                //如果图片的高度大于手写显示区域的高度，那么设置为手写显示区域的高度，不然就设置为图片的高度
                val initialWidth = (sWidth * initialScale).toInt()

                // Same example: 4000 × 0.5 = 2000 is capped to the view height, so 1000 is
                // reported.
                val initialHeight = min(height, (sHeight * initialScale).toInt())
                onImageLoaded?.invoke(initialWidth, initialHeight)
                Log.d(
                    TAG,
                    "yjj onImageLoaded: 图片显示区域的最大宽高 width=$width height=$height 原图宽=$sWidth " +
                            "原图高=$sHeight 初始显示宽高（手写控件宽高）initialWidth=$initialWidth initialHeight=$initialHeight"
                )
            }

            override fun onPreviewLoadError(e: java.lang.Exception?) {}
            override fun onImageLoadError(e: java.lang.Exception?) {}
            override fun onTileLoadError(e: java.lang.Exception?) {}
            override fun onPreviewReleased() {}
        })
        imagePath = ""
    }

    /**
     * 返回预设的缩放比例
     * scaleSize缩放比（相对与初始缩放比来说）
     * centerX中心点x坐标（相较于原图的），原图中心点-实际中心点=等于我们这次请求的移动距离，因为原图资源是静态的
     */
    fun calculateHandWritingScaleState(scaleSize: Float, centerX: Float, centerY: Float): FloatArray? {
        // Divides the requested scale by initialScale, e.g. 1.0 at initialScale 0.5 gives 2.0.
        val currentScale = scaleSize / initialScale

        // Offset is the initial centre minus the requested centre, scaled by initialScale: 1000 −
        // 800 at 0.5 gives 100. Returns null while initialCenter is unset.
        val currentCenterPointX = initialCenter?.get(0)?.minus(centerX)?.times(initialScale) ?: return null

        val currentCenterPointY = initialCenter?.get(1)?.minus(centerY)?.times(initialScale) ?: return null
        return floatArrayOf(currentScale, currentCenterPointX, currentCenterPointY)
    }

    fun setImage(imagePath: String, parentWidth: Int) {
        val scaleArray = LargeImageUtils.getScaleArray(imagePath, parentWidth)
        // Index 0 becomes both the initial and the minimum scale, so the image cannot zoom out
        // past its opening size; index 1 is the maximum.
        initialScale = scaleArray[0]
        minScale = initialScale
        maxScale = scaleArray[1]
        Log.d(TAG, "setScaleImageViewData: minScale=$minScale maxScale=$maxScale 当前图片容器parentWidth: $parentWidth")
        this.imagePath = imagePath
        // The custom type makes the view keep the minScale set above instead of computing its own.
        setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM)
        // Loads from the path as a URI, asking for initialScale with the centre at the source
        // origin and no rotation.
        setImage(
            ImageSource.uri(imagePath),
            ImageViewState(initialScale, PointF(0f, 0f), SubsamplingScaleImageView.ORIENTATION_0)
        )
    }

    /**
     * 图片宽高与控件宽高比不同，会发生位移
     */
    fun resetScale(realHandWidth: Int, sourceImageWidth: Int) {
        // Recomputes the range from the two widths but does not reload the image, so initialCenter
        // keeps the value from the last load.
        val scaleArray = LargeImageUtils.getScaleArray(realHandWidth, sourceImageWidth)
        Log.e("PlayerPresenter", "重置图片缩放比 minScale:${scaleArray[0]},maxScale:${scaleArray[1]}")
        initialScale = scaleArray[0]
        minScale = initialScale
        // Applies the new minimum as the current scale, with the centre moved back to the source
        // origin.
        maxScale = scaleArray[1]
        //中心点重置
        setScaleAndCenter(minScale, PointF(0f, 0f))

    }

}
