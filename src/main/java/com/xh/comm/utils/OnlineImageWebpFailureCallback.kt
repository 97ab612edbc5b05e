/*
 * Passes the failure message from an online image's WebP conversion to onFailure.
 */
package com.xh.comm.utils

internal class OnlineImageWebpFailureCallback(private val onFailure: (String) -> Unit) :
    Function1<String, Unit> {
    override fun invoke(p1: String) {
        onFailure(p1)
    }
}
