package com.xh.photoplus

import android.app.Application
import android.content.Context
import com.xh.common.util.Utils
import com.xh.photoplus.camera.ui.PPCameraActivity
import com.xh.photoplus.camerax.ui.PPCameraXActivity

/**
 * Entry of the photo module: holds the current [PPConfig] while the camera / album screens run,
 * opens the camera (CameraX or the camera module, as the config says) and gives the module's
 * default micro-server addresses.
 */
object PhotoPlus {

    /** Host of the photo service (micro-service SB010005), the host of [com.xh.photoplus.net.HttpConst]. */
    private const val PHOTO_SERVER = "https://files.example"

    /**
     * Shared by the camera and album screens; it is null after releaseConfig.
     */
    private var config: PPConfig? = null

    @JvmStatic
    val sApplication: Application
        get() = Utils.getContext().applicationContext as Application

    @JvmStatic
    fun application(): Application = sApplication

    @JvmStatic
    fun getMicrosMap(): Map<String, Any?> = mapOf("SB010005" to PHOTO_SERVER)

    @JvmStatic
    fun ppConfig(): PPConfig? = config

    @JvmStatic
    fun initPPConfig(ppConfig: PPConfig?) {
        config = ppConfig
    }

    @JvmStatic
    fun releaseConfig() {
        config = null
    }

    /**
     * Opens the camera with [ppConfig] (or the config already set).
     */
    @JvmStatic
    @JvmOverloads
    fun openCamera(context: Context, ppConfig: PPConfig? = null) {
        // A null argument keeps the config already set rather than clearing it.
        if (ppConfig != null) {
            config = ppConfig
        }
        // CameraX is the default: a missing config also takes this branch, and only an explicit
        // false opens PPCameraActivity.
        if (config?.isUseCameraX != false) {
            PPCameraXActivity.open(context)
        } else {
            PPCameraActivity.open(context)
        }
    }
}
