package com.xh.photoplus.camerax.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.camera.core.ImageProxy
import androidx.lifecycle.viewModelScope
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.base.PPAbsViewModel
import com.xh.photoplus.common.thread.PPThreadPlugins
import com.xh.photoplus.log.PPLog
import com.xh.photoplus.util.ImageUtils
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Turns each CameraX capture into an upright bitmap (for the thumbnail) and a JPEG file in the
 * camera folder (for the picture list).
 */
class PPCameraXViewModel : PPAbsViewModel() {

    private val _cameraBitmap = MutableSharedFlow<Bitmap>()
    private val _cameraUri = MutableSharedFlow<Uri>()

    fun getCameraBitmap(): Flow<Bitmap> = _cameraBitmap

    fun getCameraUri(): Flow<Uri> = _cameraUri

    /**
     * Decodes [image] (JPEG), turns it by its rotation, saves it and emits both; the image is
     * closed here. [isSingleShotMode] is logged with the shot.
     */
    fun onTakePicture(image: ImageProxy, isSingleShotMode: Boolean) {
        viewModelScope.launch(PPThreadPlugins.ioDispatcher) {
            val rotation = image.imageInfo.rotationDegrees
            val bitmap = try {
                val buffer = image.planes[0].buffer
                val bytes = ByteArray(buffer.remaining())
                buffer.get(bytes)
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            } finally {
                image.close()
            }
            if (bitmap == null) {
                PPLog.e(TAG, "拍照结果解码失败！")
                return@launch
            }
            val upright = ImageUtils.rotateBitmap(bitmap, rotation, false, true)
            _cameraBitmap.emit(upright)
            val dir = PhotoPlus.ppConfig()?.cameraDir()
            val saved = ImageUtils.saveBitmap(null, upright, dir)
            PPLog.d(TAG, "single=$isSingleShotMode rotation=$rotation savedPath: $saved")
            if (saved.isNotEmpty()) {
                _cameraUri.emit(Uri.fromFile(File(saved)))
            }
        }
    }

    companion object {
        private const val TAG = "PPCameraXViewModel"
    }
}
