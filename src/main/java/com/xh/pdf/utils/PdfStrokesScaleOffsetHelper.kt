/*
 * Turns handwriting strokes recorded at another size into a scale factor for the current PDF view.
 * getScaleSize parses the strokes' width, height and stroke width, compares them with the local
 * view size to get a fit scale, and, when the view is zoomed past its minimum, divides that scale
 * by an outer zoom. The outer zoom comes from reading the viewer's pdfFile, pdfiumCore,
 * pdfDocument and pageFitPolicy fields by reflection. It measures the widest page at a DPI chosen
 * from the strokes' width, then refits that page to the strokes' size with PageSizeCalculator.
 * calculateScaledDimensions is a separate aspect-ratio helper, and the object holds no state but
 * its log tag.
 */
package com.xh.pdf.utils

import android.text.TextUtils
import android.util.Log
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.github.barteksc.pdfviewer.util.PageSizeCalculator
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import com.shockwave.pdfium.util.Size
import com.xh.common.helper.HandWritingViewHelperUtil
import com.xh.common.log.HLog
import com.xh.pdf.weiget.ZoomPDFView
import java.lang.reflect.InvocationTargetException
import kotlin.math.abs

object PdfStrokesScaleOffsetHelper {

    /**
     * Log tag taken from the object's simple class name and shared by every log call here.
     */
    private val TAG = PdfStrokesScaleOffsetHelper::class.java.simpleName

    /**
     * 以OuterWidth和 OuterHeight 为基准，推出宽高比相同的LocalWidth和LocalHeight
     */
    fun calculateScaledDimensions(
        outerWidth: Int,
        outerHeight: Int,
        localWidth: Int,
        localHeight: Int
    ): Pair<Int, Int> {
        HLog.d(
            TAG,
            "calculateScaledDimensions: outerWidth=$outerWidth outerHeight=$outerHeight localWidth=$localWidth localHeight=$localHeight"
        )
        var scaledWidth = localWidth
        var scaledHeight = localHeight

        // Each pass below shrinks one side by one pixel and re-derives the other, and the loop
        // exits when the two ratios are exactly equal as doubles, or keeps the first fit if a side
        // reaches zero. Example: outer 4x3 and
        // local 1000x1000 give widthByHeight 1333 > 1000, so height becomes 750, and 1000/750
        // equals 4/3 at once.
        val targetAspectRatio = outerWidth.toDouble() / outerHeight
        // If outerHeight is zero the ratio is infinite, widthByHeight saturates to Int.MAX_VALUE,
        // the height branch sets scaledHeight to 0, the loop is skipped and the result is
        // (localWidth, 0).
        val widthByHeight = (scaledHeight * targetAspectRatio).toInt()

        if (widthByHeight > scaledWidth) {
            scaledHeight = (scaledWidth / targetAspectRatio).toInt()
        } else {
            scaledWidth = widthByHeight
        }
        // Kept so the first fit can be restored if the loop drives a side to zero without ever
        // finding an exact double match.
        val firstFitWidth = scaledWidth
        val firstFitHeight = scaledHeight

        while (scaledWidth > 0 && scaledHeight > 0) {
            val localAspectRatio = scaledWidth.toDouble() / scaledHeight
            if (localAspectRatio == targetAspectRatio) {
                break
            }
            // The side that is too long relative to the target is the one derived by truncating
            // toInt, so each pass rounds the re-derived side down.
            if (localAspectRatio > targetAspectRatio) {
                --scaledHeight
                scaledWidth = (scaledHeight * targetAspectRatio).toInt()
            } else {
                --scaledWidth
                scaledHeight = (scaledWidth / targetAspectRatio).toInt()
            }
        }
        if (scaledWidth <= 0 || scaledHeight <= 0) {
            scaledWidth = firstFitWidth
            scaledHeight = firstFitHeight
        }

        HLog.d(
            TAG,
            "calculateScaledDimensions: outerScale=${1f * outerWidth / outerHeight} scaledWidth=${scaledWidth} scaledHeight=${scaledHeight}  localScale=${1f * scaledWidth / scaledHeight} ")
        return Pair(scaledWidth, scaledHeight)
    }


    /**
     * strokes  导入导出中的_ink_ink_str，内部处理后的
     * localViewWidth  localViewHeight 悬浮窗的宽高
     * 返回  笔迹相对当前View的缩放比
     */
    fun getScaleSize(
        pdfView: ZoomPDFView,
        strokes: String?,
        localViewWidth: Int?,
        localViewHeight: Int?
    ): Float {
        // Any missing input yields the neutral scale 1.0, so strokes are then drawn at their
        // recorded size.
        if (strokes == null || TextUtils.isEmpty(strokes) || localViewWidth == null || localViewHeight == null) {
            return 1.0f
        }

        // A strokes string whose size cannot be parsed also falls back to 1.0 instead of failing.
        val result = getStrokesWidthAndHeight(strokes) ?: return 1.0f
        val (strokesWidth, strokesHeight) = result
        val scaleSize =
            calScaleSize(
                strokesWidth,
                strokesHeight,
                localViewWidth,
                localViewHeight
            )

        HLog.d(
            TAG,
            "getScaleSize 恢复笔迹，计算缩放 strokes.length=${strokes.length} strokesWidth:${strokesWidth} strokesHeight:${strokesHeight} localViewWidth:${localViewWidth} localViewHeight:${localViewHeight} scaleSize=${scaleSize}"
        )

        // Exactly 1.0 comes back only when the binding side of the strokes already equals the
        // view's, and the zoom correction is skipped in that case.
        if (scaleSize == 1.0f) {
            HLog.d(TAG, "getScaleSize: 说明是自己的笔迹，不需要转换")
            return scaleSize
        }

        // 该值为真实导入笔迹和当前View的缩放比
        val strokesWidthAndHeightTriple = result
        return calScale(pdfView, strokesWidthAndHeightTriple, scaleSize)
    }

    /**
     * 外部App传进来的笔迹对应的设备型号
     */
    object ItDeviceName {
        /**
         * These names are produced only by getDeviceNameByStrokes and read only by getDeviceDpi.
         */
        const val P355C = "P355C"
        const val P200 = "P200"
        const val P615c = "P615c"
    }


    /**
     * 解析笔迹中的宽、高和线宽
     */
    private fun getStrokesWidthAndHeight(strokes: String): Triple<Int, Int, Int>? {
        if (TextUtils.isEmpty(strokes)) {
            return null
        }

        // A null map from the parser ends parsing with null, which getScaleSize turns into 1.0.
        val widthAndHeightMap = HandWritingViewHelperUtil.getWidthAndHeight(strokes)


        if (widthAndHeightMap == null) {
            return null
        }
        // The !! assertions mean a map lacking width, height or stroke_width throws
        // NullPointerException instead of returning null.
        val width = widthAndHeightMap["width"]!!
        val height = widthAndHeightMap["height"]!!
        val stroke_width = widthAndHeightMap["stroke_width"]!!
        return Triple(width, height, stroke_width)
    }

    /**
     * Picks the binding side by comparing ratios. For example, strokes 2000x1500 (1.33) against a
     * 1000x1000 view (1.0) take the width branch and give 1000/2000 = 0.5. A matching binding side
     * leaves the scale at 1.
     */
    private fun calScaleSize(
        strokesWidth: Int,
        strokesHeight: Int,
        localViewWidth: Int,
        localViewHeight: Int
    ): Float {

        var mScaleSize = 1f

        //在这里证明宽是拉满的计算缩放
        if (strokesWidth.toFloat() / strokesHeight.toFloat() >= localViewWidth.toFloat() / localViewHeight.toFloat()) {
            if (localViewWidth != strokesWidth) {
                mScaleSize = localViewWidth.toFloat() / strokesWidth.toFloat()
            }
        } else {
            if (localViewHeight != strokesHeight) {
                mScaleSize = localViewHeight.toFloat() / strokesHeight.toFloat()
            }
        }

        HLog.d(TAG, "sa: mScaleSize=${mScaleSize}")

        return mScaleSize
    }

    /**
     * 当前缩放不等于最小缩放时，按外部笔迹对应的页面宽度再矫正一次缩放比
     */
    private fun calScale(
        pdfView: ZoomPDFView,
        strokesWidthAndHeightTriple: Triple<Int, Int, Int>,
        scaleSize: Float
    ): Float {

        // At minimum zoom the fit scale is returned unchanged, and only a zoomed-in view gets the
        // outer-zoom correction.
        val localMinZoom = pdfView.minZoom
        val localZoom = pdfView.zoom
        Log.d(TAG, "calScale: localMinZoom=${localMinZoom} localZoom=${localZoom} zoom=${pdfView.zoom}")

        if(localMinZoom == localZoom){
            HLog.d(TAG,  "calScale 无需矫正1 ${scaleSize}")
            return scaleSize
        }
        // 有的话说明是其他设备传进来的笔迹
        val outerZoom = caltureOuterZoom(pdfView, strokesWidthAndHeightTriple)

        // Outer zooms within 0.001 of 1 count as no correction, and this includes the 1f fallback
        // when reflection finds nothing.
        if(abs(outerZoom -1f) > 0.001f) {
            // 这种情况说明确实需要矫正缩放
            val scale = scaleSize / (outerZoom / localMinZoom)
            HLog.d(
                TAG,
                "需要矫正 localMinZoom=${localMinZoom} 矫正前比例${scaleSize} 矫正后比例 ${scale}"
            )
            return scale
        }else{
            HLog.d(TAG,  "calScale 无需矫正2 ${scaleSize}")
            return scaleSize
        }
    }

    /**
     * Outer zoom is the strokes' width divided by the fitted width of the widest page. Strokes
     * 1024 wide over a fitted width of 800 give 1.28.
     */
    private fun caltureOuterZoom(pdfView: ZoomPDFView, strokesWidthAndHeight: Triple<Int, Int, Int>): Float {
        val outerPdfWith = getWidthOfPdfFileUsingReflection(pdfView, strokesWidthAndHeight)
        if(outerPdfWith == null){
            HLog.d(TAG, "caltureOuterZoom: 解析异常了。。。")
            return 1f
        }
        val outerZoom = 1f  * strokesWidthAndHeight.first / outerPdfWith

        HLog.d(TAG, "calScale: outerPdfWidth=$outerPdfWith outerZoom${outerZoom} ")
        return outerZoom
    }

    /**
     * Walks up the class chain by simple name and returns null if no ancestor is called PDFView,
     * so the ?. calls below are skipped.
     */
    private fun findPDFViewSuperclass(pdfView: ZoomPDFView): Class<*>? {
        // 从pdfView的类开始向上查找，直到找到命名为"PDFView"的父类
        var currentClass: Class<*>? = pdfView::class.java
        while (currentClass != null && currentClass.simpleName != "PDFView") {
            currentClass = currentClass.superclass
        }
        return currentClass // 返回找到的PDFView类，或者null如果没有找到
    }

    /**
     * Only the widest page is used. The strict > keeps the first of equally wide pages, and with
     * zero pages maxPage stays 0.
     */
    private fun getWidthOfPdfFileUsingReflection(pdfView: ZoomPDFView, strokesWidthAndHeight: Triple<Int, Int, Int>): Float? {
        val outerSize = Size(strokesWidthAndHeight.first, strokesWidthAndHeight.second)

        val pageCount = pdfView.pageCount
        var maxPageWidth = 0f  // 使用 maxPageWidth 来跟踪最大页面宽度
        var maxPage = 0  // 使用 maxPage 来跟踪具有最大宽度的页面
        for (i in 0 until pageCount) {
            val size = pdfView.getPageSize(i)  // 注意这里获取的是页面的尺寸，而不仅仅是宽度
            if(size.width > maxPageWidth) {
                maxPageWidth = pdfView.getPageSize(i).width
                maxPage = i
            }
        }

        // 使用反射获取pdfFile字段
        val superclass = findPDFViewSuperclass(pdfView)
        // getDeclaredField throws rather than returning null when the field is absent, so only a
        // missing PDFView class short-circuits this chain.
        val pdfFileField = superclass?.getDeclaredField("pdfFile")
        pdfFileField?.isAccessible = true

         val pdfFile = pdfFileField?.get(pdfView)

        val getPageSizeMethod = pdfFile?.javaClass?.getDeclaredMethod("getPageSize", Integer.TYPE)
        getPageSizeMethod?.isAccessible = true

        val size = getPageSizeMethod?.invoke(pdfFile, maxPage)
        val getWidthMethod = size?.javaClass?.getDeclaredMethod("getWidth")
        getWidthMethod?.isAccessible = true

        // Both start at 0x0, so a page with positive width and height makes originalMaxWidth and
        // originalMaxHeight both equal sizeWithCustomDpi.
        val originalMaxWidthning = Size(0, 0)
        var originalMaxHeight = Size(0, 0);
        // 订正
        val pdfiumCoreField = pdfFile?.javaClass?.getDeclaredField("pdfiumCore")
        pdfiumCoreField?.isAccessible = true
        // A missing core or document returns null, and caltureOuterZoom then uses an outer zoom of
        // 1.
        val pdfiumCore = pdfiumCoreField?.get(pdfFile) as PdfiumCore? ?: return null

        val pdfDocumentField = pdfFile?.javaClass?.getDeclaredField("pdfDocument")
        pdfDocumentField?.isAccessible = true
        val pdfDocument = pdfDocumentField?.get(pdfFile) as PdfDocument? ?: return null

        //按外部设备的 dpi 获取最宽页面的尺寸
        val sizeWithCustomDpi: Size =
            PdfiumHelper(pdfiumCore).getPageSizeWithCustomDpi(
                pdfDocument,
                maxPage,
                getDeviceDpi(strokesWidthAndHeight)
            )


        val originalMaxWidth = if(sizeWithCustomDpi.width > originalMaxWidthning.width) sizeWithCustomDpi else originalMaxWidthning

        if(sizeWithCustomDpi.height > originalMaxHeight.height){
            originalMaxHeight = sizeWithCustomDpi
        }

        // 订正
        val pageFitPolicyField = pdfFile?.javaClass?.getDeclaredField("pageFitPolicy")
        pageFitPolicyField?.isAccessible = true
        val pageFitPolicy = pageFitPolicyField?.get(pdfFile) as FitPolicy? ?: return null

        // 按外部笔迹的尺寸计算该页面适配后的大小
        val calculate = PageSizeCalculator(
            pageFitPolicy,
            originalMaxWidth,
            originalMaxHeight,
            outerSize,
            false
        ).calculate(sizeWithCustomDpi) // 订正过的值


        return calculate.width
    }

    /**
     * Example: strokes 2000 wide map to P615c and 235 DPI, while a width of 1500 falls to P200 and
     * 278 DPI.
     */
    private fun getDeviceDpi(strokesWidthAndHeight: Triple<Int, Int, Int>): Int {
        val dpi = when(getDeviceNameByStrokes(strokesWidthAndHeight)){
            ItDeviceName.P200 -> 278
            ItDeviceName.P615c -> 235
            ItDeviceName.P355C -> 160
            else -> {
                235
            }
        }

        return dpi
    }

    /**
     * Only the strokes' width decides here: 1024 or 1020 give P355C, 2000 gives P615c, and every
     * other width, including any unknown device, gives P200.
     */
    private fun getDeviceNameByStrokes(strokesWidthAndHeight: Triple<Int, Int, Int>): String {
        if(strokesWidthAndHeight.first == 1024 || strokesWidthAndHeight.first == 1020){
            return ItDeviceName.P355C
        }else if(strokesWidthAndHeight.first == 2000){
            return ItDeviceName.P615c
        }else{
            return ItDeviceName.P200
        }
    }

    /**
     * Wraps a PdfiumCore so its declared nativeGetPageSizeByIndex can be called with a chosen DPI
     * instead of the core's own.
     */
    class PdfiumHelper(private val pdfiumCoreInstance: PdfiumCore) {


        @Throws(
            IllegalAccessException::class,
            NoSuchFieldException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        fun getPageSizeWithCustomDpi(pdfDocument: PdfDocument, index: Int, customDpi: Int): Size {
            synchronized(Any()) {
                // 通过反射调用 PdfiumCore 的 nativeGetPageSizeByIndex，按指定 dpi 获取页面尺寸
                val method = pdfiumCoreInstance.javaClass.getDeclaredMethod(
                    "nativeGetPageSizeByIndex",
                    Long::class.java,
                    Integer.TYPE,
                    Integer.TYPE
                );
                method.isAccessible = true

                // The document's native pointer is read from mNativeDocPtr and passed with the
                // page index and DPI, and the result is cast to Size.
                val mNativeDocPtrField = pdfDocument.javaClass.getDeclaredField("mNativeDocPtr")
                mNativeDocPtrField.isAccessible = true
                val mNativeDocPtr =  mNativeDocPtrField.get(pdfDocument) as Long

                return method.invoke(
                    pdfiumCoreInstance,
                    mNativeDocPtr,
                    index,
                    customDpi
                ) as Size
            }
        }
    }
}
