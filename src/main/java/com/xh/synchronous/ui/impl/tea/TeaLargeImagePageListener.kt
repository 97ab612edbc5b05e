/*
 * A page-change callback that does nothing with the index.
 */
package com.xh.synchronous.ui.impl.tea

object TeaLargeImagePageListener:Function1<Int,Unit> {
    override fun invoke(index: Int) {
    }

}
