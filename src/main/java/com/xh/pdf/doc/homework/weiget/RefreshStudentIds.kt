/*
 * Builds the decrease helper's total list from the adapter's current rows and the fetched ids,
 * then flags it as initialized.
 */
package com.xh.pdf.doc.homework.weiget

import com.xh.pdf.doc.homework.manager.DecreaseSettingHelper

class RefreshStudentIds(
    private val layout: DocLeftDrawerLayout
) : (List<Long>?) -> Unit {
    override fun invoke(it: List<Long>?) {
        DecreaseSettingHelper.initTotalList(
            layout.mStudentListAdapter?.getData(),
            it
        )
        layout.mIsInitDecreaseStudentList = true
    }
}
