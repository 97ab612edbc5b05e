/*
 * A no-argument callback that does nothing and returns immediately.
 */
package com.xh.pdf.papercorrect.ui.fragment

val SinglePagerAttachedCallback:() -> Unit = label@{
    return@label
}
