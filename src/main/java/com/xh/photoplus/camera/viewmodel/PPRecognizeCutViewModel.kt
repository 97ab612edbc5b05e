/*
 * Loads a photo, keeps it under key 0 of a SparseArray cache of bitmap plus optional file path,
 * and builds processed variants (enhanced, handwriting-erased, both) stored under the matching
 * flag value. enable and disable change bits of flag and call setProcessBmp, which either reuses a
 * cached bitmap or computes one through PPTextInModel on IO, then publishes it to currentBmp and
 * reports progress. autoRecognize turns the shown bitmap into a file path and sends it to the
 * cloud edge-cut request, whose outcome arrives through a collector or handleRecognizeError.
 * generateResults crops regions into JPEG files. setBmp must run first, because the variants are
 * derived from the RAW_DATA entry.
 */
package com.xh.photoplus.camera.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.util.SparseArray

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.xh.photoplus.base.PPAbsViewModel
import com.xh.photoplus.bean.RecognizeEduPaperDataBean
import com.xh.photoplus.camera.model.PPRecognizeCutModel
import com.xh.photoplus.camera.model.PPTextInModel
import com.xh.photoplus.common.thread.PPThreadPlugins
import com.xh.photoplus.log.PPLog
import com.xh.photoplus.util.PPFileUtils
import com.xh.photoplus.util.PPToastUtils

import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect

class PPRecognizeCutViewModel : PPAbsViewModel() {
    // 识别切边
    private val ppRecognizeCutModel by lazy {
        PPRecognizeCutModel()
    }

    /**
     * 请求文本擦接口
     */
    private val ppTextInModel by lazy {
        PPTextInModel()
    }

    /**
     * The constants are bit values with ENHANCE_ERASER = ENHANCE or HANDWRITE_ERASER = 3, so any
     * flag value can be used directly as a bmpCache key.
     */
    companion object {
        val TAG: String = PPRecognizeCutViewModel::class.java.simpleName

        // 原始图
        const val RAW_DATA = 0

        // 增强图
        const val ENHANCE = 1

        // 手写擦
        const val HANDWRITE_ERASER = 2

        // 增强 + 手写擦
        const val ENHANCE_ERASER = 3
    }

    // 工作标志
    // 0 原始 1 增强 2 手写擦 3 增强 + 手写擦
    var flag: Int = 0

    // 成功结果
    val recognizeSuccess =
        MutableLiveData<RecognizeEduPaperDataBean>()

    // 失败结果
    val recognizeError =
        MutableLiveData<String>()

    // 原始图、增强图、手写擦图、增强 + 手写擦图 缓存，修改展示时直接拿处理过得图片
    internal val bmpCache = SparseArray<Pair<Bitmap, String?>>()

    // 多题瀑布流结果
    val bmpResults = MutableLiveData<ArrayList<String>>()

    // 展示的单题大图(用户修改的实时图)
    var currentBmp = MutableLiveData<Bitmap>()

    // 进度显示
    var showHandleProgress = MutableLiveData<Int>()

    // 识别结果缓存
    internal val recognizeData = SparseArray<RecognizeEduPaperDataBean>()

    /**
     * 展示原始图片
     */
    fun setBmp(localPath: String) {
        // If decoding fails, it returns without touching the cache or currentBmp.
        viewModelScope.launch(PPThreadPlugins.ioDispatcher) {
            // 读取原始图并缓存
            val bmp = BitmapFactory.decodeFile(localPath) ?: return@launch
            // Storing the path here lets getCurrentBmpPath return it without writing a new JPEG.
            bmpCache.put(RAW_DATA, Pair(bmp, localPath))
            currentBmp.postValue(bmp)
        }
    }

    /**
     * 自动识别切边，未传路径时使用当前展示的图片
     * @param localPath 本地图片路径
     */
    fun autoRecognize(localPath: String? = null) {
        viewModelScope.launch(PPThreadPlugins.ioDispatcher) {
            // With no argument, the path comes from getCurrentBmpPath, which may write a file
            // first; when it yields null, no request is made.
            val tempPath = localPath ?: let {
                val tmp =
                    getCurrentBmpPath() ?: return@launch
                tmp
            }

            recognizeEduPaperWithPath(tempPath)
        }
    }

    fun enable(handle: Int) {
        // OR sets bits, e.g. flag 1 then enable(2) gives 3.
        flag = flag or handle
        setProcessBmp()
    }

    fun disable(handle: Int) {
        // AND with the inverse clears bits, e.g. flag 3 then disable(1) gives 3 and ~1 = 2.
        flag = flag and handle.inv()
        setProcessBmp()
    }

    /**
     * True only when every bit of handle is set, so hasHandle(3) needs both options.
     */
    private fun hasHandle(handle: Int) = ((flag and handle) == handle)

    /**
     * 按增强图、手写擦工作状态生成并展示位图
     *
     */
    private fun setProcessBmp() {
        viewModelScope.launch {
            // Flag is captured at launch because it can change while processing runs, and the
            // result must be cached under the key it was computed for.
            val key = flag
            bmpCache[key]?.first?.let {
                currentBmp.value = it
                return@launch
            }
            // Progress starts at 0; intermediate values come only from the wipe-stroke callback.
            showHandleProgress.value = 0
            // 记录选项操作后的位图(注意这里只记录当前的)
            val newBmp =
                when (key) {
                    ENHANCE -> {
                        val bmp = bmpCache[RAW_DATA]
                        handleEnhanceBmp(bmp?.first)
                    }
                    HANDWRITE_ERASER -> {
                        val bmp = bmpCache[RAW_DATA]
                        handleWipeStrokeBmp(
                            bmp?.first
                        )
                    }
                    // When an enhanced bitmap is cached, it is reused and only erasure runs;
                    // otherwise the raw image is enhanced and then erased, and that intermediate
                    // enhanced bitmap is not cached.
                    ENHANCE_ERASER -> {
                        val bmp = bmpCache[ENHANCE]
                        if (null != bmp?.first) {
                            handleWipeStrokeBmp(bmp.first)
                        } else {
                        val bmp2 = bmpCache[RAW_DATA]
                        val enhanced =
                            handleEnhanceBmp(bmp2?.first)
                        enhanced?.let { tempBmp ->
                            handleWipeStrokeBmp(tempBmp)
                        }
                        }
                    }
                    else -> null
                }
            showHandleProgress.value = 120
            // A RAW_DATA miss falls into the else branch, so a missing raw image ends here as null
            // and shows the failure toast.
            newBmp?.let {
                PPLog.d(TAG, "type : $key bmp w:${it.width} h:${it.height}")
                // 切换展示 且图片不能重新再次计算
                if (key == flag) currentBmp.postValue(newBmp)
                // The path starts as null and is filled in lazily by getCurrentBmpPath.
                bmpCache[key] = Pair(newBmp, null)
            } ?: PPToastUtils.showShort("处理图片失败！")
        }
    }

    /**
     * 执行 Io 请求的增强图
     *
     */
    private suspend fun handleEnhanceBmp(rawBmp: Bitmap?) =
        withContext(Dispatchers.IO) {
            // 执行同步的增强操作
            ppTextInModel.reqEnhance(bitmap = rawBmp)
        }

    /**
     * 执行 Io 请求的文本擦
     */
    private suspend fun handleWipeStrokeBmp(rawBmp: Bitmap?) =
        withContext(Dispatchers.IO) {
            // 执行同步的擦除操作
            val result = ppTextInModel.reqWipeStroke(bitmap = rawBmp, progressCallback = {
                showHandleProgress.postValue(it)
            })
            // The progress callback uses postValue because this block runs on Dispatchers.IO.
            result
        }

    /**
     *  多张瀑布流原图(题目路径和位置)，生成预览图
     */
    fun generateResults(maskResultData: List<RectF>) {
        viewModelScope.launch(PPThreadPlugins.ioDispatcher) {
            //  根据指定坐标生成预览图
            val bmp = bmpCache[isEnhanceOrRaw()]?.first ?: return@launch
            val results = ArrayList<String>()
            maskResultData.forEach { rectF ->
                checkAndRectifyArea(rectF, bmp)
                // Rects that collapse after clamping, e.g. left and right both 800 on an 800-wide
                // image, are skipped.
                if (rectF.width() <= 0 || rectF.height() <= 0) return@forEach
                // Float edges are truncated by toInt, so 10.9 becomes 10.
                val cropBmp = Bitmap.createBitmap(
                    bmp,
                    rectF.left.toInt(),
                    rectF.top.toInt(),
                    rectF.width().toInt(),
                    rectF.height().toInt()
                )
                val pair = compressBmpToFile(cropBmp)
                // Failed compressions are dropped, so the posted list can be shorter than the
                // input or empty.
                if (pair.second) {
                    results.add(pair.first)
                }
            }
            bmpResults.postValue(results)
        }
    }

    /**
     * 切边结果容错处理
     * @param rectF 处理结果
     * @param bmp 原始图
     */
    internal fun checkAndRectifyArea(rectF: RectF, bmp: Bitmap) {
        // 结果容错处理
        rectF.apply {
            // Each edge is clamped into 0..width or 0..height; e.g. right 900 on an 800-wide
            // bitmap becomes 800. Left and right are not swapped, so an inverted rect yields width
            // <= 0.
            if (left < 0) left = 0f
            if (top < 0) top = 0f
            if (right < 0) right = 0f
            if (bottom < 0) bottom = 0f
            if (left > bmp.width) left = bmp.width.toFloat()
            if (top > bmp.height) top = bmp.height.toFloat()
            if (right > bmp.width) right = bmp.width.toFloat()
            if (bottom > bmp.height) bottom = bmp.height.toFloat()
        }
    }

    /**
     * 位图压缩到文件
     */
    internal fun compressBmpToFile(bmp: Bitmap): Pair<String, Boolean> {
        val localPath =
            PPFileUtils.getXhCacheDir() + "/" + System.currentTimeMillis() + ".jpg"
        val stream = FileOutputStream(localPath)
        val isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        stream.close()
        PPLog.d(TAG, "$localPath $isSuccess")
        // The path is returned even on failure, so callers must check second.
        return Pair<String, Boolean>(localPath, isSuccess)
    }

    /**
     * 请求云端切边
     * @param localPath
     */
    internal fun recognizeEduPaperWithPath(localPath: String) {
        // Both a result and an error hide the progress; errors are reported through recognizeError
        // with the exception message.
        viewModelScope.launch {
            showProgress("处理中")
            // Exceptions from the flow go to handleRecognizeError through catch; emitted values go
            // to the collector.
            ppRecognizeCutModel.reqRecognizeCutByFlowWithError(localPath)
                .catch { handleRecognizeError(it) }
                .collect(RecognizeEduPaperCollector2(this@PPRecognizeCutViewModel))
        }
    }

    /**
     * 原始图或增强图
     */
    internal fun isEnhanceOrRaw(): Int {
        return if (hasHandle(ENHANCE)) ENHANCE else RAW_DATA
    }

    /**
     * 供外部获取当前图片路径
     * 方便外部向后台进行处理图片请求
     */
    fun getCurrentBmpPath(): String? {
        // When the entry for the current flag has no path yet, the bitmap is written to a file and
        // the path is stored. It returns null if there is no entry or writing fails.
        var bmpCacheTemp = bmpCache[flag]
        if (bmpCacheTemp != null && bmpCacheTemp.second == null) {
            bmpCacheTemp.first?.let {
                val pair = compressBmpToFile(it)
                if (pair.second) {
                    // A new Pair is stored because Pair is immutable.
                    bmpCache[flag] = Pair(bmpCacheTemp.first, pair.first)
                    bmpCacheTemp = bmpCache[flag]
                }
            }
        }

        return bmpCacheTemp?.second
    }
}
