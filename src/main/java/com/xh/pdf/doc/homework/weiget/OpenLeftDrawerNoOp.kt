package com.xh.pdf.doc.homework.weiget

/** Empty action run after the left drawer opens. */
internal object OpenLeftDrawerNoOp : () -> Unit {
    /**
     * A stateless singleton shared by every caller.
     */
    override fun invoke() {}
}
