/*
 * Ignores its argument and adds or removes the captured student bean through
 * DecreaseSettingHelper, with isRemove choosing which and the third flag fixed false.
 */
package com.xh.pdf.doc.homework.weiget

import com.xh.pdf.doc.homework.manager.DecreaseSettingHelper

class DesignateStudentUpdate(
    private val bean: DecreaseSettingHelper.DecreaseStudentBean,
    private val isRemove: Boolean,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        DecreaseSettingHelper.addOrRemoveDesignateStudent(
            bean,
            isRemove,
            false
        )
    }
}
