/*
 * Supplies a new AtomicInteger, starting at zero, on every invocation.
 */
package com.xh.photoplus.widget

import java.util.concurrent.atomic.AtomicInteger

internal object AtomicOnlyIdProvider : () -> AtomicInteger {
    override fun invoke(): AtomicInteger = AtomicInteger()
}
