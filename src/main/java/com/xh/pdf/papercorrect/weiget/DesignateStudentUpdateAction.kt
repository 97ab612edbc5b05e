/*
 * When invoked, ignores the result and adds or removes the stored student through
 * DecreaseSettingHelper, with false as the third argument.
 */
package com.xh.pdf.papercorrect.weiget

import com.xh.pdf.doc.homework.manager.DecreaseSettingHelper

class DesignateStudentUpdateAction(val decreaseStudentBean: DecreaseSettingHelper.DecreaseStudentBean, val isRemove: Boolean) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        DecreaseSettingHelper.addOrRemoveDesignateStudent(decreaseStudentBean, isRemove, false)
    }
}
