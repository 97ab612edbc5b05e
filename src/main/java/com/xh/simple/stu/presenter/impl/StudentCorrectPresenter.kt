/*
 * Drives the screen on which one student corrects another student's simple-homework answer.
 * initIntent reads the task settings, and then getNextStuAnswer (fetch only) or an upload-finished
 * event (corrections to send) fill one shared TeacherReplyReqBean and ask the model to correct and
 * fetch the next answer together. The model's result is routed by one-key mutual-correction mode
 * and by whether reply results came back. Fetched answers go to the view and the local answer
 * sheet, and recorded corrections go to the local sheet and to the teacher over the socket. Remark
 * toggling and thumbnail-plus-stroke uploads run alongside this, and failures offer a retry dialog
 * limited by requestCount.
 */
package com.xh.simple.stu.presenter.impl

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.comm.bean.SendReplyInfoBean
import com.xh.comm.bean.SendReplyStrokesFileBean
import com.xh.comm.bean.TeacherSingleCorrectUploadBean
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean
import com.xh.comm.bean.channel.RemarkChannelBean
import com.xh.comm.manager.DialogUnifiedManager
import com.xh.comm.manager.SaveThumbAndUploadManager
import com.xh.comm.manager.UploadReplyManager
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.simple.stu.model.IStudentCorrectModel
import com.xh.simple.stu.model.impl.StudentCorrectModel
import com.xh.simple.stu.presenter.IStudentCorrectPresenter
import com.xh.simple.stu.ui.IStudentCorrectView
import com.xh.simple_module.R
import com.xh.stu.bean.result.CommonResBean
import com.xh.tea.bean.req.TeacherReplyReqBean
import com.xh.tea.bean.req.TeacherReplyReqBean.ReplyListBean
import com.xh.tea.bean.req.TeacherReplyReqBean.ReplyListBean.IndexesBean
import com.xh.tea.bean.req.UpdateTagReqBean
import com.xh.tea.manager.SingleCorrectReqManager
import com.xh.ws.socketrelation.bean.SocketMessage
import com.xh.xhcore.common.base.XhBasePresenter

/**
 * <pre>
 * desc   : 简单作业学生批改
 * </pre>
 */
class StudentCorrectPresenter : XhBasePresenter<IStudentCorrectView>(), IStudentCorrectPresenter {
	private val TAG = "StudentCorrectPresenter"
	
	/**
	 * 是否同时开启一键互批
	 */
	private var mIsOneKeyCorrectIsOpen = false
	
	/**
	 * 作业id
	 */
	private var mTaskId: String? = null
	
	/**
	 * 作业类型
	 */
	private var mTaskType: Int = 0
	
	/**
	 * 是否开启了评分权限
	 */
	private var mScorePermission = false
	
	/**
	 * Every call goes through ?., so if this were null the correct-and-fetch request would
	 * silently not be sent.
	 */
	private var mModel: IStudentCorrectModel? = StudentCorrectModel()
	
	/**
	 * 请求的次数
	 */
	private var requestCount: Int = 0
	
	/**
	 * Whether the answer shown now is marked; it is set from data.isTag > 0 on each fetch and
	 * flipped only after updateTag succeeds.
	 */
	private var mIsTag: Boolean = false
	/**
	 * The student id of the answer shown now, 0 until the first fetch; it keeps its old value when
	 * a fetch returns no data.
	 */
	private var mToCorrectStuId: Int = 0
	
	/**
	 * 批改并获取下一份答案的请求参数
	 */
	private var mTeacherReplyReqBean: TeacherReplyReqBean? = null
	
	/**
	 * A null Intent leaves every default. taskType falls back to 7 when the extra is absent, and
	 * score permission comes from the local answer sheet's finalScoreStart, which is false if
	 * there is no record.
	 */
	override fun initIntent(intent: Intent?) {
		intent?.let {
			mIsOneKeyCorrectIsOpen = it.getBooleanExtra("is_one_key_correct", false)
			mTaskId = it.getStringExtra("taskId")
			mTaskType = it.getIntExtra("taskType", 7)
			val answerSheetBean = TeacherAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId)
			mScorePermission = answerSheetBean?.finalScoreStart ?: false
		}
	}
	
	override fun getNextStuAnswer() {
		// A null reply list means fetch the next answer without sending any correction.
		initTeacherReplyReqBean(null)
	}
	
	/**
	 * 初始化批改请求的内容
	 *
	 * @param replyList 回批内容，只获取下一个同学的答案时为空
	 */
	private fun initTeacherReplyReqBean(replyList: List<ReplyListBean>?) {
		// The bean is built once, capturing the classroom, desk and student ids at that moment.
		// Later calls only replace replyList, so a fetch-only call clears the previous corrections
		// instead of resending them.
		if (mTeacherReplyReqBean == null) {
			// 初始化基础请求数据
			mTeacherReplyReqBean = TeacherReplyReqBean(StudentClassRoomConfig.getInstance().classRoomId, StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId, mTaskId, StudentClassRoomConfig.getInstance().studentId, replyList)
		} else {
			// 更新回批内容
			mTeacherReplyReqBean!!.replyList = replyList
		}
		correctingGetNext()
	}
	
	/**
	 * 批改同时获取下一份答案
	 */
	private fun correctingGetNext() {
		// The !! relies on initTeacherReplyReqBean having run first. Routing works like this: in
		// one-key mode, a null reply list goes to getCorrectStudentSuccess and a non-null one to
		// oneKeyCorrectSuccessCallBack; otherwise both cases go to
		// correctAndGetNextSuccessCallBack.
		mModel?.correctingGetNext(mTeacherReplyReqBean!!, { correctingGetNextResBean, replyListBeanList ->
			if (mIsOneKeyCorrectIsOpen) {
				if (replyListBeanList == null) {
					getCorrectStudentSuccess(correctingGetNextResBean)
				} else {
					oneKeyCorrectSuccessCallBack(correctingGetNextResBean, replyListBeanList)
				}
			} else {
				correctAndGetNextSuccessCallBack(correctingGetNextResBean, replyListBeanList)
			}
		}, { code, msg ->
			correctingGetNextFailedCallBack(code, msg)
		})
	}
	
	/**
	 * 一键互批：获取学生答案成功
	 */
	private fun getCorrectStudentSuccess(resBean: CommonResBean<SimpleStuAnswersBean>) {
		HLog.d(TAG, "一键互批，获取学生答案成功： $resBean")
		val data = resBean.data
		// The checks run in order: null data means the assignment is not handed in yet,
		// isCorrected == 1 means it is already marked, and hidden means it was hidden. Only after
		// all three is the answer shown. Unlike the listen-mode path, this path does not reset
		// requestCount.
		if (data == null) {
			mView?.showCloseMsgDialog(R.string.your_assignment_has_not_been_handed_in_yet_please_wait)
		} else {
			if (data.isCorrected == 1) {
				mView?.showCloseMsgDialog(R.string.your_assignment_has_been_marked)
			} else {
				if (data.hidden) {
					mView?.showCloseMsgDialog(R.string.homework_has_been_hidden)
				} else {
					mIsTag = data.isTag > 0
					mToCorrectStuId = data.stuId
					mView?.setRemarkSelect(mIsTag)
					mView?.setCurrStuAnswerInfo(mTaskId!!, mTaskType, mScorePermission, data)
					// The fetched answer is also stored in the local student answer sheet under
					// the task id.
					StudentAnswerSheetDaoHelper.getInstance().insertSingleStudentAnswer(mTaskId, data)
				}
			}
		}
	}
	
	/**
	 * 批改成功
	 */
	private fun correctSuccessCallBack(replyListBeanList: List<ReplyListBean>?) {
		// Only the first reply in the list is written locally and sent to the teacher, even when
		// the list holds more than one.
		if (replyListBeanList != null && !replyListBeanList.isNullOrEmpty()) {
			HLog.d(TAG, "correctingGetNextSuccessCallBack: 批改成功！")
			// 修改本地答题卡
			StudentAnswerSheetDaoHelper.getInstance().updateOnlineAnswerReply(mTaskId, replyListBeanList[0])
			val correctedAnswerChannelBean = CorrectedAnswerChannelBean(mTaskId, replyListBeanList[0].stuId, replyListBeanList[0])
			// Socket message type 224 carries the corrected answer to the teacher id taken from
			// the classroom config.
			val socketMessage = SocketMessage.getInstance().setDataBean(correctedAnswerChannelBean).setMessageType(224).setMessageCreateBYSimple(false)
			StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().teacherId)
		}
	}
	
	/**
	 * 批改同时获取下一份学生答案成功
	 */
	private fun correctAndGetNextSuccessCallBack(resBean: CommonResBean<SimpleStuAnswersBean>, replyListBeanList: List<ReplyListBean>?) {
		HLog.d(TAG, "听令成功： $resBean")
		// Resetting here means the retry limit counts consecutive failures only.
		requestCount = 0
		val data = resBean.data
		if (data == null) {
			mView?.showCloseMsgDialog(R.string.there_are_no_jobs_that_need_to_be_corrected)
		} else {
			mIsTag = data.isTag > 0
			mToCorrectStuId = data.stuId
			mView?.setRemarkSelect(mIsTag)
			mView?.setCurrStuAnswerInfo(mTaskId!!, mTaskType, mScorePermission, data)
			StudentAnswerSheetDaoHelper.getInstance().insertSingleStudentAnswer(mTaskId, data)
		}
		// The corrections are recorded even when no next answer came back, and after the view has
		// been updated.
		correctSuccessCallBack(replyListBeanList)
	}
	
	/**
	 * 一键互批时：批改学生答案成功后有回调结果
	 */
	private fun oneKeyCorrectSuccessCallBack(resBean: CommonResBean<SimpleStuAnswersBean>, replyListBeanList: List<ReplyListBean>) {
		HLog.d(TAG, "一键互批，批改学生答案成功： $resBean")
		val data = resBean.data
		// In one-key mode, no further data means the correction is finished, and only then is the
		// reply stored and sent; if data is returned, the reply is not recorded.
		if (data == null) {
			mView?.showCloseMsgDialog(R.string.correction_completed)
			correctSuccessCallBack(replyListBeanList)
		} else {
			mView?.showCloseMsgDialog(R.string.your_assignment_has_been_marked)
		}
	}
	
	/**
	 * 批改或者获取下一个答案失败
	 */
	private fun correctingGetNextFailedCallBack(code: Int?, msg: String) {
		// Codes 432 and 434 (timeouts) and 449 get their own dialogs. Any other code offers a
		// retry that resends the same bean: failures 1 to 3 show the retry dialog, and the 4th
		// shows the too-many-failures message.
		when (code) {
			432, 434 -> { // 互批超时和批改超时
				mView?.showCorrectTimeoutDialog(msg)
			}
			449 -> {
				mView?.showCloseMsgDialog(msg)
			}
			else -> {
				if (++requestCount <= 3) {
					DialogUnifiedManager.getInstance().showReLoadDataDialog(object : DialogUnifiedManager.ReLoadDataDialogClickObserver {
						override fun onConfirmClick() {
							correctingGetNext()
						}
						
						// Cancelling finishes the screen by casting the view to Activity.
						override fun onCancelClick() {
							(mView as Activity?)?.finish()
						}
					})
				} else {
					mView?.showCloseMsgDialog("加载失败次数过多，请稍后再试！")
				}
			}
		}
	}
	
	/**
	 * 修改标记
	 */
	override fun changeAnswerRemark() {
		// If the answer is unmarked, the new tag is 1, otherwise 0. mIsTag changes only in the
		// success callback, so the selector never shows an unconfirmed state.
		val newTag = if (!mIsTag) 1 else 0
		val updateTagReqBean = UpdateTagReqBean(newTag, 2, mToCorrectStuId, mTaskId)
		SingleCorrectReqManager.getInstance().updateTag(updateTagReqBean, object : SingleCorrectReqManager.UpdateTagObserver {
			override fun successCallBack() {
				mIsTag = newTag > 0
				mView?.setRemarkSelect(mIsTag)
				sendChangeRemarkMsg(RemarkChannelBean(mTaskId, newTag, mToCorrectStuId))
			}
			
			override fun failedCallBack(code: Int, msg: String, isShowDialog: Boolean) {
				// On failure mIsTag stays unchanged and only a toast is shown.
				ToastUtils.showShort("code=$code msg=$msg")
			}
		})
	}
	
	/**
	 * A progress dialog covers thumbnail creation and is hidden on both success and failure, right
	 * after the upload is handed off rather than when it finishes.
	 */
	override fun updateLocalAnswerReply(thumbnailView: View?, finalScore: Int, indexesBeans: List<IndexesBean>) {
		
		// 保存缩略图后再上传缩略图
		CommonDialogHelper.getInstance().showProgress(false)
		SaveThumbAndUploadManager.getInstance().executeThumbnail(thumbnailView, false, object : SaveThumbAndUploadManager.ISaveThumbAndUploadResultObserver {
			override fun onExecuteSuccess(imageUrl: String) {
				HLog.d(TAG, "去保存: " + mToCorrectStuId + "的临时改笔迹")
				val sendReplyInfoBean = SendReplyInfoBean(mToCorrectStuId, finalScore, imageUrl)
				val strokeFileBeanList = mutableListOf<SendReplyStrokesFileBean>()
				for (indexesBean in indexesBeans) {
					val timesBeanList = indexesBean.times
					// 按时间倒序，只上传最新的一条批注
					if (timesBeanList.size > 1) {
						// This sorts the bean's own times list in place with the newest first; for
						// example, times 100, 300 and 200 become 300, 200, 100, and the entry for
						// 300 is sent.
						timesBeanList.sortWith(Comparator { o1, o2 -> (o2.time - o1.time).toInt() })
					}
					// Indexes with no time entries contribute no stroke file.
					if (timesBeanList.size > 0) {
						val timeBean = timesBeanList[0]
						strokeFileBeanList.add(SendReplyStrokesFileBean(mToCorrectStuId, indexesBean.index, timeBean.time, timeBean.reply))
					}
				}
				// When no index has strokes, nothing is uploaded, not even the score or the
				// thumbnail URL.
				if (strokeFileBeanList.size > 0) {
					sendReplyInfoBean.strokesFileBeanList = strokeFileBeanList
					UploadReplyManager.getInstance().start(sendReplyInfoBean)
				}
				CommonDialogHelper.getInstance().hideProgress()
			}
			
			override fun onExecuteFail(errorCode: Int, errorStr: String) {
				CommonDialogHelper.getInstance().hideProgress()
				ToastUtils.showShort(errorStr)
			}
		})
	}
	
	override fun onMsgEvent(action: String?, obj: Any?) {
		when {
			// obj must be a TeacherSingleCorrectUploadBean; a non-empty list of uploaded replies
			// becomes the replyList of the combined correct-and-fetch request.
			TextUtils.equals("action_teacher_single_upload_reply_files_end", action) -> {
				(obj as TeacherSingleCorrectUploadBean).successReplyListBeanList?.let {
					if (!it.isNullOrEmpty()) {
						initTeacherReplyReqBean(it)
					}
				}
			}
			TextUtils.equals("action_socket_tea_start_one_key_mutual_batch", action) -> {
				// obj is the task id; only the screen for that task is closed when one-key mutual
				// correction starts.
				if (TextUtils.equals(obj as String, mTaskId)) {
					ToastUtils.showShort("开启一键互批，收回听令权限。。。")
					HLog.d(TAG, "onMsgEvent: 开启一键互批，收回听令权限。。。")
					(mView as Activity?)?.finish()
				}
			}
		}
	}
	
	/**
	 * 通过socket将标记变更发送给老师
	 */
	private fun sendChangeRemarkMsg(remarkChannelBean: RemarkChannelBean) {
		// Socket message type 229 carries the remark change to the teacher.
		val socketMessage = SocketMessage.getInstance().setDataBean(remarkChannelBean).setMessageType(229).setMessageCreateBYSimple(false)
		StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().teacherId)
	}
	
	override fun detach() {
		super.detach()
		// This also clears the observer that updateLocalAnswerReply registers with the thumbnail
		// manager.
		SaveThumbAndUploadManager.getInstance().removeObserver()
	}
}
