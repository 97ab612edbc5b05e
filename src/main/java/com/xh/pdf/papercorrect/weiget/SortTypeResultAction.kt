/*
 * Handles the response of a student-list refresh for a chosen sort type. For the type at index 2
 * of TotalPagerActivity.mSortTypeList, the choice is saved to the layout and popup only when the
 * response has at least one answer. Otherwise a toast is shown and the earlier choice stays. Any
 * other type passes the response straight to realSetNewData.
 */
package com.xh.pdf.papercorrect.weiget

import com.xh.common.util.ToastUtils
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.StuHomeworkResBean
import com.xh.pdf.doc.homework.weiget.DocListTypeMenuPopup
import com.xh.pdf.papercorrect.ui.TotalPagerActivity

class SortTypeResultAction(val selectItem: String, private val layout: StudentPagerListLayout, private val popup: DocListTypeMenuPopup) : (StuHomeworkResBean?) -> Unit {
    override fun invoke(resBean: StuHomeworkResBean?) {
        if (selectItem == TotalPagerActivity.mSortTypeList[2]) {// 优展
            // False when resBean is null, answerDTOList is null, or the list is empty.
            val isSuccess = resBean?.answerDTOList?.isNullOrEmpty()?.not() ?: false
            if (isSuccess) {
                layout.mSelectSortType = selectItem
                layout.mStudentListAdapter?.data?.clear()
                // isSuccess makes both force-unwraps non-null here, and the first answer's student
                // becomes the selected one.
                layout.mStudentListAdapter?.mSelectStuId = resBean!!.answerDTOList!![0].studentId

                popup.mSelectString = selectItem
                layout.realSetNewData(resBean)
            } else {
                ToastUtils.showShort("暂无优展数据")
            }
        } else {// 其他的直接进行展示
            // resBean may be null here and is passed on unchanged.
            layout.realSetNewData(resBean)
        }
    }
}
