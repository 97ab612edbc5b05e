/*
 * Holds per-student score rows, and the list itself may be null. Each row takes its score, parent
 * task and scoring flag in the constructor, while the other fields start at defaults.
 */
package com.xh.pdf.doc.homework.bean.res

import com.xh.common.base.BaseResBean

class DocStuScoreListResBean: BaseResBean() {
    var data: List<DataBean>? = null

    class DataBean(
         var finalScore: Float,
         var parentTaskId:String,
        var isScoreStatus:Boolean
    ) {
        var status:Int=0
        var modifyCount:Int=0
        var isIsTag:Boolean=false

        var stuId:Int=0
        var stuName:String?=null
        var totalCostTime:Int=0
        var isIsFinal:Boolean=false
        var taskId:String?=null
        /**
         * Takes an Int score and stores it as a Float.
         */
        fun setFinalScore(finalScore: Int) {
            this.finalScore = finalScore.toFloat()
        }
    }
}
