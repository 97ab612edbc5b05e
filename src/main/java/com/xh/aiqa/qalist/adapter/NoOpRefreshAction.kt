/*
 * Refresh callback whose invocation has no effect at all.
 */
package com.xh.aiqa.qalist.adapter

internal object NoOpRefreshAction : () -> Unit {

    override fun invoke() {
    }
}
