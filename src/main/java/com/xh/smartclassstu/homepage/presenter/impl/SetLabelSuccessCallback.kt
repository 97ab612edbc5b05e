/*
 * Lets a stored no-argument callback be passed on as a () -> Unit object of its own class, and
 * calling that object runs the stored callback.
 */
package com.xh.smartclassstu.homepage.presenter.impl

/**
 * 调用传入的成功回调
 */
internal class SetLabelSuccessCallback(private val successInvoke: () -> Unit) : () -> Unit {
    /**
     * Forwards straight to the stored success callback each time this is invoked, adding no
     * behaviour of its own.
     */
    override fun invoke() {
        successInvoke.invoke()
    }

}
