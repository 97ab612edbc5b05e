/*
 * Forwards each progress value together with the fixed max to the listener, and does nothing when
 * the listener is null.
 */
package com.xh.photoplus.widget

import com.xh.photoplus.core.IMGViewEnhanceListener

internal class StartEnhanceProgressCallback(private val listener: IMGViewEnhanceListener?, private val max: Int) : (Int) -> Unit {
    override fun invoke(p: Int) {
        listener?.onProgress(p, max)
    }
}
