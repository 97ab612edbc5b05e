/*
 * Drives the back camera of the photo screen. openCamera() opens it lazily on the first
 * startPreview, sets continuous focus when supported, JPEG output at the largest picture size and
 * a fixed 90-degree preview turn. It also reports the exposure range to point and starts the
 * orientation listener, which keeps latestRotation in step with how the device is held. focusAt,
 * setExposureCompensation and takePicture work on the open camera and do nothing before it is
 * open. releaseCamera stops the listener and frees the camera, so the next startPreview opens it
 * again.
 */
package com.xh.photoplus.camera

import android.content.Context
import android.graphics.Rect
import android.hardware.Camera
import android.view.OrientationEventListener
import android.view.SurfaceHolder
import com.xh.photoplus.log.PPLog

/**
 * The back camera (android.hardware.Camera) of the photo screen: preview, focus at a point,
 * exposure compensation and still pictures. The device angle is followed so that each picture's
 * rotation ([getLatestRotation]) is known; [rotateChange] hears the angle and [point] the focus
 * and exposure events.
 */
@Suppress("DEPRECATION")
class CameraProxy(
    context: Context,
    private val rotateChange: IRotateChange?,
    private val point: IPoint?
) {

    private var camera: Camera? = null
    /**
     * Picked once at construction; falls back to id 0 when no camera faces back.
     */
    private val cameraId: Int = findBackCamera()
    /**
     * Reported until the listener sees a known angle that gives a different value.
     */
    private var latestRotation = 90

    private val orientationListener = object : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            if (orientation == ORIENTATION_UNKNOWN) return
            val info = Camera.CameraInfo()
            runCatching { Camera.getCameraInfo(cameraId, info) }
            // The raw angle is snapped to the nearest multiple of 90 and added to the sensor
            // angle. Example: a device at 100 with a sensor of 90 gives (145 / 90) * 90 = 90, so
            // rotation 180; a device at 350 snaps to 360 % 360 = 0, so rotation 90.
            val rounded = (orientation + 45) / 90 * 90 % 360
            val rotation = (info.orientation + rounded) % 360
            if (rotation != latestRotation) {
                latestRotation = rotation
                // rotateChange hears only real changes, not every sensor tick.
                rotateChange?.rotate(rotation)
            }
        }
    }

    private fun findBackCamera(): Int {
        val info = Camera.CameraInfo()
        for (i in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return i
        }
        return 0
    }

    private fun openCamera(): Camera? {
        // An already open camera is returned as is, so repeated startPreview calls never open it
        // twice.
        camera?.let { return it }
        return try {
            Camera.open(cameraId).also { cam ->
                camera = cam
                val params = cam.parameters
                if (params.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                    params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                }
                params.pictureFormat = android.graphics.ImageFormat.JPEG
                // The largest supported size by pixel count is chosen; a null list leaves the
                // camera's default size.
                params.supportedPictureSizes?.maxByOrNull { it.width * it.height }?.let {
                    params.setPictureSize(it.width, it.height)
                }
                cam.parameters = params
                // The preview turn is always 90 degrees; latestRotation does not change it.
                cam.setDisplayOrientation(90)
                point?.initExposure(params.minExposureCompensation, params.maxExposureCompensation)
                orientationListener.enable()
            }
        } catch (e: Exception) {
            // Any failure here is logged and yields null, so startPreview then quietly does
            // nothing.
            PPLog.e(TAG, "打开相机失败！", e)
            null
        }
    }

    fun startPreview(holder: SurfaceHolder?) {
        // A null holder returns before the camera is opened at all.
        holder ?: return
        val cam = openCamera() ?: return
        try {
            cam.setPreviewDisplay(holder)
            cam.startPreview()
        } catch (e: Exception) {
            PPLog.e(TAG, "开始预览失败！", e)
        }
    }

    fun stopPreview() {
        runCatching { camera?.stopPreview() }
    }

    /** Sets the exposure compensation, clamped to the camera's range. */
    fun setExposureCompensation(progress: Int) {
        val cam = camera ?: return
        runCatching {
            val params = cam.parameters
            // Example: with a range of -3 to 3, a progress of 5 becomes 3 and -9 becomes -3.
            params.exposureCompensation = progress.coerceIn(params.minExposureCompensation, params.maxExposureCompensation)
            cam.parameters = params
        }
    }

    /** Focuses at ([x], [y]) of a preview of [width] x [height]. */
    fun focusAt(x: Float, y: Float, width: Int, height: Int) {
        val cam = camera ?: return
        if (width <= 0 || height <= 0) return
        runCatching {
            val params = cam.parameters
            if (params.maxNumFocusAreas > 0) {
                // Camera areas run from -1000 to 1000 on both axes.
                val cx = (y / height * 2000 - 1000).toInt()
                val cy = (1000 - x / width * 2000).toInt()
                // Screen y becomes the camera's first axis and inverted screen x its second.
                // Example: a tap at the centre gives (0, 0) and the area (-100, -100, 100, 100). A
                // tap at the top left (0, 0) gives cx -1000 and cy 1000, clamped to (-1000, 900,
                // -900, 1000).
                val rect = Rect((cx - 100).coerceAtLeast(-1000), (cy - 100).coerceAtLeast(-1000),
                    (cx + 100).coerceAtMost(1000), (cy + 100).coerceAtMost(1000))
                params.focusAreas = listOf(Camera.Area(rect, 1000))
                params.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                cam.parameters = params
            }
            // autoFocus runs even without focus areas, and point.focus() is heard both after
            // focusing and when any step above throws.
            cam.autoFocus { _, _ -> point?.focus() }
        }.onFailure { point?.focus() }
    }

    fun takePicture(callback: Camera.PictureCallback) {
        val cam = camera ?: return
        try {
            cam.takePicture(null, null, callback)
        } catch (e: Exception) {
            PPLog.e(TAG, "拍照失败！", e)
        }
    }

    /** The rotation (degrees) that turns the last picture upright. */
    fun getLatestRotation(): Int = latestRotation

    fun releaseCamera() {
        // The listener is disabled first, so no rotation events arrive for a released camera.
        orientationListener.disable()
        camera?.let {
            runCatching {
                it.stopPreview()
                it.release()
            }
        }
        // Cleared even when stopPreview or release throws, so the next startPreview opens a fresh
        // camera.
        camera = null
    }

    companion object {
        private const val TAG = "CameraProxy"
    }
}
