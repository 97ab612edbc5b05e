/*
 * Ignores its Int argument and saves the editable state of both handwriting layers, lower then
 * upper.
 */
package com.xh.pdf.papercorrect.ui.fragment

class SaveEditableCallback(
    private val fragment: SinglePagerFragment
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        fragment.mHandWritingViewLower?.saveEditable()
        fragment.mHandWritingViewUpper?.saveEditable()
    }
}
