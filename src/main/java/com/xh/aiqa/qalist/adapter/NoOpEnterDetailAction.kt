/*
 * Detail-entry callback whose invocation has no effect at all.
 */
package com.xh.aiqa.qalist.adapter

internal object NoOpEnterDetailAction : () -> Unit {

    override fun invoke() {
    }
}
