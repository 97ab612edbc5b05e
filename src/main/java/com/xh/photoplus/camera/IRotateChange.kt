package com.xh.photoplus.camera

/**
 * Told when the device turns: [degree] is the sensor angle of the camera (0, 90, 180, 270).
 */
interface IRotateChange {
    fun rotate(degree: Int)
}
