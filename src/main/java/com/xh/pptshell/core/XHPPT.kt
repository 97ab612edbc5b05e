/*
 * Initializes the slide module, synchronized so concurrent calls run one at a time: it registers
 * the log class, then the viewer.
 */
package com.xh.pptshell.core

import android.content.Context
import com.xh.pptshell.core.utils.PPTLogUtils
import com.xh.pptshell.core.utils.PPTUtils
import com.xh.xhcore.common.http.strategy.LogUtils

object XHPPT {
    @Synchronized
    fun init(context: Context) {
        LogUtils.registerLogClass(PPTLogUtils::class.java.name)
        PPTUtils.initXHSlideViewer(context)
    }

}
