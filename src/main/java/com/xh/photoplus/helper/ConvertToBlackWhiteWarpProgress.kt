/*
 * A private no-op progress callback that discards each progress value it receives.
 */
package com.xh.photoplus.helper

private val ConvertToBlackWhiteWarpProgress: (Int) -> Unit =
    object : (Int) -> Unit {
        override fun invoke(p1: Int) {}
    }
