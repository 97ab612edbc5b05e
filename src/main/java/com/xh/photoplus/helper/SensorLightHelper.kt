/*
 * Registers one shared listener for the default light sensor and forwards the first reading of
 * each event to whichever SensorLightListener is currently bound. bindSensor registers the
 * listener on its first call, and release unregisters it so that a later bindSensor registers it
 * again.
 */
package com.xh.photoplus.helper

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class SensorLightHelper(val context: Context) {

    /**
     * Keeps repeated bindSensor calls from registering the listener more than once.
     */
    private var isInit: Boolean = false

    private val sensorManager: SensorManager by lazy {
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    /**
     * Read on every event, so rebinding switches the target without registering again.
     */
    internal var mListener: SensorLightListener? = null

    private fun init() {
        if (isInit) return
        isInit = true
        sensorManager.registerListener(
            listener,
            sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT),
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    /**
     * Registers first, then replaces any earlier listener.
     */
    fun bindSensor(listener: SensorLightListener) {
        init()
        mListener = listener
    }

    /**
     * runCatching swallows any unregister failure. Resetting isInit lets the next bindSensor
     * register again, while mListener stays bound.
     */
    fun release() {
        kotlin.runCatching { sensorManager.unregisterListener(listener) }
        isInit = false
    }

    /**
     * Lazy, so register and unregister both get this same instance, which unregisterListener needs
     * in order to match.
     */
    private val listener: SensorEventListener by lazy {
        object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                mListener?.onSensorChanged(event.values[0])
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }
    }

    interface SensorLightListener {

        fun onSensorChanged(value: Float)
    }

    /**
     * For example, with min 0 and max 100, a reading of 125 is clamped to 125 and gives fraction 1
     * - 0.25 = 0.75, so cur is 75. Readings of 500 or more give min, and readings of 0 or less
     * give max.
     */
    abstract class SensorLightWarpListener(val min: Int, val max: Int) :
        SensorLightListener {
        // light values 0..500 are mapped inversely onto min..max
        override fun onSensorChanged(value: Float) {
            val newValue = value.coerceAtLeast(0.0f).coerceAtMost(500.0f)
            // The raw reading, not the clamped one, is passed as value.
            onSensorWarpChanged(value, getValBy(1 - newValue / 500.0f))
        }

        fun getValBy(fraction: Float): Int {
            // toInt truncates toward zero, so 74.9 becomes 74.
            return (this.min + fraction * (this.max - this.min)).toInt()
        }

        abstract fun onSensorWarpChanged(value: Float, cur: Int)
    }
}
