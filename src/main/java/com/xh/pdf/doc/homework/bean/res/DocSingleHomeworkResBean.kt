/*
 * Holds the server reply for a single document homework task. Its nullable data carries the
 * submission number, start and answer times, answer mode, scoring switch and reviewer IDs.
 */
package com.xh.pdf.doc.homework.bean.res

import com.xh.common.base.BaseResBean
import com.xh.pdf.doc.homework.bean.other.DocAnswerBean

class DocSingleHomeworkResBean : BaseResBean() {
    var data: DataBean? = null

    data class DataBean(
         var id: String?,          //任务的ID
         var num: Int,           //第几次提交
         var startTime: Long,     //作业的开始时间
         var time: Int,             //作业的答题时间
         var taskId: String?,     //父任务的ID
         private var isEnd: Int, //是否结束
         var versionName: String?,
         var documentAnswer:Int,//文档作答 1全部 0主观 2 客观
         var cloudBeanAnswer: DocAnswerBean?,
         var isEnabledScoring:Boolean?,   //文档是否打分
         var correctUserIds: List<Int>?  // 批阅人
    ) {
        /**
         * Only the value 1 counts as ended, so 0, 2 or any other Int reads as false.
         */
        fun isEnd(): Boolean {
            return isEnd == 1
        }

        /**
         * The property itself is private, so these two methods read and write its raw Int value.
         */
        fun getIsEnd(): Int {
            return isEnd
        }

        fun setIsEnd(isEnd: Int) {
            this.isEnd = isEnd
        }
    }
}
