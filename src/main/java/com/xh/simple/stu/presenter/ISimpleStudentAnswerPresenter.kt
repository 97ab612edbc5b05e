/*
 * Declares the operations a presenter for the student answer-selection screen must provide.
 * Callers pass in the launching Intent, fragment lifecycle points and activity results. They also
 * toggle material views, marking, editing and likes, move between students' answers, and submit
 * answers and screenshots. Several methods only signal a state change, and the implementation
 * decides what to do with it.
 */
package com.xh.simple.stu.presenter

import android.content.Intent
import com.xh.common.bean.ChannelForceHandInBean
import com.xh.stu.bean.request.SaveTempAnswerReqBean
import com.xh.stu.bean.request.SubmitAnswersReqBean

/**
 * <pre>
 *     desc   : 答案选择页 notes：
 *              1. 支持手写和掌批显示隐藏（掌批需要老师开启权限后，有答案数据的情况下）
 *              2. 支持展示参考答案（老师详细答案和视频答案）
 *              3. 批改（答案对比，征批）
 * </pre>
 */
interface ISimpleStudentAnswerPresenter {
	
	/**
	 * Takes the launching Intent as nullable, so implementations must cope with no Intent and no
	 * extras at all.
	 */
	fun initIntentData(intent: Intent?)
	
	/**
	 * Called once the fragment is attached to its activity; implementations may assume the host
	 * activity exists from here on.
	 */
	fun fragmentAttachedOnActivity()
	
	/**
	 * Called after the fragment's data has loaded.
	 */
	fun fragmentDataLoaded()
	
	/**
	 * 打开或者关闭手写和掌批 file图片、视频资料视图
	 *
	 * @param isOpen true 打开 false 关闭
	 */
	fun openOrCloseMaterialView(isOpen: Boolean)
	
	/**
	 * 标记
	 */
	fun changeMarkState(selected: Boolean)
	
	/**
	 * 开始调整
	 */
	fun changeEditState(isStartAdjust: Boolean)
	
	/**
	 * 设置邀请坐席按钮的显示与隐藏
	 */
	fun setInviteVisibility()
	
	/**
	 * 设置掌绘工具是否可见
	 */
	fun setHandWritingToolsViewVisibility()
	
	/**
	 * 切换下一个学生的答案
	 */
	fun setNextStuAnswerData(isNext: Boolean)
	
	/**
	 * 处理教师修改答案的回掉
	 */
	fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
	
	/**
	 * 改变排序模式
	 *
	 * @param isSortByLikeNum 是否按点赞数排序
	 */
	fun setSortByLikeNum(isSortByLikeNum: Boolean)
	
	/**
	 * 切换点赞的效果
	 */
	fun confirmOrCancelLike(isGiveLike: Boolean)
	
	/**
	 * 更新掌批权限
	 */
	fun updateTakePicturePermission(takePicturePermission: Boolean)
	
	/**
	 * Receives a forwarded event by action name with an untyped payload; both may be null, so
	 * implementations must check the action before casting obj.
	 */
	fun onMsgEvent(action: String?, obj: Any?)
	
	/**
	 * 是否拦截自动交卷提示窗
	 */
	fun isInterceptSubmitDialog(channelForceHandInBean: ChannelForceHandInBean): Boolean
	
	/**
	 * Confirms submitting the answers.
	 */
	fun confirmSubmit()
	
	/**
	 * 跳转修订页面
	 */
	fun startEditTeaAnswerActivity(isTeacher: Boolean)
	
	/**
	 * 开启掌批
	 */
	fun takePictures()
	
	/**
	 * The Boolean reports whether another activity is shown above this one.
	 */
	fun secondActivityIsNotAbove(isAbove: Boolean)
	
	/**
	 * Confirms jumping to the student's own answer and submitting it.
	 */
	fun confirmJumpSelfAnswerAndSubmit()
	
	/**
	 * 提交我的答案
	 */
	fun submitMyTempAnswer(onlineTempAnswer: SaveTempAnswerReqBean)
	
	/**
	 * simpleType and thumbnailUrl are required here, but the list of student answers may be null.
	 */
	fun submitAnswerScreenShot(simpleType: Int, thumbnailUrl: String, studentAnswerList: List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer>?)
	
	/**
	 * 跳转学生批改
	 */
	fun startStudentCorrectActivity()
	
	/**
	 * Asks the implementation to decide whether the activity should be closed.
	 */
	fun checkWhetherCloseActivity()
	
	/**
	 * 确认禁止查看移出权限
	 */
	fun confirmCloseLookOtherPermission()
}
