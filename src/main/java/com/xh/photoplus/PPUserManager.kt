package com.xh.photoplus

import com.xh.xhcore.common.config.XHAppConfigProxy

/**
 * What the photo module knows of the running app.
 */
object PPUserManager {

    /** True on a debug build of the app (not the production build). */
    @JvmStatic
    fun isNotProduction(): Boolean = XHAppConfigProxy.getInstance().isAppBuildTypeDebug
}
