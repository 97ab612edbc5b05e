/*
 * Reads the enhance action's data from the PhotoPlus config on first access and caches it; null
 * without a config.
 */
package com.xh.photoplus.camera.ui

import com.xh.photoplus.PPAction
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.bean.PPActionData

internal val enhanceActionData: PPActionData? by lazy {
    PhotoPlus.ppConfig()?.getActionData(PPAction.PP_ENHANCE_ACTION)
}
