/*
 * Ties a SurfaceView's lifecycle to a CameraProxy and turns touches into focus and exposure
 * gestures. The preview starts when the surface is created, restarts on every surface change, and
 * the camera is released when the surface is destroyed. A touch that stays within the slop is a
 * tap: it reports the point and focuses there. Once it moves vertically past the slop, it becomes
 * a drag that reports its distance on each move.
 */
package com.xh.photoplus.camera

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * The camera preview of [com.xh.photoplus.camera.ui.PPCameraActivity]: shows [cameraProxy]'s
 * preview; a tap focuses there ([IPoint.point]), a vertical drag changes the exposure
 * ([IPoint.move]). The screen (the context) hears these when it implements [IPoint] and
 * [IRotateChange].
 */
class CameraSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback {

    /**
     * Null when the hosting context does not implement IPoint; taps then still focus the camera,
     * and drags report nothing.
     */
    private val pointListener: IPoint? = context as? IPoint

    val cameraProxy: CameraProxy = CameraProxy(context, context as? IRotateChange, pointListener)

    private var downY = 0f
    private var lastY = 0f
    private var moved = false

    init {
        holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        cameraProxy.startPreview(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        cameraProxy.stopPreview()
        // The preview is stopped first so it can restart on the changed surface.
        cameraProxy.startPreview(holder)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        cameraProxy.releaseCamera()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                lastY = event.y
                moved = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Once past 20 px, the gesture stays a drag until the finger lifts. For example, a
                // move from lastY 500 to y 490 reports +10.
                if (Math.abs(event.y - downY) > MOVE_SLOP) moved = true
                if (moved) {
                    // Up raises the exposure.
                    pointListener?.move((lastY - event.y).toInt())
                    lastY = event.y
                }
            }
            MotionEvent.ACTION_UP -> if (!moved) {
                pointListener?.point(event.x.toInt(), event.y.toInt())
                cameraProxy.focusAt(event.x, event.y, width, height)
                performClick()
            }
        }
        // Always returns true, so the MOVE and UP events that follow the DOWN keep arriving.
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    companion object {
        private const val MOVE_SLOP = 20
    }
}
