/*
 * A (Boolean) -> Unit callback that ignores its flag and returns.
 */
package com.xh.pdf.papercorrect.ui.fragment

val HeadLayoutVisibilityCallback : (Boolean) -> Unit = label@{isVisible->
    return@label
}
