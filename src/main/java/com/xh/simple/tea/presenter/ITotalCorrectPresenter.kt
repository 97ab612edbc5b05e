package com.xh.simple.tea.presenter

import android.content.Intent
import android.graphics.Point
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.xh.xhcore.common.base.IBasePresenter

/**
 * @desc: 二批改Presenter
*/
interface ITotalCorrectPresenter : IBasePresenter {
    /**
     * 初始化启动页面的意图
     *
     */
    fun initIntent(intent: Intent?)

    /**
     * 发送全部回复结果
     *
     */
    fun sendAllReply(progressBar: ProgressBar?)

    /**
     * 开始单个批改页面
     *
     */
    fun startSingleCorrectActivity(stuId: Int, isScore: Boolean)

    /**
     * 开始单独一题批改页面
     *
     */
    fun startSingleCorrectActivity(isMarkList: Boolean, stuId: Int)

    /**
     * 关闭判分
     *
     */
    fun closeScore()

    /**
     * 开启学生列表弹窗
     *
     */
    fun intStudentListDialog()

    /**
     * 工作台id
     *
     */
    fun getDeskTopId(): String?

    /**
     * 展示更多弹窗
     *
     */
    fun showMorePopDialog(view: View, point: Point, isNotEmpty: Boolean)

    /**
     * 开始强制提交
     *
     */
    fun openForcedSubmit(afterOpenModify: Boolean, isNotifyStudent: Boolean)

    /**
     * 开启编辑修改功能
     *
     */
    fun startTotalModify(firstOpenForcedSubmit: Boolean)

    /**
     * 显示下拉选择弹窗
     *
     */
    fun showChoicePopupDialog(tvListType: TextView)

    /**
     * 第一批改列表，第一页拉取
     *
     */
    fun queryFirstPageStudentAnswerList()

    /**
     * 初始化重点批改第一页拉取
     *
     */
    fun queryFirstPageRemarkStudentAnswerList()

    /**
     * 第一批改列表，下一页拉取
     *
     */
    fun queryNextPageStudentAnswerList()

    /**
     * 重点第一批改列表，下一页拉取
     *
     */
    fun queryNextPageRemarkStudentAnswerList()

    /**
     * 消息推送(消息源,消息体)
     *
     */
    fun onMsgEvent(action: String?, `object`: Any?)
}
