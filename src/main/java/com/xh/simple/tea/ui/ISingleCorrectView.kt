/*
 * Defines what the single-student correction screen must be able to show: a presenter built on
 * IBaseView pushes the submit, correct and modify texts, student details, elapsed or overdue time,
 * answer beans and the enabled, selected or visible state of each button into the view. Data flows
 * one way, from caller to view, except for isReplyChange, the only member here that returns a
 * value, which reports back whether the reply being edited has changed.
 */
package com.xh.simple.tea.ui

import com.xh.business_module.db.SimpleAnswerInfoBean
import com.xh.xhcore.common.base.IBaseView

/**
 * Many parameters are nullable (student id, names, answerInfoBeans, answer id), so implementations
 * must accept null; setCurrStuAnswerInfo instead takes a non-null stuId, and
 * newStudentSubmitAnswer passes a count of answers rather than the answers themselves.
 */
interface ISingleCorrectView : IBaseView {

    /**
     * 设置提交、批改及修改相关的通用数据
     */
    fun setCommonData(submitString: String?, correctString: String?, modifyStr: String?, isShowModify: Boolean)

    /**
     * 设置学生信息
     */
    fun setStudentInfo(
        stuId: Int?,
        stuName: String?,
        stuClassName: String?
    )

    /**
     * 设置时间显示
     */
    fun setTimeData(isOverTime: Boolean, showTime: Long)

    /**
     * 是否批改中，设置点拨按钮enable以及selected状态
     */
    fun setInviteClickEnableAndSelected(isClickEnable: Boolean, isCorrecting: Boolean)

    /**
     * 是否显示更多按钮
     */
    fun setMoreButtonVisibility(isVisibility: Boolean)

    /**
     * 是否显示同步按钮
     */
    fun setSynBtnVisibility(isVisibility: Boolean)

    /**
     * 设置修改按钮
     */
    fun setSingleModifyVisibilityAndEnable(isVisibility: Boolean, isEnable: Boolean)

    /**
     * 是否显示最终成绩
     */
    fun setFinalScoreView(isVisibility: Boolean, onlineScore: Int)

    /**
     * 设置批改人名称显示
     */
    fun setCorrectorName(isVisibility: Boolean, correctorName: String?)

    /**
     * 设置发送按钮显示
     */
    fun setSendBtnVisibilityAndEnable(replyIsChange: Boolean)

    /**
     * 设置答题序号
     */
    fun setAnswerId(id: Long?)

    /**
     * 设置学生答案相关信息
     */
    fun setCurrStuAnswerInfo(
        stuId: Int,
        isHide: Boolean,
        answerInfoBeans: List<SimpleAnswerInfoBean>?,
        taskType: Int,
        isHandWriting: Boolean
    )

    /**
     * 隐藏或显示学生作答结果
     *
     * @param isShowAnswer 是否显示答案
     */
    fun hideOrShowStudentAnswerResult(isShowAnswer: Boolean)

    /**
     * 是否显示全屏快捷手写工具
     * @param isVisibility 是否显示
     */
    fun setHandToolViewVisibility(isVisibility: Boolean)

    /**
     * 设置当前显示的学生id
     */
    fun setCurrentStuId(stuId: Int)

    /**
     * 收到新学生作答
     *
     * @param size 作答数量
     */
    fun newStudentSubmitAnswer(size: Int)

    /**
     * 当前批改的回复是否有变化
     * @return boolean
     */
    fun isReplyChange(): Boolean

    /**
     * 缓存当前回复
     */
    fun saveLocalReplyCache(isSend: Boolean, isQuery: Boolean, basisStuId: Int, nextTag: Int)
}
