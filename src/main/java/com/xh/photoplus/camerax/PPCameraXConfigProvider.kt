/*
 * Supplies CameraX initialization with one configuration, built on first access from the Camera2
 * defaults and returned for every later request.
 */
package com.xh.photoplus.camerax

import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraXConfig

/**
 * [CameraXConfig]的提供者，用于传递[ppCameraXConfig]到初始化中
 */
object PPCameraXConfigProvider : CameraXConfig.Provider {

    /**
     * Because of lazy, the builder runs once and each getCameraXConfig call returns that same
     * instance.
     */
    internal val ppCameraXConfig: CameraXConfig by lazy {
        //可用摄像头限制为后置摄像头
        CameraXConfig.Builder.fromConfig(Camera2Config.defaultConfig())
            .setAvailableCamerasLimiter(
                CameraSelector.DEFAULT_BACK_CAMERA
            )
            .build()
    }

    override fun getCameraXConfig(): CameraXConfig = ppCameraXConfig
}
