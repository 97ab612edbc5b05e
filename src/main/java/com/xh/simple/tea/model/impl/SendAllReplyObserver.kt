/*
 * Adapts SendReplyManager's reply result to two functions. A success passes the returned
 * correctness list together with the request bean given at construction, so the caller gets both
 * the response and its request; a failure forwards code and message.
 */
package com.xh.simple.tea.model.impl

import com.xh.tea.bean.req.TeacherReplyReqBean
import com.xh.tea.bean.res.CorrectAnswerResBean
import com.xh.tea.manager.SendReplyManager

/**
 * @desc: 一键订正,发送订正结果监听
 */
class SendAllReplyObserver(private val successInvoke:Function2<List<CorrectAnswerResBean.IsCorrectBean>, TeacherReplyReqBean,Unit>,private val teacherReplyReqBean:TeacherReplyReqBean,private val failureInvoke:Function2<Int,String,Unit>): SendReplyManager.SendReplyResultObserver {
     override fun successCallBack( isCorrectBeans: List<CorrectAnswerResBean.IsCorrectBean>) {
         successInvoke.invoke(isCorrectBeans,teacherReplyReqBean)
    }

     override fun  failedCallBack(code:Int, msg:String) {
         failureInvoke.invoke(code,msg)
    }
}
