/*
 * Rewrites a foreground handwriting string into a background's coordinate space and joins it with
 * the background's own stroke data. mergeStrokes answers directly when the foreground is empty.
 * Otherwise it starts a worker thread that splits both strings where the header ends and the
 * strokes begin. It then rebuilds the header with the background size, inserts the background
 * strokes and converts each foreground stroke's points and bounds. Everything is written into the
 * shared mergeStrokes builder, and the finished string goes to the stored MergeStrokesResult
 * through onCallBack.
 */
package com.xh.tea.weiget

import android.text.TextUtils
import android.util.Log
import com.xh.common.util.ViewHandler
import com.pelnotor.xh_handwriting.DrawType
import com.pelnotor.xh_handwriting.inner.StrokeTools
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils
import kotlin.concurrent.thread

/**
 * 将前景笔迹合并到背景笔迹中，前景坐标按背景偏移(backgroundX, backgroundY)和缩放因子(backgroundScaleSize)换算
 */
class StrokesMergeHelper(private val backgroundStrokes: String?
, private val backgroundWidth: Int // 背景图真实宽度
, private val backgroundHeight: Int, private val backgroundX: Float // 笔迹照片【在同步笔迹的toolview或其真实背景对齐的点】x
, private val backgroundY: Float // 笔迹照片【在同步笔迹的toolview或其真实背景对齐的点】y
, private val backgroundScaleSize: Float // 笔迹照片【在同步笔迹的toolview或其真实背景对齐的点】缩放因子(同步笔迹的size)
) {
    private val TAG = "StrokesMergeHelper"
    /**
     * Output buffer shared by every reedit method; it is recreated on the worker thread at the
     * start of each merge, so those methods may only run after that.
     */
    private var mergeStrokes: StringBuilder? = null
    /**
     * Replaced on each mergeStrokes call, so a later call redirects the result of an earlier merge
     * that is still running.
     */
    private var mergeStrokesResult: MergeStrokesResult? = null
    /**
     * The early returns also go through ViewHandler.runOnMain, even though they are taken on the
     * caller's thread.
     */
    private fun onCallBack(mergeStrokes: String) {
        ViewHandler.runOnMain {
            mergeStrokesResult?.onMergeSuccess(mergeStrokes)
        }
    }

    fun mergeStrokes(foreStrokes: String?, mergeStrokesResult: MergeStrokesResult?) {
        this.mergeStrokesResult = mergeStrokesResult
        Log.d(TAG,"mergeStrokes: backgroundWidth=$backgroundWidth backgroundHeight=$backgroundHeight backgroundX=$backgroundX backgroundY=$backgroundY backgroundScaleSize=$backgroundScaleSize")
        // When both strings are empty, the result is empty and no thread is started; an empty
        // background with a non-empty foreground still goes through the merge.
        if (TextUtils.isEmpty(backgroundStrokes) && TextUtils.isEmpty(foreStrokes)) {
            onCallBack("")
            return
        }
        if (TextUtils.isEmpty(foreStrokes)) {
            onCallBack(backgroundStrokes!!)
            return
        }
        thread {
            mergeStrokes = StringBuilder("")
            splitForeStrokesHeadAndStrokes(foreStrokes!!)
        }
    }

    private fun splitForeStrokesHeadAndStrokes(foreStrokes: String) {
        var foreHeadStr = ""
        var foreStrokesStr = ""
        var foreStrokesIndex = getStrokesPointsIndex(foreStrokes)
        val index = getStrokesPointsIndex(backgroundStrokes)
        var srcStrokesHeadStr = "" // 背景笔迹头部之后的笔画数据
        // Keeps only the background's stroke data after its split point; with no split point, none
        // of the background is inserted.
        if (index != -1) srcStrokesHeadStr = backgroundStrokes!!.substring(index + 1)
        if (foreStrokesIndex != -1) { //有笔画内容
            foreHeadStr = foreStrokes.substring(0, foreStrokesIndex)
            foreStrokesStr = foreStrokes.substring(foreStrokesIndex + 1)
            reeditForeStrokes(foreHeadStr, foreStrokesStr, srcStrokesHeadStr)
        }
        // If the foreground has no split point, the builder stays empty and an empty string is
        // reported.
        val mergeStrokes: String = this.mergeStrokes!!.toString()
        onCallBack(mergeStrokes)
    }

    /**
     * Finds where the header ends: for "a@b=c#d" the last '@' is at 1 and the first '#' at 5, and
     * "b=c" between them holds '=', so the first '=' of the whole string, 3, is returned. Without
     * '=' the '@' index is used. It returns -1 for empty input or when no '@' comes before a '#'.
     */
    private fun getStrokesPointsIndex(strokesString: String?): Int {
        var index = -1
        if (TextUtils.isEmpty(strokesString)) return index
        val srcStartIndex = strokesString!!.lastIndexOf("@")
        val srcEndIndex = strokesString.indexOf("#")
        if (srcStartIndex != -1 && srcEndIndex != -1 && srcStartIndex < srcEndIndex) {
            //有完成的笔画，但没有笔画内容，包含等号
            val strokesStr = strokesString.substring(srcStartIndex + 1, srcEndIndex)
            index = if (strokesStr.contains("=")) strokesString.indexOf("=") else srcStartIndex
        }
        return index
    }

    /**
     * 笔迹结构:大的分隔符号@ #
     * @param foreStrokesHead           笔迹数据第一次分隔
     * @param foreStrokesPoint          笔迹数据第二次分隔，解析分隔前局部数据
     * @param backgroundRealStrokes     背景图自带笔迹
     */
    private fun reeditForeStrokes(foreStrokesHead: String, foreStrokesPoint: String, backgroundRealStrokes: String) {
        // Only the first two '&' parts of the header are used: part 0 becomes the size fields, and
        // part 1 is copied and followed by the background strokes and then the converted
        // foreground strokes.
        StrokeTools.splitString(foreStrokesHead, "&", StrokeTools.SplitRule { index, subString ->
            if (index == 0) {
                /**
                 * 该笔迹起点坐标
                 */
                reeditStrokesHeader(subString)
            } else if (index == 1) {
                mergeStrokes!!.append("&").append(subString).append("=")
                if (!TextUtils.isEmpty(backgroundRealStrokes)) mergeStrokes!!.append(backgroundRealStrokes).append("=")
                reeditStrokesPoints(foreStrokesPoint)
            }
        })
    }

    private fun reeditStrokesHeader(strokesRange: String) {
        if (TextUtils.isEmpty(strokesRange)) return
        val startPoints = strokesRange.split(",".toRegex()).toTypedArray()
        // A range without exactly four comma values writes nothing; otherwise the foreground range
        // is replaced by the background width and height, written twice.
        if (startPoints.size != 4) return
        mergeStrokes!!.append(backgroundWidth).append(",").append(backgroundHeight).append(",").append(backgroundWidth).append(",").append(backgroundHeight)
    }

    private fun reeditStrokesPoints(foreStrokesPoints: String) {
        // Strokes are separated by '='. Parts of one character or less are skipped, and a '=' is
        // written before each kept stroke whose index is not 0.
        StrokeTools.splitString(foreStrokesPoints, "=", StrokeTools.SplitRule { index, subString ->
            if (subString.length <= 1) return@SplitRule
            if (index != 0) mergeStrokes!!.append("=")
            eventPathInfo(subString)
        })
    }

    /**
     * A stroke's fields are separated by '#': field 0 is the draw type, 2 the ';' point list and 3
     * the four bounds; fields 1, 4 and beyond are copied unchanged.
     */
    private fun eventPathInfo(foreStrokesPoint: String) {
        var drawType = 0
        StrokeTools.splitString(foreStrokesPoint, "#", StrokeTools.SplitRule { index, subString ->
            when (index) {
                0 -> {
                    drawType = subString.toInt()
                    mergeStrokes!!.append(subString)
                }
                1 -> {
                    mergeStrokes!!.append("#").append(subString)
                }
                2 -> {
                    mergeStrokes!!.append("#")
                    StrokeTools.splitString(subString, ";", StrokeTools.SplitRule { pointIndex, pointString ->
                        if (pointIndex != 0) mergeStrokes!!.append(";")
                        // For 3D draw types, the fifth point entry is copied without conversion.
                        if (DrawType.is3DType(drawType) && pointIndex == 4) mergeStrokes!!.append(pointString) else eventPointInfo(pointString)
                    })
                }
                3 -> {
                    mergeStrokes!!.append("#")
                    StrokeTools.splitString(subString, ",", StrokeTools.SplitRule { pointIndex, pointString ->
                        var position = HandWritingCacheUtils.toFloat(pointString).toInt()
                        when (pointIndex) {
                            0 -> {
                                /**
                                 * 路径BoundMinX
                                 */
                                mergeStrokes!!.append(((position - backgroundX) / backgroundScaleSize).toInt())
                            }
                            1 -> {
                                /**
                                 * 路径BoundMinY
                                 */
                                mergeStrokes!!.append(",").append(((position - backgroundY) / backgroundScaleSize).toInt())
                            }
                            2 -> {
                                /**
                                 * 路径BoundMaxX
                                 */
                                mergeStrokes!!.append(",").append(((position - backgroundX) / backgroundScaleSize).toInt())
                            }
                            3 -> {
                                /**
                                 * 路径BoundMaxY
                                 */
                                mergeStrokes!!.append(",").append(((position - backgroundY) / backgroundScaleSize).toInt())
                            }
                        }
                    })
                }
                4 -> {
                    mergeStrokes!!.append("#").append(subString)
                }
                else -> {
                    mergeStrokes!!.append("#").append(subString)
                }
            }
        })
    }

    /**
     * Maps a point into background coordinates: x and y have the offset subtracted, are divided by
     * the scale and are truncated, so x 300 with backgroundX 100 and scale 2 gives 100. The third
     * value is only divided and stays a Float, and any further values are dropped.
     */
    private fun eventPointInfo(coordinatesToken: String) {
        StrokeTools.splitString(coordinatesToken, ",", StrokeTools.SplitRule { index, subString ->
            when (index) {
                0 -> {
                    mergeStrokes!!.append(((HandWritingCacheUtils.toFloat(subString) - backgroundX) / backgroundScaleSize).toInt())
                }
                1 -> {
                    mergeStrokes!!.append(",").append(((HandWritingCacheUtils.toFloat(subString) - backgroundY) / backgroundScaleSize).toInt())
                }
                2 -> {
                    mergeStrokes!!.append(",").append((HandWritingCacheUtils.toFloat(subString) / backgroundScaleSize))
                }
                else -> {}
            }
        })
    }
}
