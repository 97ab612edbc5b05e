/*
 * Shows a slider whose 0 to 100 seek bar position maps linearly onto an integer exposure range set
 * by init. Progress comes from user moves via addMove, from init, or from a light sensor bound in
 * init, and setProgress reports each changed exposure value to mCallBack. The first manual move,
 * or detaching from the window, stops sensor updates and releases the sensor. changeRotate moves
 * the view within its FrameLayout parent for each rotation.
 */
package com.xh.photoplus.camera

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import com.xh.photoplus.R
import com.xh.photoplus.helper.SensorLightHelper
import com.xh.photoplus.log.PPLog
import com.xh.xhcore.common.util.DensityUtil

internal class ExposureView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        clipChildren = false
        orientation = VERTICAL
        inflate(context, R.layout.pp_dialog_camera_exposure, this)
    }

    private val sensorLightHelper by lazy { SensorLightHelper(context) }
    var mCallBack: CallBack? = null
    /**
     * Cleared by closeSensor, and nothing in this class sets it back, so after the first manual
     * move sensor readings are ignored.
     */
    private var autoLight = true
    private var max = 2
    private var min = -2
    private val margin = DensityUtil.dp2px(26f)

    private val seekBar by lazy { findViewById<SeekBar>(R.id.seekbar) }
    private var isInit = false
    /**
     * Last value seen by setProgress; onChange fires only when a new value differs from it.
     */
    var lastVal = -100

    fun addMove(progress: Int) {
        // Ignored until init has set the range and bound the sensor.
        if (!isInit) return

        closeSensor()

        updateShow(true)
        var p = seekBar.progress
        p += progress
        // The argument is a delta, and the sum is clamped to the seek bar's 0 to 100 span.
        p = p.coerceAtMost(100).coerceAtLeast(0)

        if (p != seekBar.progress) {
            setProgress(p)
        }
    }

    private val hideRun = Runnable {
        updateShow(false)
    }

    fun timerHide() {
        // Removing first restarts the 1500 ms countdown, so repeated calls keep the view visible
        // until 1.5 s after the last one.
        removeCallbacks(hideRun)
        postDelayed(hideRun, 1500)
    }

    fun updateShow(show: Boolean) {
        val v = if (show) View.VISIBLE else View.GONE
        if (this.visibility == v) return

        this.visibility = v
    }

    fun init(min: Int, max: Int, current: Int) {
        this.min = min
        this.max = max
        setCur(current)
        isInit = true
        sensorLightHelper.bindSensor(object :
            SensorLightHelper.SensorLightWarpListener(min, max) {
            override fun onSensorWarpChanged(value: Float, cur: Int) {
                PPLog.d("ExposureView", "onSensorWarpChanged() called with: value = $value, cur = $cur")
                if (autoLight) {
                    setCur(cur, true)
                }
            }
        })
    }

    fun setCur(current: Int, callBack: Boolean = false) {

        // Any exception thrown while converting or setting the progress is swallowed.
        kotlin.runCatching {
            // 将曝光值换算为 0~100 的进度
            val fraction = ((current - min).toFloat() / (max - min) * 100).toInt()
            if (!callBack) {
                lastVal = fraction
            }
            setProgress(fraction, callBack)
        }

    }

    fun changeRotate(rotate: Float) {
        val or = this.rotation
        if (or == rotate) return
        this.rotation = rotate
        // Throws ClassCastException unless the parent lays this view out with
        // FrameLayout.LayoutParams.
        val lp = this.layoutParams as FrameLayout.LayoutParams
        when (rotate) {
            0f -> {
                lp.gravity = Gravity.RIGHT or Gravity.CENTER
                lp.setMargins(0, 0, margin, 0)
            }
            90f -> {
                lp.gravity = Gravity.BOTTOM or Gravity.CENTER
                lp.setMargins(0, 0, 0, -margin * 2)
            }
            180f -> {
                lp.gravity = Gravity.LEFT or Gravity.CENTER
                lp.setMargins(margin, 0, 0, 0)
            }
            else -> {
                lp.gravity = Gravity.TOP or Gravity.CENTER
                lp.setMargins(0, -margin * 2, 0, 0)
            }
        }
        this.layoutParams = lp
    }

    fun setProgress(progress: Int, callBack: Boolean = true) {
        seekBar.progress = progress
        if (callBack) {
            // Example: progress 30 with range -2 to 2 gives -2 + 0.3 * 4 = -0.8, which toInt
            // truncates to 0.
            val curVal = getValBy(progress.toFloat() / 100)
            if (lastVal != curVal) {
                lastVal = curVal
                mCallBack?.onChange(curVal)
            }
        }
    }

    fun getValBy(fraction: Float): Int {
        return (min + fraction * (max - min)).toInt()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        closeSensor()
    }

    private fun closeSensor() {
        autoLight = false
        sensorLightHelper.release()
    }

    interface CallBack {
        fun onChange(value: Int)
    }
}
