/*
 * Defers a click on a fixed row: invoking it passes the captured position to layout.onItemClick.
 */
package com.xh.pdf.doc.homework.weiget

class InitAdapterItemClick(
    private val layout: DocLeftDrawerLayout,
    private val position: Int,
) : () -> Unit {
    override fun invoke() {
        layout.onItemClick(position)
    }
}
