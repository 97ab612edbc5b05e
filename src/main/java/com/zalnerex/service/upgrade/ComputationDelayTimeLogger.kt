/*
 * Adapts the function type (String) -> Unit so each message goes to LogUtils.d.
 */
package com.zalnerex.service.upgrade

import com.xh.xhcore.common.http.strategy.LogUtils

internal object ComputationDelayTimeLogger : (String) -> Unit {
    override fun invoke(message: String) {
        LogUtils.d(message)
    }
}
