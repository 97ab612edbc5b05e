/*
 * Callable that dismisses the given dialog fragment, allowing state loss.
 */
package com.xh.common.base

internal class DismissDialogAction(private val fragment: BaseDialogFragment2) :
    () -> Unit {
    override fun invoke() {
        fragment.dismissAllowingStateLoss()
    }

}
