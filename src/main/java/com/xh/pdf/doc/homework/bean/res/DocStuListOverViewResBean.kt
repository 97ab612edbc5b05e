/*
 * Holds a student-list overview with counts of all, to-review and unsubmitted students. It also
 * lists submission counts per desktop ID, and that list may be null.
 */
package com.xh.pdf.doc.homework.bean.res

import com.xh.common.base.BaseResBean

class DocStuListOverViewResBean: BaseResBean() {
    var data: DataBean? = null

    data class DataBean(
         var allNum: Int,          //全部
        var toCorrectNum: Int,  //待批阅
        var toDoNum: Int,    //未提交
         var submits: List<SubmitsBean>?) //类别列表

    {
        data class SubmitsBean(
             var desktopId: String?,       //桌面ID
             var num: Int               //提交次数
        )
    }
}
