package com.xh.simple.stu.presenter

import android.content.Intent
import android.view.View
import com.xh.tea.bean.req.TeacherReplyReqBean.ReplyListBean.IndexesBean
import com.xh.xhcore.common.base.IBasePresenter

/**
 * <pre>
 * desc   : 简单作业学生批改
 * </pre>
 */
interface IStudentCorrectPresenter : IBasePresenter {
	
	/**
	 * 设置批改需要的数据源
	 */
	fun initIntent(intent: Intent?)
	
	/**
	 * 获取下一个学生答案
	 */
	fun getNextStuAnswer()
	
	/**
	 * 修改标记
	 */
	fun changeAnswerRemark()
	
	/**
	 * 更新本地临时改笔迹
	 *
	 * @param thumbnailView 作答页对应的view 生成缩略图
	 * @param indexesBeans  随笔批注
	 */
	fun updateLocalAnswerReply(thumbnailView: View?, finalScore: Int, indexesBeans: List<IndexesBean>)
	
	/**
	 * action names the event and obj is its payload. The payload's type depends on action, and
	 * either may be null.
	 */
	fun onMsgEvent(action: String?, obj: Any?)
}
