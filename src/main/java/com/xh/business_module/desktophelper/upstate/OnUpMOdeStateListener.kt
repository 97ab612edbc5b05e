package com.xh.business_module.desktophelper.upstate

/**
 * Told by UpModeHelper.doOnModeStateChange when the class mode (live, auto, timing, autonomy)
 * changes its state.
 */
interface OnUpMOdeStateListener {
    /**
     * Called with the class mode whose state changed; read the new state from it.
     */
    fun upModeStateChange(upMode: ClassMode)
}
