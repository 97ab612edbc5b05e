/*
 * Receives command intents carrying "EVENT" and "DATA" string extras and routes them. INIT_SDK
 * configures the hardware API, the log level and the request address. ENTER_CLASSROOM and
 * EXIT_CLASSROOM reset the SDK, swap the single Classroom instance and toggle card reading. Any
 * other event goes to the open classroom. The hardware API is created on the first initialization
 * that carries data and is shared by the classroom and the card-reading helper. Its USB listener
 * updates the stored device id, broadcasts the state and forwards the event to the open classroom.
 */
package com.xh.answer.classroom

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.webkit.URLUtil
import com.xh.answer.sdk.HardwareApi
import com.xh.answer.sdk.LogLevel
import com.xh.answer.sdk.LogUtils
import com.xh.answer.sdk.SdkApi
import com.xh.answer.sdk.UsbConnectListener
import org.json.JSONObject

/**
 * 答题器课堂组件Service
 */
class AnswerClassroomService : Service() {

	/**
	 * Created in onCreate on the main looper and passed to every Classroom and WriteInfoHelper, so
	 * it must exist before any command arrives.
	 */
	private lateinit var mHandler: Handler
	/**
	 * Non-null only while card reading is on: set by INIT_SDK or EXIT_CLASSROOM and cleared by
	 * ENTER_CLASSROOM.
	 */
	private var mWriteInfoHelper: WriteInfoHelper? = null
	/**
	 * Only the warning at the end of onStartCommand reads this.
	 */
	private var mInitialized = false
	private var mClassroom: Classroom? = null
	private var mSdkApi: HardwareApi? = null
	/**
	 * Last connected device id, or null after a disconnect; re-broadcast when init asks for
	 * isCheckDeviceState.
	 */
	private var mConnectDeviceId: String? = null

	override fun onBind(intent: Intent): IBinder? {
		//TODO Return the communication channel to the service.
		throw NotImplementedError("An operation is not implemented: Return the communication channel to the service.")
	}

	override fun onCreate() {
		super.onCreate()
		mHandler = Handler(mainLooper)
	}

	private fun initHardwareSdk(model: Int) {
		// Later INIT_SDK calls keep the first instance even if they pass a different model.
		if (mSdkApi == null) {
			mSdkApi = SdkApi.getDefault(model, this, object : UsbConnectListener {
				override fun usbConnected(deviceId: String) {
					mConnectDeviceId = deviceId
					sendBroadcast("BROADCAST_USB_CONNECT_STATE",
						this@AnswerClassroomService, deviceId)
					// The open classroom gets the USB events from here; the SDK holds one listener.
					mClassroom?.usbConnected(deviceId)
				}

				override fun usbDisconnected() {
					mConnectDeviceId = null
					sendBroadcast("BROADCAST_USB_CONNECT_STATE",
						this@AnswerClassroomService, null)
					mClassroom?.usbDisconnected()
				}
			})
		}
	}

	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		intent?.run {
			val event = getStringExtra("EVENT")
			val data = getStringExtra("DATA")
			when (event) {
				"INIT_SDK" -> {
					// A false result can still leave the hardware API created, because the model
					// is read before the address checks; the reset and card reading below run
					// either way.
					mInitialized = initSdk(data)
					LogUtils.d("初始化SDK $data")
					mSdkApi?.onReset()
					startReadCard()
				}
				"ENTER_CLASSROOM" -> {
					stopReadCard()
					mSdkApi?.onReset()
					if (mClassroom != null) {
						LogUtils.d("已经打开过课堂，结束当前的课堂")
						// The old classroom gets the new entry's data as its argument, which
						// Classroom.exit does not use.
						mClassroom?.exit(data)
					}
					LogUtils.d("开启进入新课堂 $data")
					mClassroom = Classroom(this@AnswerClassroomService, mHandler, mSdkApi, data)
				}
				"EXIT_CLASSROOM" -> {
					LogUtils.d("退出课堂 $data")
					if (mClassroom != null) {
						mSdkApi?.onReset()
						mClassroom?.exit(data)
						mClassroom = null
					}
					// Runs even when no classroom was open, replacing any current helper.
					startReadCard()
				}
				else -> {
					// With no open classroom the event is dropped.
					mClassroom?.dispatchEvent(event, data)
				}
			}
			if (!mInitialized) {
				LogUtils.w("请先调用初始化SDK的方法，此时将使用SDK中内置的默认设置!!!【均为生产环境的】")
			}
		}
		return super.onStartCommand(intent, flags, startId)
	}

	private fun initSdk(data: String?): Boolean {
		// Defaults are set first, so each init falls back to them unless the full check below
		// passes.
		Constants.requestUrl = "https://answering-machine.example"
		Constants.environment = 0
		if (!data.isNullOrBlank()) {
			val jsonObj = JSONObject(data)

			// 硬件型号
			val model = if (jsonObj.has("model")) {
				jsonObj.optInt("model")
			} else {
				0
			}
			initHardwareSdk(model)

			// 检查设备连接&在线状态
			if (jsonObj.optBoolean("isCheckDeviceState")) {
				sendBroadcast("BROADCAST_USB_CONNECT_STATE",
					this@AnswerClassroomService, mConnectDeviceId)
			}

			//Log设置
			if (jsonObj.has("enableLog")) {
				if (jsonObj.optBoolean("enableLog")) {
					LogUtils.setLogLevel(LogLevel.LOG_LEVEL_VERBOSE)
				} else {
					LogUtils.setLogLevel(LogLevel.LOG_LEVEL_WARNING)
				}
			}

			// 请求地址
			if (!jsonObj.has("environment")) return false
			if (!jsonObj.has("requestUrl")) return false

			val requestUrl = jsonObj.optString("requestUrl")
			if (requestUrl.isNullOrBlank() || !URLUtil.isNetworkUrl(requestUrl)) return false

			Constants.requestUrl = requestUrl
			Constants.environment = jsonObj.optInt("environment")
			return true
		} else {
			return false
		}
	}

	private fun startReadCard() {
		// The previous helper is marked inactive before it is replaced.
		mWriteInfoHelper?.isActive = false
		mWriteInfoHelper = WriteInfoHelper(this, mHandler, mSdkApi)
	}

	private fun stopReadCard() {
		mWriteInfoHelper?.isActive = false
		mWriteInfoHelper = null
	}

	override fun onDestroy() {
		// The classroom is torn down before the SDK it uses is destroyed.
		mClassroom?.exit(null)
		mClassroom = null
		mWriteInfoHelper = null
		mSdkApi?.onDestroy()
		mSdkApi = null
		mInitialized = false
		mConnectDeviceId = null
		LogUtils.d("服务停止")
		super.onDestroy()
	}
}
