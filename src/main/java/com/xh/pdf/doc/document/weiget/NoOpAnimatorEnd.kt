/*
 * Default animation-end callback that does nothing, for callers needing no follow-up.
 */
package com.xh.pdf.doc.document.weiget

import kotlin.jvm.functions.Function0

/**
 * 动画结束时的默认空操作(无需额外处理)
 */
internal object NoOpAnimatorEnd : Function0<Unit> {
    override fun invoke() {
    }
}
