/*
 * Collects the app's service start and stop calls and its outgoing socket sends behind one lazily
 * created shared instance. Each start method fills an Intent with named extras, sets one action
 * string and the app's own package, and hands it to startService or stopService. The action string
 * picks the receiving service, and several methods share one action and differ only in their
 * extras. Larger payloads are not put into the Intent: they are stored in CacheHelper memory under
 * a freshly generated key, and only that long key is sent. Socket sends first check the client
 * role and the online state of the teacher or student socket helper, then call
 * SocketSendMsgManager directly or go through the socket send service; when a check fails the
 * message is dropped without error.
 */
package com.xh.business_module.startservicehelper;

import android.content.Intent;
import android.util.SparseArray;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.notemanager.bean.ImageNoteBean;
import com.xh.business_module.notemanager.bean.StopSyncSaveParamBean;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.SocketSendMsgManager;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.commbean.RecordSoundSyncBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * @apiNote activity或者Fragment使用开启服务的方法是通过此类 例如开启服务 startKeepSyncIntentService
 */
public class StartServiceHelper<T> {

	/**
	 * Single shared instance, created on the first getInstance call and never reset. It is stored
	 * as a raw type, so the class parameter T is unchecked for every caller.
	 */
	private static StartServiceHelper startServiceHelper;

	/**
	 * Both the method lock and the inner class lock guard creation, so concurrent first calls
	 * still build only one instance. Later calls just return the stored field.
	 */
	public static synchronized StartServiceHelper getInstance() {
		if (startServiceHelper == null) {
			synchronized (StartServiceHelper.class) {
				if (startServiceHelper == null) {
					startServiceHelper = new StartServiceHelper();
				}
			}
		}
		return startServiceHelper;
	}

	/**
	 * 开始下载ppt，pdf
	 */
	public void startDownLoadPptService(TaskDetail task) {
		// Delegates to the four-argument TaskDetail overload with isAutoSyn, needSendNotify and
		// isFormPrepare all false, so the same type and foreground gate applies.
		startDownLoadPptService(task, false, false, false);
	}

	/**
	 * 开始下载ppt，pdf
	 *
	 * @param needSendNotify 是否发送通知
	 */
	public void startDownLoadPptService(TaskDetail task, boolean needSendNotify) {
		// Same as the one-argument form, but needSendNotify is passed through; isAutoSyn and
		// isFormPrepare stay false.
		startDownLoadPptService(task, false, needSendNotify, false);
	}

	/**
	 * 开始ppt下载服务
	 *
	 * @param isAutoSyn      是否自动同步
	 * @param needSendNotify 是否发送通知
	 */
	public void startDownLoadPptService(TaskDetail task, boolean isAutoSyn, boolean needSendNotify, boolean isFormPrepare) {
		// Nothing is started unless the task type is in the download list and the app reports
		// being in the foreground. For example, a task of type 8 in the foreground goes on, while
		// type 5 returns here with no intent sent. Android 8 and later refuse startService calls
		// from apps in the background.
		if (!needDownloadResourceType(task.getTaskType()) || !ContextMessage.isAppOnForeground()) {
			return;
		}
		String taskId = task.getTaskId();
		String resourceId = task.getSourceId();
		String deskTopId = task.getDesktopId();
		Intent intent = new Intent();
		intent.putExtra("desktopId", deskTopId);
		intent.putExtra("content", task.getContent());
		intent.putExtra("taskId", taskId);
		intent.putExtra("resourceId", resourceId);
		intent.putExtra("taskMemo", task.getMemo());
		intent.putExtra("needSendNotify", needSendNotify);
		intent.putExtra("isAutoSyn", isAutoSyn);
		intent.putExtra("isFormPrepare", isFormPrepare);

		// The extra named taskStatus carries the task's ppt source value, not a separate status
		// field.
		intent.putExtra("taskStatus", task.getPptSource());

		// getTaskType returns a long but the extra is an int. Every type that passes
		// needDownloadResourceType is small enough to fit, so the cast loses nothing for them.
		intent.putExtra("resourceType", (int) task.getTaskType());

		intent.putExtra("openFrom", task.getOpenFrom());
		// 语音时长
		intent.putExtra("AudioTime", task.getTimeLength());
		// The action string selects the download service. setPackage keeps resolution inside this
		// app, which startService needs because Android 5.0 and later reject implicit service
		// intents.
		intent.setAction("download_ppt_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}

	/**
	 * 老师端发送socket消息给多个学生
	 *
	 * @param msgAction 数据封装成SocketMessage，调用此方法
	 * @param toTag     发送目标
	 */
	public void sendSocketMsgTeacherToMoreStudent(SocketMessage msgAction, String toTag) {
		// The message is dropped unless this client is the teacher and the teacher socket reports
		// the box online; nothing is queued or retried here.
		if (!RoleJudgmentHelper.getInstance().isTeacherClient()) return;
		if (TeacherWebSocketHelper.getInstance().checkBoxOnline()) {
			SocketSendMsgManager.getInstance().sendSocketMsgTeacherToMoreStudent(msgAction, toTag);
		}
	}

	/**
	 * 发送简单信息给全部
	 *
	 * @param data 信息内容
	 */
	public void sendSimpleInfo(String data) {
		SocketMessage msgAction = new SocketMessage();
		// Forward tag and canvas origin are set before the data. The message then goes through
		// sendMsgTeacherToAll, so it is only sent from a teacher client and, in the simplified
		// app, loops back through the student channel.
		msgAction.setForward(SocketMessage.BIG_SCREEN_TO_PAD_TAG);
		msgAction.setType(1111);
		msgAction.setMessageCreateByCanvas();
		msgAction.setData(data);
		sendMsgTeacherToAll(msgAction);
	}

	/**
	 * 发送结束信息
	 */
	public void sendSimpleFinishInfo() {
		// The finish signal is just the string 0 sent through sendSimpleInfo.
		String data = "0";
		sendSimpleInfo(data);
	}

	/**
	 * 开始ppt下载服务
	 *
	 * @param isAutoSyn      是否自动同步
	 * @param needSendNotify 是否发送通知
	 * @param isFromDot      从首页点点跳转
	 */
	public void startDownLoadPptService(TaskDetail task, boolean isAutoSyn, boolean needSendNotify, boolean isFormPrepare, boolean isFromDot) {
		if (!needDownloadResourceType(task.getTaskType()) || !ContextMessage.isAppOnForeground()) {
			return;
		}
		String taskId = task.getTaskId();
		String resourceId = task.getSourceId();
		String deskTopId = task.getDesktopId();
		// Unlike the four-argument TaskDetail overload, this one adds isFromDot but sends no
		// content, taskStatus, resourceType or openFrom extras. The service receives only the keys
		// listed below.
		Intent intent = new Intent();
		intent.putExtra("desktopId", deskTopId);
		intent.putExtra("taskId", taskId);
		intent.putExtra("taskMemo", task.getMemo());
		intent.putExtra("resourceId", resourceId);
		intent.putExtra("needSendNotify", needSendNotify);
		intent.putExtra("isAutoSyn", isAutoSyn);
		intent.putExtra("isFormPrepare", isFormPrepare);
		intent.putExtra("isFromDot", isFromDot);
		// 语音时长
		intent.putExtra("AudioTime", task.getTimeLength());
		intent.setAction("download_ppt_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}

	/**
	 * 开始ppt下载服务
	 *
	 * @param isAutoSyn      是否自动同步
	 * @param needSendNotify 是否发送通知
	 */
	public void startDownLoadPptService(PptProgressBean pptProgressBean, boolean isAutoSyn, boolean needSendNotify) {
		// The gate uses the bean's resource type, so a progress record of a type outside the
		// download list starts nothing.
		if (!needDownloadResourceType(pptProgressBean.getResourceType()) || !ContextMessage.isAppOnForeground()) {
			return;
		}
		String taskId = pptProgressBean.getTaskId();
		String resourceId = pptProgressBean.getResourceId();
		String deskTopId = pptProgressBean.getDeskTopId();
		String subTaskId = pptProgressBean.getSubTaskId();
		boolean fromPrepareDeskTop = pptProgressBean.isFromPrepareDeskTop();
		// Values are read from the progress bean first, then copied into extras.
		// fromPrepareDeskTop and originTotalNumber are sent by no other method in this class.
		int originTotalNumber = pptProgressBean.getOriginTotalNumber();
		int taskStatus = pptProgressBean.getTaskStatus();
		boolean formPrepare = pptProgressBean.isFormPrepare();

		Intent intent = new Intent();
		intent.putExtra("desktopId", deskTopId);
		intent.putExtra("taskId", taskId);
		intent.putExtra("resourceId", resourceId);
		intent.putExtra("taskMemo", pptProgressBean.getTaskMemo());
		intent.putExtra("needSendNotify", needSendNotify);
		intent.putExtra("isAutoSyn", isAutoSyn);
		intent.putExtra("subTaskId", subTaskId);
		intent.putExtra("fromPrepareDeskTop", fromPrepareDeskTop);
		intent.putExtra("originTotalNumber", originTotalNumber);
		intent.putExtra("taskStatus", taskStatus);
		intent.putExtra("isFormPrepare", formPrepare);
		intent.setAction("download_ppt_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}

	/**
	 * 开始ppt下载服务
	 *
	 * @param needSendNotify 是否发送通知
	 */
	public void startDownLoadPptService(String deskTopId, String taskId, String resourceId, boolean
			isSync, int teaAreaHeight, int teaAreaWidth, String subTaskId, int taskStatus, boolean needSendNotify) {
		// Marks ResourceHelper as downloading before the service is started. This overload skips
		// the type and foreground gate used by the TaskDetail and bean overloads, and nothing in
		// this class sets the flag back to false.
		ResourceHelper.getInstance().setDownloading(true);
		Intent intent = new Intent();
		intent.putExtra("desktopId", deskTopId);
		intent.putExtra("taskId", taskId);
		intent.putExtra("resourceId", resourceId);
		intent.putExtra("isSync", isSync);
		intent.putExtra("teaAreaHeight", teaAreaHeight);
		intent.putExtra("teaAreaWidth", teaAreaWidth);
		intent.putExtra("subTaskId", subTaskId);
		intent.putExtra("taskStatus", taskStatus);
		intent.putExtra("needSendNotify", needSendNotify);
		intent.setAction("download_ppt_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}

	/**
	 * 下载音频
	 */
	public void startDownLoadSynAudioService(String deskTopId, String taskId, String resourceId, boolean
			isSync, int teaAreaHeight, int teaAreaWidth, String subTaskId, int taskStatus, boolean needSendNotify, RecordSoundSyncBean recordSoundSyncBean) {
		// Shares the download action with the ppt overloads. The recordSoundSyncBean extra and the
		// fixed resourceType extra are the only extras that differ from the string-argument ppt
		// overload above.
		ResourceHelper.getInstance().setDownloading(true);
		Intent intent = new Intent();
		intent.putExtra("desktopId", deskTopId);
		intent.putExtra("taskId", taskId);
		intent.putExtra("resourceId", resourceId);
		intent.putExtra("isSync", isSync);
		intent.putExtra("teaAreaHeight", teaAreaHeight);
		intent.putExtra("teaAreaWidth", teaAreaWidth);
		intent.putExtra("subTaskId", subTaskId);
		intent.putExtra("taskStatus", taskStatus);
		intent.putExtra("needSendNotify", needSendNotify);
		intent.putExtra("recordSoundSyncBean", recordSoundSyncBean);
		intent.putExtra("resourceType", 2);
		intent.setAction("download_ppt_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}

	/**
	 * 下载互动课件资源
	 *
	 * @param isSync     是否需要同步，true 同步，false不同步
	 */
	public void startDownLoadPptService(String wordsGroupId, String deskTopId, String taskId, String
			resourceId, boolean isSync, int teaAreaHeight, int teaAreaWidth, int resourceType, float teaScaleSize) {
		// Sets the same downloading flag first. needSendNotify is always true here, wordsGroupId,
		// resourceType and teaScaleSize come from the caller, and no subTaskId or taskStatus is
		// sent.
		ResourceHelper.getInstance().setDownloading(true);
		Intent intent = new Intent();
		intent.putExtra("wordsGroupId", wordsGroupId);
		intent.putExtra("desktopId", deskTopId);
		intent.putExtra("taskId", taskId);
		intent.putExtra("resourceId", resourceId);
		intent.putExtra("isSync", isSync);
		intent.putExtra("teaAreaHeight", teaAreaHeight);
		intent.putExtra("teaAreaWidth", teaAreaWidth);
		intent.putExtra("resourceType", resourceType);
		intent.putExtra("teaScaleSize", teaScaleSize);
		intent.putExtra("needSendNotify", true);
		intent.setAction("download_ppt_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}

	/**
	 * Starts the download service with only a resource id and a caller tag: no downloading flag,
	 * no type check and no foreground check.
	 */
	public void startDownLoadResourceService(String resourceId, String tag) {
		Intent intent = new Intent();
		intent.putExtra("resourceId", resourceId);
		intent.putExtra("tag", tag);
		intent.setAction("download_ppt_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}

	/**
	 * 停止ppt下载服务
	 */
	public void stopPptDownLoadService() {
		// Builds an intent with the same action and package as every download start method above.
		// A single stop ends the service no matter which overload started it or how often it was
		// started.
		Intent intent = new Intent();
		intent.setAction("download_ppt_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().stopService(intent);
	}

	/**
	 * 将老师端socket信息缓存到内存后交给消息处理服务
	 */
	@Deprecated
	public void doHandleTeacherSocketMsgService(String data) {
		Intent intent = new Intent();

		// The raw string goes into CacheHelper memory under a new key, and only that long is put
		// in the Intent. A receiver can then fetch the text by the same key.
		long key = CacheHelper.getInstance().generateKey();
		CacheHelper.getInstance().addDataToMemory(key, data);
		intent.putExtra("key", key);
		intent.setAction("dohandel_all_msg_intentservice_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}

	/**
	 * 开启下载短语服务
	 */
	public void startDownLoadPhraseService(String voiceId, String url, boolean needPlay) {
		ZhLog.logws("进入开启下载短语服务器");

		Intent intent = new Intent();

		// The phrase service has its own action; stopDownLoadPhraseService stops it with the same
		// action and package.
		intent.setAction("download_phrase");
		intent.putExtra("voiceId", voiceId);
		intent.putExtra("voiceUrl", url);
		intent.putExtra("needPlay", needPlay);
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}

	/**
	 * 停止下载短语服务
	 */
	public void stopDownLoadPhraseService() {

		Intent intent = new Intent();

		intent.setAction("download_phrase");

		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().stopService(intent);
	}

	/**
	 * 将学生端socket信息缓存到内存后交给消息处理服务
	 */
	@Deprecated
	public void doHandleStudentSocketMsgService(String data) {
		Intent intent = new Intent();

		long key = CacheHelper.getInstance().generateKey();
		CacheHelper.getInstance().addDataToMemory(key, data);
		intent.putExtra("key", key);
		// Differs from the teacher variant only by the isStudent flag; both use the same cache-key
		// handoff and the same action.
		intent.putExtra("isStudent", true);
		intent.setAction("dohandel_all_msg_intentservice_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}

	/**
	 * 学生请求自动同步
	 */
	public void stuSyncRecoverSyncService() {
		Intent intent = new Intent();
		// No extras are sent, so only the action tells the service what to do.
		intent.setAction("recover_sync_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}


	/**
	 * 老师端发送socket消息给全部
	 */
	public void sendMsgTeacherToAll(SocketMessage msgAction) {
		// Non-teacher clients return at once.
		if (!RoleJudgmentHelper.getInstance().isTeacherClient()) return;
		if (RoleJudgmentHelper.getInstance().isSimpleApp()) {//简化版通过学生通道发给自己
			// In the simplified app the forward tag is overwritten and the message is sent to the
			// client's own user id through the student path. That path lets the simplified app
			// past its role check, and the send then depends on the student socket being online
			// rather than the teacher box.
			msgAction.setForward(SocketMessage.BIG_SCREEN_TO_PAD_TAG);
			StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(msgAction, ClassRoomConfig.getInstance().getUserId());
		} else {
			// Other teacher builds send through SocketSendMsgManager, and only while the teacher
			// box is online.
			if (TeacherWebSocketHelper.getInstance().checkBoxOnline()) {
				SocketSendMsgManager.getInstance().sendMsgTeacherToAll(msgAction);
			}
		}
	}

	/**
	 * 不判断上课桌面ID直接发送Socket消息
	 */
	public void sendMsgTeacherIgnoreDeskTopToAll(SocketMessage msgAction) {
		// Has no simplified-app branch. In the simplified app it still needs the teacher box
		// online and never loops back through the student channel.
		if (!RoleJudgmentHelper.getInstance().isTeacherClient()) return;
		if (TeacherWebSocketHelper.getInstance().checkBoxOnline()) {
			SocketSendMsgManager.getInstance().sendMsgTeacherToAll(msgAction);
		}
	}

	/**
	 * Sends to a single desktop through the socket send service rather than SocketSendMsgManager.
	 * The message object is cached under a new key, and the key plus the target deskTopId travel
	 * in the Intent; this happens only on a teacher client with the box online.
	 */
	public void sendMsgToOneDeskTop(SocketMessage msgAction, String deskTopId) {
		if (!RoleJudgmentHelper.getInstance().isTeacherClient()) return;
		if (TeacherWebSocketHelper.getInstance().checkBoxOnline()) {
			Intent intent = new Intent();
			long key = CacheHelper.getInstance().generateKey();
			CacheHelper.getInstance().addDataToMemory(key, msgAction);
			intent.putExtra("deskTopId", deskTopId);
			intent.putExtra("key", key);
			intent.setAction("socket_send_msg_action");
			intent.setPackage(Utils.getContext().getPackageName());
			Utils.getContext().startService(intent);
		}
	}

	public void sendSocketMsgStuToSelf(SocketMessage msgAction, int stuId) {
		if (!RoleJudgmentHelper.getInstance().isStudentClient()) return;
		if (TeacherWebSocketHelper.getInstance().checkBoxOnline()) {
			SocketSendMsgManager.getInstance().sendSocketMsgTeacherToStudent(msgAction, stuId);
		}
	}

	/**
	 * Teacher-only direct send to one student id; offline or non-teacher calls are dropped.
	 */
	public void sendSocketMsgTeacherToStudent(SocketMessage msgAction, int stuId) {
		if (!RoleJudgmentHelper.getInstance().isTeacherClient()) return;
		if (TeacherWebSocketHelper.getInstance().checkBoxOnline()) {
			SocketSendMsgManager.getInstance().sendSocketMsgTeacherToStudent(msgAction, stuId);
		}
	}

	/**
	 * Same guards as the student send, but the target is a server tag string passed through to
	 * SocketSendMsgManager.
	 */
	public void sendSocketMsgTeacherToServer(SocketMessage msgAction, String toServer) {
		if (!RoleJudgmentHelper.getInstance().isTeacherClient()) return;
		if (TeacherWebSocketHelper.getInstance().checkBoxOnline()) {
			SocketSendMsgManager.getInstance().sendSocketMsgTeacherToServer(msgAction, toServer);
		}
	}

/*****************************学生端Start***************************************/

	/**
	 * 学生端恢复同步，向老师索取数据
	 */
	public void stuAskForAllSyncData() {
		SocketMessage msgAction = new SocketMessage();
		// The student id is turned into a string and becomes the whole payload.
		msgAction.setDataString(StudentClassRoomConfig.getInstance().getStudentId() + "");
		msgAction.setMessageCreateByCanvas();
		msgAction.setMessageType(ISocketCode.CODE_NOTIFY_TEACHER_SYNC_HAS_ENTRY);
		//助教学生发给主讲老师
		if (StudentClassRoomConfig.getInstance().isAssistantStu()) {
			// An assistant student asks the presenter teacher, and any other student asks its own
			// teacher. Both calls use the two-argument send, which can add a big-screen copy.
			getInstance().sendSocketMsgStudentToTeacher(msgAction, StudentClassRoomConfig.getInstance().getPresenterTeaId());
		} else {
			getInstance().sendSocketMsgStudentToTeacher(msgAction, StudentClassRoomConfig.getInstance().getTeacherId());
		}
	}

	/**
	 * 学生端向老师请求全部数据
	 */
	public void stuGetAllData() {
		SocketMessage msgAction = new SocketMessage();
		msgAction.setMessageCreateByCanvas();
		msgAction.setDataString(String.valueOf(StudentClassRoomConfig.getInstance().getStudentId()));
		msgAction.setMessageType(ISocketCode.CODE_GET_ALL_DATA_ACTION);
		// Always addressed to the class teacher, even for an assistant student, unlike
		// stuAskForAllSyncData. The two-argument send still adds the big-screen copy for an
		// assistant student.
		getInstance().sendSocketMsgStudentToTeacher(msgAction, StudentClassRoomConfig.getInstance().getTeacherId());
	}

	public void sendSocketMsgStudentToTeacher(SocketMessage msgAction, int teacherId) {
		// This normal send never asks for server caching. The big-screen copy below is a second,
		// separate send of the same message object, cached under its own key.
		sendSocketMsgStudentToTeacher(msgAction, teacherId, false);
		//学生端发送socket，如果是助教角色则向大屏端发送
		if (RoleJudgmentHelper.getInstance().isStudentClient() && StudentClassRoomConfig.getInstance().isAssistantStu()) {
			sendSocketMsgToUserId(msgAction, StudentClassRoomConfig.getInstance().getTeaBigScreenUserId());
		}
	}

	/**
	 * Has no role check, only the student socket online check, and always sends with toServerCache
	 * false. It is the path used for the assistant big-screen copy.
	 */
	public void sendSocketMsgToUserId(SocketMessage msgAction, int toUserId) {
		if (StudentWebSocketHelper.getInstance().checkOnline()) {
			Intent intent = new Intent();
			long key = CacheHelper.getInstance().generateKey();
			CacheHelper.getInstance().addDataToMemory(key, msgAction);
			intent.putExtra("key", key);
			intent.putExtra("toUserId", toUserId);
			intent.putExtra("isStudent", true);
			intent.putExtra("toServerCache", false);
			intent.setAction("socket_send_msg_action");
			intent.setPackage(Utils.getContext().getPackageName());
			Utils.getContext().startService(intent);
		}
	}

	public void sendSocketMsgStudentToTeacher(SocketMessage msgAction, int teacherId, boolean toServerCache) {
		// The guard lets a student client, the simplified app or an assistant through; every other
		// role returns without sending. For example, a teacher client in the simplified app
		// passes, which is how sendMsgTeacherToAll reuses this path.
		if (!RoleJudgmentHelper.getInstance().isStudentClient() && !RoleJudgmentHelper.getInstance().isSimpleApp()
				&& !RoleJudgmentHelper.getInstance().isAssistant()) return;
		if (StudentWebSocketHelper.getInstance().checkOnline()) {
			Intent intent = new Intent();
			long key = CacheHelper.getInstance().generateKey();
			// The message stays in CacheHelper memory. The Intent carries only its key, the target
			// user id, the student flag and the server-cache flag.
			CacheHelper.getInstance().addDataToMemory(key, msgAction);
			intent.putExtra("key", key);
			intent.putExtra("toUserId", teacherId);
			intent.putExtra("isStudent", true);
			intent.putExtra("toServerCache", toServerCache);
			intent.setAction("socket_send_msg_action");
			intent.setPackage(Utils.getContext().getPackageName());
			Utils.getContext().startService(intent);
		}
	}

	public void sendSocketMsgStudentToServer(SocketMessage msgAction, String toServer) {
		if (!RoleJudgmentHelper.getInstance().isStudentClient()) return;
		if (StudentWebSocketHelper.getInstance().checkOnline()) {
			Intent intent = new Intent();
			long key = CacheHelper.getInstance().generateKey();
			CacheHelper.getInstance().addDataToMemory(key, msgAction);
			intent.putExtra("key", key);
			// The target goes in the toTag extra instead of toUserId, which sets this request
			// apart from the teacher-directed send on the same action.
			intent.putExtra("toTag", toServer);
			intent.putExtra("isStudent", true);
			intent.setAction("socket_send_msg_action");
			intent.setPackage(Utils.getContext().getPackageName());
			Utils.getContext().startService(intent);
		}
	}

	/**
	 * 学生端协助模式发送socket
	 */
	public void sendSocketMsgAssistantToStu(SocketMessage msgAction) {
		if (!RoleJudgmentHelper.getInstance().isAssistant()) return;
		if (StudentWebSocketHelper.getInstance().checkOnline()) {
			Intent intent = new Intent();
			long key = CacheHelper.getInstance().generateKey();
			CacheHelper.getInstance().addDataToMemory(key, msgAction);
			intent.putExtra("key", key);
			// The target tag is the teacher sub-desktop id from ClassRoomConfig, read at send
			// time.
			intent.putExtra("toTag", ClassRoomConfig.getInstance().getTeaSubDesktopId());
			intent.putExtra("isStudent", true);
			intent.putExtra("msgSendType", 3);//学生端助教发给学生端的消息
			intent.setAction("socket_send_msg_action");
			intent.setPackage(Utils.getContext().getPackageName());
			Utils.getContext().startService(intent);
		}
	}

	/**
	 * 学生端发送socket给服务器广播的接口
	 */
	public void sendSocketMsgStudentToAll(SocketMessage msgAction) {
		if (!RoleJudgmentHelper.getInstance().isStudentClient()) return;
		if (StudentWebSocketHelper.getInstance().checkOnline()) {
			Intent intent = new Intent();
			long key = CacheHelper.getInstance().generateKey();
			CacheHelper.getInstance().addDataToMemory(key, msgAction);
			// Carries neither toUserId nor toTag, unlike the targeted student sends on the same
			// action.
			intent.putExtra("key", key);
			intent.putExtra("isStudent", true);
			intent.setAction("socket_send_msg_action");
			intent.setPackage(Utils.getContext().getPackageName());
			Utils.getContext().startService(intent);
		}
	}

	/**
	 * 开始写批注的服务，批注数据先缓存在内存中，通过key传递
	 */
	public void startHandleWriteService(int currentPage, int nextPage, String drawBoardBean, String guid, boolean noteHasChange, boolean draftStatus, boolean recoverDraft) {
		Intent intent = new Intent();

		// The current page is sent as defaultpage and the next page as newPage.
		intent.putExtra("defaultpage", currentPage);
		intent.putExtra("newPage", nextPage);


		long key = CacheHelper.getInstance().generateKey();
		// The board data string is cached rather than placed in the Intent, with its key under
		// handlewrite_key; guid is sent under taskid.
		CacheHelper.getInstance().addDataToMemory(key, drawBoardBean);
		intent.putExtra("handlewrite_key", key);

		intent.putExtra("taskid", guid);

		intent.putExtra("notehaschange", noteHasChange);
		//草稿非Recover
		intent.putExtra("draft_status", draftStatus);
		//草稿恢复
		intent.putExtra("draft_recover_status", recoverDraft);


		intent.setAction("handwrite_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}

	/**
	 * 停止同步保存批注数据
	 */
	public void startSaveCurrentPageHandWriteService(int currentPage, String content, String taskId, boolean noteHasChange, boolean draftStatus,
													 String draftContent, boolean draftNoteHasChange, int height, int width) {
		// All arguments are bundled into one StopSyncSaveParamBean and cached, so the service gets
		// a single key. draftStatus is stored in the bean's stop-sync field, and
		// draftNoteHasChange in its draft-change field.
		StopSyncSaveParamBean bean = new StopSyncSaveParamBean();
		bean.setCurentPage(currentPage);
		bean.setHandleWrite(content);
		bean.setTaskId(taskId);
		bean.setStopSync(draftStatus);
		bean.setNoteHasChange(noteHasChange);
		bean.setDraftHandleWrite(draftContent);
		bean.setNoteDraftHasChange(draftNoteHasChange);
		bean.setHeight(height);
		bean.setWidth(width);
		long key = CacheHelper.getInstance().generateKey();
		CacheHelper.getInstance().addDataToMemory(key, bean);
		Intent intent = new Intent();
		intent.putExtra("save_stop_sync_value_key", key);
		intent.setAction("save_current_page_handwrite_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}

	/**
	 * 图片填空题保存全部图片批注数据
	 */
	public void startSaveAllImagePageHandWriteService(SparseArray<ImageNoteBean.ImgNoteDetail> noteBeanSparseArray, String taskId, MaterialInfoEntity materialBean) {
		// The sparse array of per-image notes, the task id and the material are wrapped in one
		// ImageNoteBean, which is cached and passed by key like the other large payloads.
		ImageNoteBean imageNoteBean = new ImageNoteBean();
		imageNoteBean.setImageChangeNote(noteBeanSparseArray);
		imageNoteBean.setTaskId(taskId);
		imageNoteBean.setMaterial(materialBean);

		long key = CacheHelper.getInstance().generateKey();
		CacheHelper.getInstance().addDataToMemory(key, imageNoteBean);
		Intent intent = new Intent();
		intent.putExtra("save_image_note_value_key", key);
		intent.setAction("syn_image_note_save_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}

	/**
	 * 教师端停止同步保存缓存开启服务
	 */
	public void startStopSyncUploadCacheService(String taskId, String deskTopId, String classid, String classRoomName, int width, int height) {
		Intent intent = new Intent();
		// Teacher-side upload request: task id, class name, class id and desktop id all come from
		// the caller.
		intent.putExtra("ppt_upload_taskid", taskId);
		intent.putExtra("ppt_current_classroomname", classRoomName);
		intent.putExtra("teaAreaHeight", width);
		intent.putExtra("teaAreaWidth", height);
		intent.putExtra("class_id", classid);
		intent.putExtra("desktop_id", deskTopId);
		intent.setAction("note_cache_upload_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}

	/**
	 * 学生端 开启服务上传批注
	 */
	public void startStopSyncUploadCacheServiceStu(String taskId, int width, int height) {
		Intent intent = new Intent();
		intent.putExtra("ppt_upload_taskid", taskId);
		// The student variant reads class name, classroom id and current desktop id from
		// StudentClassRoomConfig at call time instead of taking them as arguments.
		intent.putExtra("ppt_current_classroomname", StudentClassRoomConfig.getInstance().getClassName());
		intent.putExtra("teaAreaHeight", height);
		intent.putExtra("teaAreaWidth", width);
		intent.putExtra("class_id", StudentClassRoomConfig.getInstance().getClassRoomId());
		intent.putExtra("desktop_id", StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
		intent.setAction("note_cache_upload_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}

	/**
	 * 教师端停止同步保存缓存开启服务
	 */
	public void startStopSyncUploadCacheServicePdf(String taskId, String deskTopId, String classid, String classRoomName, int width, int height, float pdfScale) {
		Intent intent = new Intent();
		intent.putExtra("ppt_upload_taskid", taskId);
		intent.putExtra("ppt_current_classroomname", classRoomName);
		intent.putExtra("teaAreaHeight", width);
		intent.putExtra("teaAreaWidth", height);
		intent.putExtra("class_id", classid);
		intent.putExtra("desktop_id", deskTopId);
		// Matches the teacher upload request except for the added pdf_scale value, on the same
		// action.
		intent.putExtra("pdf_scale", pdfScale);
		intent.setAction("note_cache_upload_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}


	/**
	 * 教师端恢复ppt同步需要拿到的批注数据
	 */
	public void startRecoverNoteCacheService(String taskId) {
		Intent intent = new Intent();
		// Shares its action with startCollectRecoverNoteCacheService, which sends the same task id
		// key plus a favourite id and source flag.
		intent.putExtra("note_recover_taskid", taskId);
		intent.setAction("notecacherecover_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}

	/**
	 * 老师端恢复ppt批注
	 */
	public void startRecoverOnePageNoteService(String taskId, int pageNo, boolean isDraft) {
		Intent intent = new Intent();
		intent.putExtra("ppt_download_pageno", pageNo);
		intent.putExtra("ppt_download_taskid", taskId);
		intent.putExtra("ppt_download_draft_tag", isDraft);
		intent.setAction("notecache_recorveronepageservice_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}


	/**
	 * 开始pdf单页恢复批注服务
	 */
	public void startRecoverOnePageNoteServicePdf(String taskId, int pageNo, int centerPage, boolean isDraft) {
		Intent intent = new Intent();
		intent.putExtra("ppt_download_pageno", pageNo);
		intent.putExtra("ppt_download_taskid", taskId);
		intent.putExtra("ppt_download_draft_tag", isDraft);
		// The PDF form adds the center page and uses its own action instead of the ppt single-page
		// one.
		intent.putExtra("TAG_CENTER_PAGE", centerPage);
		intent.setAction("PDF_NOTECACHE_RECORVERONEPAGESERVICE_ACTION");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}


	/**
	 * 开始让会话指令处理在线人数的服务
	 */
	public void startOnLinePersonService(T relationBean) {
		// JSON conversion and the startService call run later on Utils.mostExecutor, not on the
		// calling thread. The bean is captured by reference, so changes made to it before the task
		// runs are what gets serialised. getInstance returns the raw type, so any object can be
		// passed.
		Utils.mostExecutor.execute(() -> {
			Intent intent = new Intent();
			intent.putExtra("relation", GsonUtil.toJsonStr(relationBean));
			intent.setAction("onlinepersonintentservice_action");
			intent.setPackage(Utils.getContext().getPackageName());
			Utils.getContext().startService(intent);
		});
	}

	/**
	 * 关闭会话指令处理在线人数的服务
	 */
	public void stopOnLinePersonService() {
		Intent intent = new Intent();
		// Stops the service resolved from the same action used by startOnLinePersonService.
		intent.setAction("onlinepersonintentservice_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().stopService(intent);
	}

	/**
	 * 开启网络速度测试的轮询
	 */
	public void startNetSpeedService() {
		//云课堂模式不开网速服务
		if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
			Intent intent = new Intent();
			intent.setAction("net_speed_action");
			intent.setPackage(Utils.getContext().getPackageName());
			Utils.getContext().startService(intent);
		}
	}

	/**
	 * 教师端开启保持同步心跳
	 */
	public void startKeepSyncIntentService() {
		Intent intent = new Intent();
		// Starting again while the service runs does not create a second instance; Android
		// delivers the new start request to the existing one.
		intent.setAction("keepsync_service_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
		HLog.d("chf", "开启同步心跳");
	}

	@Deprecated
	public void stopKeepSyncIntentService() {
	}

	/**
	 * 教师端关闭保持同步心跳
	 */
	public void stopKeepSyncIntentServiceNew() {
		Intent intent = new Intent();
		// Stops the heartbeat service resolved from the same action and package used to start it.
		intent.setAction("keepsync_service_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().stopService(intent);
		HLog.d("chf", "关闭同步心跳");
	}

	/**
	 * Collection-note upload: memoId and from go out as note_up_favoid and note_up_from. The
	 * desktop id comes from ClassRoomConfig's begin-classroom desktop, not from an argument.
	 */
	public void startCollectStopSyncUploadCacheService(String taskId, String memoId, String classid, String classRoomName, int width, int height, boolean from) {
		Intent intent = new Intent();
		intent.putExtra("ppt_upload_taskid", taskId);
		intent.putExtra("ppt_current_classroomname", classRoomName);
		intent.putExtra("teaAreaHeight", width);
		intent.putExtra("teaAreaWidth", height);
		intent.putExtra("note_up_favoid", memoId);
		intent.putExtra("note_up_from", from);
		intent.putExtra("class_id", classid);
		intent.putExtra("desktop_id", ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
		intent.setAction("note_cache_upload_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}


	/**
	 * Same action as startRecoverNoteCacheService, with the favourite id and source flag added.
	 */
	public void startCollectRecoverNoteCacheService(String Taskid, String memoId, boolean collectFrom) {
		Intent intent = new Intent();
		intent.putExtra("note_recover_taskid", Taskid);
		intent.putExtra("note_recover_favoId", memoId);
		intent.putExtra("note_recover_from", collectFrom);
		intent.setAction("notecacherecover_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}

	/**
	 * Same single-page restore action as startRecoverOnePageNoteService, with the source flag and
	 * favourite id added under their own extra keys.
	 */
	public void startCollectRecoverOnePageNoteService(String taskId, String favoId, int pageNo, boolean isDraft, boolean collectFrom) {
		Intent intent = new Intent();
		intent.putExtra("ppt_download_pageno", pageNo);
		intent.putExtra("ppt_download_taskid", taskId);
		intent.putExtra("ppt_download_draft_tag", isDraft);
		intent.putExtra("note_recorver_from", collectFrom);
		intent.putExtra("note_recorver_favoid", favoId);
		intent.setAction("notecache_recorveronepageservice_action");
		intent.setPackage(Utils.getContext().getPackageName());
		Utils.getContext().startService(intent);
	}

	/**
	 * 发送学生反馈给同步老师
	 */
	public void sendOnLineNotification(String content) {
		// The sync teacher id is read once and used both inside the feedback bean and as the send
		// target, so the two match within one call.
		int synTeaId = StudentClassRoomConfig.getInstance().getSynTeaId();
		SynStuFeedbackToTeaBean synStuFeedbackToTeaBean = new SynStuFeedbackToTeaBean(content,
				StudentClassRoomConfig.getInstance().getStudentId(), synTeaId);
		SocketMessage msgAction = new SocketMessage();
		msgAction.setDataBean(synStuFeedbackToTeaBean);
		msgAction.setMessageType(ISocketCode.CODE_STUDENT_SYN_FEEDBACK_TO_TEACHER);
		msgAction.setMessageCreateByWwz();
		// Goes through the two-argument student send, so an assistant student also sends a copy to
		// the big screen.
		StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(msgAction, synTeaId);
	}

	/**
	 * Accepts only the listed type values and returns false for all others, including 0 and
	 * negative values. The TaskDetail and bean download overloads use it as their first gate.
	 */
	private boolean needDownloadResourceType(long resourceType) {
		return resourceType == 8 || resourceType == 10 || resourceType == 24 || resourceType == 11 || resourceType == 14 || resourceType == 18 || resourceType == 19 || resourceType == 4 || resourceType == 28;
	}
}
