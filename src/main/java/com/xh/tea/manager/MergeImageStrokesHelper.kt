/*
 * Puts handwriting strokes over a downloaded image and saves the result as a file and to the photo
 * album. saveStudentAnswerImage loads the image by URL through the Glide-based loader, and a
 * loaded bitmap goes on to saveImageContent. That step runs an AbstractRxAsyncTask whose call()
 * builds the merged bitmap, writes it as a WebP file and then calls savePicToLocal to copy that
 * file into the camera folder. onResult receives the path that call() returned. Load failures and
 * null bitmaps go to onFailure, and the finished WebP path goes to onSuccess.
 */
package com.xh.tea.manager

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.comm.utils.ImageUtils
import com.xh.comm.utils.SimpleImageUtils
import com.xh.common.base.AppManager
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.common.util.ToastUtils
import com.xh.xhcore.common.util.XHFileUtil
import com.pelnotor.xh_handwriting.HandWritingView
import java.io.File

object MergeImageStrokesHelper {

    private const val TAG = "MergeImageStrokesHelper"

    /**
     * handWritingViews is the last parameter, so callers pass the callbacks by name or in position
     * before it. With no views, the saved image is a plain copy of the loaded one.
     */
    fun saveStudentAnswerImage(
        imageUrl: String,
        onSuccess: ((String) -> Unit)? = null,
        onFailure: ((String?) -> Unit)? = null,
        vararg handWritingViews: HandWritingView
    ) {
        SmartGlideUtil.getInstance().loadImage(imageUrl, DiskCacheStrategy.DATA, object : ILoadResultObserver {
            override fun onLoadFailed(errorMsg: String?) {
                // The loader's own error message is forwarded as it is and may be null.
                onFailure?.invoke(errorMsg)
            }

            override fun onLoadSuccess(resource: Bitmap?, vararg objects: Any?) {
                // A successful load with a null bitmap still counts as a failure, reported with an
                // empty message.
                if (resource == null) {
                    onFailure?.invoke("")
                    return
                }
                // The vararg arrives as an array and is passed on unchanged, because
                // saveImageContent takes an Array and not a vararg.
                saveImageContent(resource, onSuccess, onFailure, handWritingViews)
            }
        })
    }

    private fun saveImageContent(
        resource: Bitmap,
        onSuccess: ((String) -> Unit)? = null,
        onFailure: ((String?) -> Unit)? = null,
        handWritingViews: Array<out HandWritingView>
    ) {
        object : AbstractRxAsyncTask<String>() {
            /**
             * The canvas wraps a mutable copy of resource, so the loader's cached bitmap stays as
             * loaded; the copy is drawn on and then saved.
             */
            override fun call(): String {
                val timeMillis = System.currentTimeMillis()
                // The loaded image's own size is the target, and its width is the width each
                // stroke bitmap is scaled to. scaleHeight is only logged.
                val scaleWidth = resource.width
                val scaleHeight = resource.height
                HLog.d(TAG, "transform: scaleWidth=$scaleWidth scaleHeight=$scaleHeight")
                val answerBitmap = resource.copy(Bitmap.Config.ARGB_8888, true)
                val canvas = Canvas(answerBitmap)
                for (handWritingView in handWritingViews) {
                    // The stroke data serves only as an emptiness check, so a view without strokes
                    // adds nothing to the image.
                    val strokes = handWritingView.getStrokes(true)
                    if (!TextUtils.isEmpty(strokes)) {
                        val bitmap = handWritingView.getBitmap(Bitmap.Config.ARGB_4444, false)
                        //将笔画缩放到图片宽度后再绘制
                        val scaleStrokesBitmap = SimpleImageUtils.appointBitmapWidthToFixedWidthWithoutOpenGlRenderLimitValue(
                                bitmap, scaleWidth)
                        // Each overlay is anchored at the top-left with no Paint. Views are drawn
                        // in argument order, so a later view paints over an earlier one where they
                        // overlap.
                        canvas.drawBitmap(scaleStrokesBitmap, 0f, 0f, null)
                    }
                }
                // The WebP file must be written before savePicToLocal runs, because it is the
                // source of the album copy.
                val localPath4TeaUploadCenter = FilePathUtil.getFilePathWithTime(".webp")
                ImageUtils.save(answerBitmap, localPath4TeaUploadCenter, Bitmap.CompressFormat.WEBP)
                HLog.d(TAG, "transform: 结束图片的保存.......总耗时=" + (System.currentTimeMillis() - timeMillis))
                val saveResultInfo = savePicToLocal(localPath4TeaUploadCenter)
                HLog.d(TAG, "保存图片: $saveResultInfo")
                // The returned path does not depend on whether the album copy succeeded; only the
                // toast text reflects that.
                ToastUtils.showShort(saveResultInfo)
                return localPath4TeaUploadCenter
            }

            /**
             * Callers get the WebP path, not the album copy's path.
             */
            override fun onResult(imagePath: String) {
                onSuccess?.invoke(imagePath)
            }
        }.execute()
    }

    /**
     * The album copy is named by the current millisecond plus ".jpg", for example
     * 1700000000000.jpg.
     */
    private fun savePicToLocal(imagePath: String): String {
        var fileName = System.currentTimeMillis().toString() + ".jpg"
        var picPath = FilePathUtil.getFullCameraPath() + fileName
        Log.d(TAG, "showFloatMenu: picPath = $picPath")
        var copyFile = XHFileUtil.copyFile(imagePath, picPath)
        // The media-scan broadcast is sent only when there is a current activity. Otherwise the
        // file is copied but no scan is requested.
        if (AppManager.getAppManager().currentActivity() != null) {
            AppManager.getAppManager().currentActivity().sendBroadcast(Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(picPath))))
        }
        // The result text depends only on the copy result, not on the broadcast.
        return if (copyFile) "已保存到相册" else "保存失败"
    }
}
