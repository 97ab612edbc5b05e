/*
 * Shared no-op callback that accepts a nullable Int and discards it.
 */
package com.xh.aiqa.qadetail.ui

internal object EmptyIntCallback : Function1<Int?, Unit> {
    override fun invoke(value: Int?) {
    }
}
