/*
 * Declares the course-entry presenter contract: a check of whether the trial view has ended and a
 * fetch of the student's subject codes, each answered through optional success and failure
 * callbacks.
 */
package com.xh.smartclassstu.homepage.presenter

import com.xh.xhcore.common.base.IBasePresenter

interface ICourseEnterPresenter:IBasePresenter {
    /**
     * 检测试看是否结束
     */
    fun checkTrialViewEnd(successCall:((isTrialViewEnd:Boolean)->Unit)?,failedCall: ((code: Int, msg: String?) -> Unit)?)

    /**
     * 获取我的学科列表
     */
    fun getStuAiSubjects(successCall:((subjectList:ArrayList<Int>)->Unit)?,failedCall: ((code: Int, msg: String?) -> Unit)?)
}
