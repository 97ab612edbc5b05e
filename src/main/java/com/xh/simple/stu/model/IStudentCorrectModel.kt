package com.xh.simple.stu.model

import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.stu.bean.result.CommonResBean
import com.xh.tea.bean.req.TeacherReplyReqBean

/**
 * Request of the peer-marking screen: send the marks for one classmate and get the next answer to
 * mark.
 */
interface IStudentCorrectModel {

    /**
     * On failure result may be null; success hands back a reply list besides the next answer.
     */
    fun correctingGetNext(
        teacherReplyReqBean: TeacherReplyReqBean,
        successInvoke: (resBean: CommonResBean<SimpleStuAnswersBean>, replyList: List<TeacherReplyReqBean.ReplyListBean>) -> Unit,
        failureInvoke: (result: Int?, msg: String) -> Unit
    )
}
