/*
 * Describes the whole-class correction screen as seen by its presenter: the view receives the
 * student answer list, built with initStudentAnswerList and then grown with addStudentAnswerList
 * or, for remarks, addRemarkStudentAnswerList, whose isFirstPage flag marks the first page of a
 * paged load. Single rows are replaced through updateStudentAnswerInfo keyed by stuId, and
 * clearAnswerList empties either the modify list or the other one. When there are no answers,
 * initTotalEmptyStudentAnswerList receives timing and received and unreceived counts, while
 * initOtherEmptyStudentAnswerList receives only a message. Timing, modify start, query failure and
 * several dialogs are also reported through this contract, and every member returns nothing.
 */
package com.xh.simple.tea.ui

import com.xh.business_module.db.MaterialInfoEntity
import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.xhcore.common.base.IBaseView

/**
 * queryStudentAnswerFail mirrors the paged loads, carrying the same isFirstPage flag plus whether
 * the failed query was the remark list, so an implementation can tell which list and page to
 * recover.
 */
interface ITotalCorrectView : IBaseView {
    /**
     * 设置评分开关是否打开
     */
    fun setScoreIsOpen(finalScoreIsOpen: Boolean)

    /**
     * 初始化列表适配器是否为手写
     */
    fun initListAdapterHandWriting(
        isHandWriting: Boolean
    )

    /**
     * 初始化学生作答列表
     */
    fun initStudentAnswerList(
        stuAnswersBeanList: List<SimpleStuAnswersBean>?,
        scoreIsOpen: Boolean
    )

    /**
     * 发送全部回复
     */
    fun sendAllReply()

    /**
     * 添加学生作答列表
     */
    fun addStudentAnswerList(stuAnswersBeanList: List<SimpleStuAnswersBean>?)

    /**
     * 添加点评学生作答列表
     */
    fun addRemarkStudentAnswerList(
        isFirstPage: Boolean,
        studentAnswerList: List<SimpleStuAnswersBean>?
    )

    /**
     * 清除作答列表
     * @param isModifyList 是否为修改列表
     */
    fun clearAnswerList(isModifyList: Boolean)

    /**
     * 更新接收未接收提示文本
     */
    fun updateReceiveAndUnReceiveTextMsg(textMsg: String?)

    /**
     * 更新单个学生作答信息
     */
    fun updateStudentAnswerInfo(stuId: Int, stuAnswersBean: SimpleStuAnswersBean?)

    /**
     * 设置列表类型选择是否显示
     */
    fun setChoiceListTypeVisibility(isVisibility: Boolean)

    /**
     * 新学生作答提交
     */
    fun newStudentSubmitAnswer(stuAnswersSize: Int)

    /**
     * 设置过滤学生按钮是否显示
     */
    fun setSearchStudentBtnVisibility(isVisibility: Boolean)

    /**
     * 设置滑动View是否显示
     */
    fun setSlidingDrawerVisibility(isVisibility: Boolean)

    /**
     * 设置更多按钮是否显示
     */
    fun setMoreButtonVisibility(isVisibility: Boolean)

    /**
     * 设置提交总评按钮是否显示
     */
    fun setSubmitTotalBtnVisibility(isVisibility: Boolean)

    /**
     * 设置自评图表数据
     * @param isVisibility Boolean
     * @param selfCommentList List<Int>
     * @param totalStuCount Int
     */
    fun setSelfCommentChartViewData(
        isVisibility: Boolean,
        selfCommentList: List<Int>?,
        totalStuCount: Int
    )

    /**
     * 初始化展示素材
     * @param isPreviewMode 是否预览模式，不可操作
     * @param taskId 任务ID
     * @param taskType 任务类型
     * @param materialInfoEntity 任务内容
     */
    fun initMaterialButton(
        isPreviewMode: Boolean,
        taskId: String?,
        taskType: Int,
        materialInfoEntity: MaterialInfoEntity?
    )

    /**
     * 总评发放按钮可变状态
     */
    fun setBtnSubmitTotalEnable(isEnable: Boolean)

    /**
     * 初始化总评空作答列表
     */
    fun initTotalEmptyStudentAnswerList(
        isStaticTime: Boolean,
        isAnswerOver: Boolean,
        localStartTime: Long,
        costTime: Long,
        receiveStuCount: Int,
        unReceiveStuCount: Int
    )

    /**
     * 初始化其他空作答列表
     */
    fun initOtherEmptyStudentAnswerList(emptyMsg: String?)

    /**
     * 点赞内容弹框
     */
    fun showStudentLikeDetailDialog(byLikeStuName: String?, likeStuIdList: List<Int>?)

    /**
     * 显示学生列表弹框
     */
    fun showStudentListDialog(
        type: Int,
        taskId: String?,
        taskType: Int
    )

    /**
     * 开始修改成功
     */
    fun startModifySuccess(
        startTime: Long,
        totalStudentNum: Int
    )

    /**
     * 开始修改延时
     */
    fun startModifyDelay()

    /**
     * 查询学生作答失败
     */
    fun queryStudentAnswerFail(isFirstPage: Boolean, isRemark: Boolean)

    /**
     * 结束计时
     */
    fun stopTimeClock(
        costTime: Long,
        answerState: Int
    )

    /**
     * 显示清空数据提醒弹框
     */
    fun showRemindClearDataDialog()

    /**
     * Takes one flag for whether sending is allowed, kept apart from setBtnSubmitTotalEnable so
     * the send state and the total-review submit button can be switched independently.
     */
    fun setSendEnable(enable: Boolean)
}
