/*
 * Runs image-edit work on coroutines and reports each outcome through a shared flow that replays
 * its latest value. Saving an edited bitmap, recognizing a paper and cutting regions out of a
 * bitmap each show progress, do file work, hide progress, then emit a path, a recognition outcome
 * or a list of paths. Bitmaps are written as full-quality JPEG files chosen by an index. A map
 * from bitmap to written path stops the same bitmap being compressed twice, and crop writes drop
 * map entries whose file they overwrite.
 */
package com.xh.photoplus.camera.viewmodel

import android.graphics.Bitmap
import android.graphics.RectF

import androidx.lifecycle.viewModelScope

import com.xh.photoplus.bean.RecognizeEduPaperDataBean
import com.xh.photoplus.camera.model.PPRecognizeCutModel
import com.xh.photoplus.common.thread.PPThreadPlugins
import com.xh.photoplus.helper.PPImageHelper
import com.xh.photoplus.log.PPLog
import com.xh.xhcore.common.util.XHFileUtil

import java.io.FileOutputStream

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class PPImageEditViewModel2 : PPImageEditViewModel() {
    companion object {
        val TAG: String = PPImageEditViewModel2::class.java.simpleName
    }

    /**
     * Keyed by the bitmap instance. Entries are added only after a successful write and are
     * removed when a crop overwrites their file, so a bitmap is compressed at most once while it
     * stays in the map.
     */
    private val bmpCache = HashMap<Bitmap, String>()
    private val ppRecognizeCutModel by lazy {
        PPRecognizeCutModel()
    }

    /**
     * Replay of one with no extra buffer means a collector that subscribes after the emit still
     * receives the latest value.
     */
    private val _bmpEditResult = MutableSharedFlow<String>(1, 0)
    val bmpEditResult: Flow<String> = _bmpEditResult


    /**
     * Internal rather than private so that RecognizeEduPaperCollector, which is handed this view
     * model, can emit into it.
     */
    internal val _recognizeSuccess = MutableSharedFlow<RecognizeEduPaperDataBean>(1, 0)
    val recognizeSuccess: Flow<RecognizeEduPaperDataBean> = _recognizeSuccess

    internal val _recognizeError = MutableSharedFlow<String>(1, 0)
    val recognizeError: Flow<String> = _recognizeError



    private val _bmpRecognizeResults = MutableSharedFlow<ArrayList<String>>(1, 0)
    val bmpRecognizeResults: Flow<ArrayList<String>> = _bmpRecognizeResults


    fun saveEditBitmap(bitmap: Bitmap) {
        viewModelScope.launch(PPThreadPlugins.ioDispatcher) {
            showProgress("处理中")
            val saveBitmap = PPImageHelper.saveBitmap(bitmap)
            hideProgress()
            // A picture that could not be written leaves the screen open with a message.
            if (saveBitmap != null) {
                _bmpEditResult.emit(saveBitmap)
            } else {
                toastMessage("图片保存失败！")
            }
        }

    }


    /**
     * Returns the file path even when writing fails, paired with false, so callers can log or
     * evict that path either way. Any exception during create, open or compress is reported as
     * false.
     */
    private fun compressBmpToFile(bmp: Bitmap, index: Int): Pair<String, Boolean> {
        return PPImageHelper.getSavedClipImageFile(index).let { file ->
            try {
                XHFileUtil.createOrExistsFile(file)
                val bos = FileOutputStream(file)
                val result = bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                bos.close()
                Pair(file.absolutePath, result)
            } catch (e: Exception) {
                e.printStackTrace()
                Pair(file.absolutePath, false)
            }
        }
    }

    /**
     * Uses index 0, so this writes the same file as the first crop in generateResults. A failed
     * write returns null and caches nothing, so the next call tries again.
     */
    fun getCurrentBmpPath(bitmap: Bitmap): String? {
        var result = bmpCache[bitmap]
        return if (result.isNullOrEmpty()) {
            compressBmpToFile(bitmap, 0).let { (path, success) ->
                if (success) {
                    result = path
                    bmpCache[bitmap] = path
                }
            }
            result
        } else {
            result
        }
    }
    fun autoRecognize(
        bitmap: Bitmap,
        localPath: String? = null
    ) {
        viewModelScope.launch(PPThreadPlugins.ioDispatcher) {

            // A path from the caller is used as is; if none is given and the bitmap cannot be
            // written, recognition is skipped with no progress and no emission.
            val path = localPath ?: getCurrentBmpPath(bitmap) ?: return@launch
            recognizeEduPaperWithPath(path)
        }
    }

    private fun recognizeEduPaperWithPath(localPath: String) {
        // Launched without the IO dispatcher, so the progress and flow calls here run on the
        // scope's default dispatcher. On failure the catch block hides progress and emits the
        // error text, using an empty string when the exception has no message.
        viewModelScope.launch{
            showProgress("处理中")
            ppRecognizeCutModel.reqRecognizeCutByFlowWithError(localPath)
                .catch{
                hideProgress()
                val errorMsg = it.localizedMessage ?: ""
                PPLog.e("[PP]::", errorMsg)
                _recognizeError.emit(errorMsg)
            }.collect(RecognizeEduPaperCollector(this@PPImageEditViewModel2))
        }
    }


    // Clamps the area's edges to the bitmap bounds
    private fun checkAndRectifyArea(rectF: RectF, bmp: Bitmap) {
        // Each edge is clamped on its own and left/right are never swapped. For example, on a
        // 100-wide bitmap, left 120 and right 150 both become 100, leaving width 0.
        if (rectF.left < 0) {
            rectF.left = 0f
        }
        if (rectF.top < 0) {
            rectF.top = 0f
        }
        if (rectF.right < 0) {
            rectF.right = 0f
        }
        if (rectF.bottom < 0) {
            rectF.bottom = 0f
        }
        if (rectF.left > bmp.width) {
            rectF.left = bmp.width.toFloat()
        }
        if (rectF.top > bmp.height) {
            rectF.top = bmp.height.toFloat()
        }
        if (rectF.right > bmp.width) {
            rectF.right = bmp.width.toFloat()
        }
        if (rectF.bottom > bmp.height) {
            rectF.bottom = bmp.height.toFloat()
        }
    }

    /**
     * Clamps each area in place, so the caller's RectF objects are changed. Only crops that were
     * written successfully are emitted, in index order. Skipped or failed areas leave no gap, so
     * positions in the list need not match positions in maskResultData.
     */
    fun generateResults(bitmap: Bitmap, maskResultData: List<RectF>) {
        viewModelScope.launch(PPThreadPlugins.ioDispatcher) {
            showProgress("处理中")
            ArrayList<String>().let { results ->
                maskResultData.forEachIndexed { index, rectF ->
                    checkAndRectifyArea(rectF, bitmap)
                    val width = rectF.width().toInt()
                    val height = rectF.height().toInt()
                    // A zero or negative size, such as the clamped 120 to 150 case giving width 0,
                    // is logged and skipped, because createBitmap would throw on it.
                    if (width > 0 && height > 0) {
                        var bmp: Bitmap? = null
                        try {
                            bmp = Bitmap.createBitmap(
                                bitmap,
                                rectF.left.toInt(),
                                rectF.top.toInt(),
                                width,
                                height
                            )
                            compressBmpToFile(bmp, index).let { (path, success) ->
                                bmpCache.values.removeAll { it == path }
                                if (success) {
                                    results.add(path)
                                } else {
                                    PPLog.e(TAG, "图片压缩失败 >> $path")
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            PPLog.e(TAG, "创建图片有误：$rectF")
                        } finally {
                            // createBitmap can hand back the source bitmap itself when the area
                            // covers all of it, and the caller's bitmap must not be recycled here.
                            if (bmp !== bitmap) bmp?.recycle()
                        }
                    } else {
                        PPLog.e(TAG, "选中的框题编辑区域有误，无法框题！$rectF")
                    }
                }
                hideProgress()
                _bmpRecognizeResults.emit(results)
            }
        }
    }
}
