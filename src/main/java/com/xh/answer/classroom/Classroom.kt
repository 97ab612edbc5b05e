/*
 * Holds one classroom session: it parses the entry JSON, tells the SDK it entered, and builds a
 * StudentManager and a QuestionManager. The question side queries students through two lambdas.
 * Events from the service are joined into strings, queued and drained on a background thread in
 * arrival order, then split and routed to the managers. mCount records whether a drain thread is
 * running. On USB connect, students are rebound and question tasks resume; on disconnect, only an
 * all-offline broadcast is sent.
 */
package com.xh.answer.classroom

import android.content.Context
import android.os.Handler
import com.xh.answer.sdk.HardwareApi
import com.xh.answer.sdk.LogUtils
import com.xh.answer.sdk.UsbConnectListener
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import org.json.JSONObject

/**
 * 课堂
 */
class Classroom(
	private val context: Context,
	handler: Handler,
	private val sdkApi: HardwareApi?,
	init: String?
) : UsbConnectListener {

	/**
	 * Event and data are joined with this marker and split in nextTask; a null event or data
	 * travels as the text "null".
	 */
	private val eventDataSeparator = "^!@#$%^&^%$#@!"
	private val mTaskQueue = LinkedBlockingQueue<String>()
	/**
	 * Number of drain threads running; at 0 the next dispatch starts one.
	 */
	private val mCount = AtomicInteger(0)
	private val mClassroomInfo: ClassroomInfo
	private val mStudentManager: StudentManager
	private val mQuestionManager: QuestionManager

	init {
		mTaskQueue.clear()

		var desktopId = ""
		var classroomId = ""
		var classroomName = ""
		var stuIds = ""
		// "0" stays only when init is blank; otherwise optString yields "" for a missing key.
		var userId = "0"
		if (init.isNullOrBlank().not()) {
			val data = JSONObject(init)
			userId = data.optString("userId")
			classroomId = data.optString("classRoomId")
			classroomName = data.optString("classroomName")
			desktopId = data.optString("desktopId")
			stuIds = data.optString("studentIds")
		}

		//进入课堂
		sdkApi?.enterClassroom(classroomName)

		mClassroomInfo = ClassroomInfo(classroomId, desktopId, userId)

		//学生
		mStudentManager = StudentManager(context, handler, sdkApi, stuIds)
		//题目
		mQuestionManager = QuestionManager(context,
			handler,
			sdkApi,
			mClassroomInfo,
			{ mStudentManager.findHaveDeviceStuIds() },
			{ mStudentManager.findUserIdByDevice(it) })
	}

	fun exit(classroomId: String?) {
		sdkApi?.exitClassroom()
		// Queued events not yet taken are dropped.
		mTaskQueue.clear()
		mCount.set(0)
		mQuestionManager?.onDestroy()
		mStudentManager?.onDestroy()
	}

	fun dispatchEvent(event: String?, data: String?) {
		// Enqueued before the count check, so a drain thread still looping picks it up.
		mTaskQueue.put("${event}$eventDataSeparator${data}")

		if (mCount.get() < 1) {
			mCount.incrementAndGet()
			thread {
				do {
					while (true) {
						if (!nextTask()) {
							break
						}
					}
					// Once the queue looks empty the count is released. The loop runs again only
					// if an event arrived in that gap and compareAndSet(0, 1) reclaims the count,
					// so an event queued while the count was still 1 is not stranded.
					mCount.decrementAndGet()
				} while (mTaskQueue.isNotEmpty() && mCount.compareAndSet(0, 1))
			}
		}
	}

	/**
	 * 获取下一个任务
	 * @return false-没有下一个任务；true-还有下一个任务
	 */
	private fun nextTask(): Boolean {
		val s = mTaskQueue.poll() ?: return false
		val temp = s.split(eventDataSeparator)
		// If data contains the marker, the split gives more than two parts and the task is
		// skipped, but true is still returned so draining continues.
		if (temp.size == 2) {
			executeTask(temp[0], temp[1])
		}
		return true
	}

	/**
	 * 任务分发
	 */
	private fun executeTask(event: String?, data: String?) {
		when (event) {
			/* 用户变更 */
			"USER_CHANGE" -> {
				LogUtils.d("用户变更  $data")
				mStudentManager?.onStudentChange(data)
			}
			/* 重新设置用户 */
			"RESET_USER" -> {
				LogUtils.d("重新设置用户  $data")
				mStudentManager?.replaceStudent(data)
			}
			/* 开启选择 */
			"START_CHOICE_QUESTION" -> {
				LogUtils.d("开启选择  $data")
				mQuestionManager?.startChoiceQuestion(data)
			}
			/* 停止选择 */
			"STOP_CHOICE_QUESTION" -> {
				LogUtils.d("停止选择  $data")
				mQuestionManager?.stopChoiceQuestion(data)
			}
			/* 开启快选 */
			"START_QUICK_PICK" -> {
				LogUtils.d("开启快选  $data")
				mQuestionManager?.startQuickPick(data)
			}
			/* 停止快选 */
			"STOP_QUICK_PICK" -> {
				LogUtils.d("停止快选  $data")
				mQuestionManager?.stopQuickPick(data)
			}
			/* 开启红绿灯 */
			"START_TRAFFIC_LIGHTS" -> {
				LogUtils.d("开启红绿灯  $data")
				mQuestionManager?.startTrafficLights(data)
			}
			/* 停止红绿灯 */
			"STOP_TRAFFIC_LIGHTS" -> {
				LogUtils.d("停止红绿灯  $data")
				mQuestionManager?.stopTrafficLights(data)
			}

			//-------------------------------------------------------------

			/* 测试-让所有学生上交答案 */
			"TEST_EVENT_STU_SUBMIT" -> {
				LogUtils.d("测试学生上交  $data")
				mQuestionManager?.testAutoAddAllStuAnswer(mStudentManager?.getRealStuIds() ?: emptySet())
			}

			else -> {
				LogUtils.d("【异常事件】")
			}
		}
	}

	override fun usbConnected(deviceId: String) {
		LogUtils.d("USB设备连接成功")
		mStudentManager?.restartBind()
		mStudentManager?.sendUserState()
		mQuestionManager?.resumeTask()
	}

	override fun usbDisconnected() {
		LogUtils.d("USB设备断开连接，发送广播-学生全部掉线")
		// Unlike connect, the managers are left unchanged here; only the broadcast goes out.
		sendBroadcast("USER_ONLINE", context, null)
	}
}
