package com.xh.pdf.doc.homework.weiget

/** Empty default end action for the animator. */
internal object StartAnimatorNoOp : () -> Unit {
    /**
     * A stateless singleton; passing it means nothing runs at the end.
     */
    override fun invoke() {}
}
