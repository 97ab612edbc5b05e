/*
 * Decodes camera JPEG bytes into a bitmap, rotates it, and then either emits the bitmap
 * (single-shot mode) or saves it to the configured camera directory and emits its file Uri.
 * Results go out through shared flows with no replay, so a value emitted while nothing is
 * collecting is lost. The other two calls only log what the secret and upload requests return.
 */
package com.xh.photoplus.camera.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.base.PPAbsViewModel
import com.xh.photoplus.camera.model.PPRecognizeCutModel
import com.xh.photoplus.camera.model.PPSecretModel
import com.xh.photoplus.common.thread.PPThreadPlugins
import com.xh.photoplus.log.PPLog
import com.xh.photoplus.util.ImageUtils
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PPCameraViewModel : PPAbsViewModel() {

    private val secretModel by lazy { PPSecretModel() }
    private val ppRecognizeCutModel by lazy { PPRecognizeCutModel() }

    /**
     * 单次拍摄结果转换为bitmap通知
     */
    private val _cameraBitmap = MutableSharedFlow<Bitmap>()
    val cameraBitmap: Flow<Bitmap> = _cameraBitmap
    private val _cameraUri = MutableSharedFlow<Uri?>()
    val cameraUri: Flow<Uri?> = _cameraUri

    fun onTakePicture(
        data: ByteArray,
        rotation: Int,
        isSingleShotMode: Boolean
    ) {
        // Decoding, rotating and saving run in this one coroutine, in that order, on the plugin's
        // IO dispatcher.
        viewModelScope.launch(PPThreadPlugins.ioDispatcher) {
            var bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            //先旋转
            PPLog.d(TAG, "LatestRotation: $rotation")
            // The rotated bitmap replaces the decoded one, so both branches below receive the
            // rotated image.
            bitmap = ImageUtils.rotateBitmap(bitmap, rotation, false, true)

            if (isSingleShotMode) {// 单次拍摄
                _cameraBitmap.emit(bitmap)
            } else {// 拍摄保存为uri到本地
                val photoPlusConfig = PhotoPlus.ppConfig()
                if (photoPlusConfig != null) {
                    // The returned save result is used as the file path for the Uri.
                    val saveResult = ImageUtils.saveBitmap(null, bitmap, photoPlusConfig.cameraDir())
                    PPLog.d(TAG, "photo_plus_camera savedPath: $saveResult")
                    _cameraUri.emit(
                        Uri.fromFile(File(
                                saveResult))
                    )
                } else {
                    // A null Uri tells collectors the photo was not saved because no config
                    // exists.
                    _cameraUri.emit(null)
                }
            }
        }
    }

    fun load() {
        viewModelScope.launch {
            // Each value is only logged; nothing is stored or emitted to the UI.
            secretModel.reqSecretByFlow().collect {
                PPLog.i("[PP]::", "拍照增强：$it")
            }
        }
    }

    fun upload(localPath: String) {
        viewModelScope.launch {
            val flow = ppRecognizeCutModel.reqUploadFile(localPath)
            // collectLatest cancels the logging of an older value when a newer one arrives.
            flow.collectLatest {
                PPLog.i("[PP]::", "拍照增强上传结果：${it.responseBody}")
            }
        }
    }

    companion object {
        private const val TAG = "PPCameraViewModel"
    }
}
