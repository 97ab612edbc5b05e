/*
 * Holds one student's answer record for a document homework, with its answers list, scores and
 * flags, and serves as a multi-type list item. sameContent checks field by field, with
 * isSameAnswerList and same, whether two records show the same content. The extend value is kept
 * as a JSON string and converted through GsonUtil on every get and set. getItemType reads only the
 * private submit flag, so setIsSubmit decides the view type, which starts as unsubmitted.
 */
package com.xh.pdf.doc.homework.bean.other

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.common.util.GsonUtil
import com.xh.pdf.cloudbean.bean.AnswersBean
import com.xh.pdf.http.bean.shared.ExtendBean

class DocAnswerBean : Cloneable, MultiItemEntity {

    /**
     * isPassed treats every status from STATUS_ANSWER_PASS (2) upward as passed, so the order of
     * these values matters.
     */
    companion object {

        //答题状态
        const val STATUS_ANSWERED = 1//已作答
        const val STATUS_ANSWER_PASS = 2//已批改
        const val STATUS_MODIFIED = 3//已修改
        const val STATUS_MODIFY_PASS = 4//修改已批
        const val STATUS_MODIFY_ABANDON = 5//修改不调
        const val STATUS_DOING = 0//未做题
        const val STATUS_NULL = -1//未知
    }


    var answerCardMark = 0f
    var stuId = 0// 」：学生ID
    var stuName: String? = null// 」：学生姓名
    var classroomId: String? = null// 」：课堂ID
    var taskId: String? = null// 」：关联的任务ID
    var desktopId: String? = null
    var status = 0
    var answers: List<AnswersBean>? = null
    var className: String? = null// 」：所属班级名
    var totalCostTime: Long = 0// 」：总耗时
    var finalScore = 0f
    var modifyCount = 0// 」：修改次数
    var isFinal = false
    var isTag = false
    var isScoreStatus = false
    var isEnabledScoring = false

    /**
     * Read only by getItemType and written only through setIsSubmit.
     */
    private var isSubmit = false

    // stored as JSON text, exposed as ExtendBean
    private var extend: String? = null

    /**
     * The stored JSON is parsed on each call, so changes to the returned object are kept only if
     * it is passed back to setExtend.
     */
    fun getExtend(): ExtendBean? {
        return GsonUtil.fromJson(ExtendBean::class.java, extend)
    }

    fun setExtend(extend: ExtendBean?) {
        this.extend = GsonUtil.toJsonStr(extend)
    }

    /**
     * Gives false for null or a different runtime class. classroomId, taskId, desktopId,
     * answerCardMark, isScoreStatus, isEnabledScoring, extend and the submit flag are not
     * compared.
     */
    fun sameContent(stuInfoBean: DocAnswerBean?): Boolean {
        return if (stuInfoBean == null) {
            false
        } else if (this.javaClass != stuInfoBean.javaClass) {
            false
        } else if (status != stuInfoBean.status) {
            false
        } else if (modifyCount != stuInfoBean.modifyCount) {
            false
        } else if (isTag != stuInfoBean.isTag) {
            false
        } else if (finalScore != stuInfoBean.finalScore) {
            false
        } else if (stuId != stuInfoBean.stuId) {
            false
        } else if (totalCostTime != stuInfoBean.totalCostTime) {
            false
        } else if (isFinal != stuInfoBean.isFinal) {
            false
        } else if (!this.same(stuName, stuInfoBean.stuName)) {
            false
        } else if (!this.same(className, stuInfoBean.className)) {
            false
        } else this.isSameAnswerList(answers, stuInfoBean.answers)
    }

    /**
     * The same instance or two nulls count as equal, while one null or a size difference gives
     * false. Answers are matched by position, so equal answers in a different order do not match.
     */
    private fun isSameAnswerList(answersBeans1: List<AnswersBean>?, answersBeans2: List<AnswersBean>?): Boolean {
        if (answersBeans1 === answersBeans2) {
            return true
        } else if (answersBeans1 != null && answersBeans2 != null) {
            if (answersBeans1.size != answersBeans2.size) {
                return false
            } else {
                val n = answersBeans1.size

                for (i in 0 until n) {
                    val bean = answersBeans1[i]
                    val bean2 = answersBeans2[i]
                    // An element shared by both lists is skipped without checking its fields.
                    if (bean !== bean2) {
                        if (bean == null || bean2 == null) {
                            return false
                        }

                        if (bean.costTime != bean2.costTime) {
                            return false
                        }

                        if (bean.index != bean2.index) {
                            return false
                        }

                        if (bean.score != bean2.score) {
                            return false
                        }

                        if (bean.time != bean2.time) {
                            return false
                        }

                        if (!this.same(bean.answer, bean2.answer)) {
                            return false
                        }

                        if (!this.same(bean.modifyAnswer, bean2.modifyAnswer)) {
                            return false
                        }

                        if (!this.same(bean.reply, bean2.reply)) {
                            return false
                        }
                    }
                }

                return true
            }
        } else {
            return false
        }

    }

    /**
     * Null matches only null; two non-null strings compare by content.
     */
    private fun same(s1: String?, s2: String?): Boolean {
        return if (s1 == null && s2 == null) {
            true
        } else if (s1 != null && s2 != null) {
            s1 == s2
        } else {
            false
        }
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the answers list with the original.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }


    /**
     * Unsubmitted items give type 1 and submitted ones type 0.
     */
    override fun getItemType(): Int {
        return if (!this.isSubmit) 1 else 0
    }

    /**
     * For example, STATUS_MODIFIED (3) counts as passed, while STATUS_ANSWERED (1) and STATUS_NULL
     * (-1) do not.
     */
    fun isPassed(): Boolean {
        return this.status >= STATUS_ANSWER_PASS
    }

    fun setIsSubmit(isSubmit: Boolean) {
        this.isSubmit = isSubmit
    }
}
