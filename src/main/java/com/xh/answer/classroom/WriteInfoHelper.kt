/*
 * Drives a card-triggered flow that binds a reading device, fetches its linked user info over HTTP
 * and writes that info back to the device, broadcasting each stage as a state and message pair. A
 * card read claims the device id, arms a 1.5 s failure timer on the handler and asks the SDK to
 * bind. The bind callback cancels that timer, queries the server, then arms a new timer and starts
 * the write. The write-success callback cancels the timer and releases the claimed id. A
 * client-initiated write request skips binding and broadcasts nothing.
 */
package com.xh.answer.classroom

import android.content.Context
import android.os.Handler
import com.xh.answer.classroom.network.core.XHAnswerDeviceOkHttpRequestProxy
import com.xh.answer.sdk.BindDeviceListener
import com.xh.answer.sdk.ClientRequestWriteInfoListener
import com.xh.answer.sdk.HardwareApi
import com.xh.answer.sdk.LogUtils
import com.xh.answer.sdk.ReadCardListener
import com.xh.answer.sdk.WriteDeviceInfoListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONArray
import java.io.IOException
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

// Minimum interval before another card read may replace the device in progress
private const val TIME_OUT = 5000L

/**
 * Registers itself for all four SDK callbacks on construction; setting isActive to false makes
 * card reads be ignored while the other callbacks keep running.
 */
class WriteInfoHelper(
    private val context: Context,
    private val handler: Handler,
    private val sdkApi: HardwareApi?,
    var isActive: Boolean = true
) : BindDeviceListener, WriteDeviceInfoListener, ReadCardListener, ClientRequestWriteInfoListener {

    /**
     * Pending failure timer; it is kept so a later step can remove it from the handler before it
     * fires.
     */
    private var mCurrRunnable: Runnable? = null
    private var mWriteInfo: String? = null
    /**
     * Time of the last accepted card read, used with TIME_OUT to hold off competing reads.
     */
    private val mLastTime = AtomicLong(0L)
    /**
     * Device currently being processed; null when idle, so callbacks for any other id are dropped.
     */
    private val mCurrDeviceId = AtomicReference<String>()

    init {
        // Resets the SDK before any listener is attached.
        sdkApi?.onReset()
        sdkApi?.setBindDeviceListener(this)
        sdkApi?.setWriteDeviceInfoListener(this)
        sdkApi?.setReadCardListener(this)
        sdkApi?.setClientRequestWriteInfoListener(this)
    }

    override fun onWriteDeviceInfoSuccess(deviceId: String) {
        // A success for a device other than the claimed one, such as a late callback after a newer
        // card read, changes nothing.
        if (mCurrDeviceId.get() != deviceId) {
            LogUtils.d("写入成功，非当前处理中的设备：curr = ${mCurrDeviceId.get()}  dId = $deviceId")
            return
        }
        LogUtils.d("写入成功：$mWriteInfo")
        mCurrRunnable?.let { handler.removeCallbacks(it) }
        sendBindInfo(WriteInfoState.SUCCESS, "写入成功($mWriteInfo)")
        mCurrDeviceId.set(null)
    }

    override fun onReadCard(deviceId: String) {
        if (!isActive) {
            LogUtils.d("已经停止了刷卡写入功能")
            return
        }
        val currTime = System.currentTimeMillis()
        // Example: device A is read at t=0 and B at t=3000, so B is dropped because A is still
        // claimed and 3000 < 5000; a read of B at t=6000 replaces A. Once the id is cleared, the
        // next read proceeds at once.
        if (mCurrDeviceId.get() != null && currTime - mLastTime.get() < TIME_OUT) {
            return
        }
        mLastTime.set(currTime)
        mWriteInfo = null
        mCurrDeviceId.set(deviceId)
        LogUtils.d("开始绑定设备：$deviceId")
        sendBindInfo(WriteInfoState.NORMAL, "读取到答题器，ID = $deviceId")
        sendBindInfo(WriteInfoState.PROCESS, "答题器硬件连接中...")
        // Removes the previous read's timer so it cannot broadcast a failure over the new device.
        mCurrRunnable?.also { handler.removeCallbacks(it) }
        mCurrRunnable = Runnable {
            sendBindInfo(WriteInfoState.FAILED, "请确认答题器已开机、接收器工作正常")
        }
        // If no bind callback arrives within 1500 ms, a failure is broadcast.
        handler.postDelayed(mCurrRunnable!!, 1500L)
        sdkApi?.bindDevice(mutableSetOf(deviceId))
    }

    override fun onDeviceBindSuccess(deviceId: String) {
        mCurrRunnable?.also { handler.removeCallbacks(it) }
        sendBindInfo(WriteInfoState.PROCESS, "数据请求中")
        LogUtils.d("设备绑定成功，开始请求用户信息：$deviceId")
        requestUserInfo(context, deviceId, { dId, array ->
            if (dId.isNullOrBlank()) {
                LogUtils.d("未查询到相关设备的信息：${mCurrDeviceId.get()}")
                sendBindInfo(WriteInfoState.FAILED, "此设备未绑定用户，请先绑定用户")
                mCurrDeviceId.set(null)
            } else {
                // The response may arrive after a newer read claimed another device; such a result
                // is dropped.
                if (mCurrDeviceId.get() == dId) {
                    mWriteInfo = array?.joinToString(",")
                    sendBindInfo(WriteInfoState.PROCESS, "开始写入信息...")
                    LogUtils.d("请求用户信息成功，开始写入信息：$mWriteInfo")
                    // The bind timer was already removed above, so this new timer only guards the
                    // write step.
                    mCurrRunnable = Runnable {
                        sendBindInfo(WriteInfoState.FAILED, "请确认答题器已开机、接收器工作正常")
                    }
                    handler.postDelayed(mCurrRunnable!!, 1500L)
                    sdkApi?.startWriteInfo(dId, array)
                } else {
                    LogUtils.d("与当前处理中的设备ID不一致：curr = ${mCurrDeviceId.get()}  dId = $dId")
                }
            }
        }, {
            LogUtils.d("请求用户信息失败：${mCurrDeviceId.get()}")
            sendBindInfo(WriteInfoState.FAILED, "请求用户信息失败")
            mCurrDeviceId.set(null)
        })
    }

    override fun onDeviceUnbindSuccess(deviceIds: Array<out String>) {
        LogUtils.w("此方法不应回调，这里不存在解绑的逻辑，请检查逻辑：${deviceIds.joinToString(",")}")
    }

    private fun requestUserInfo(
        context: Context,
        dId: String,
        success: (String?, Array<String>?) -> Unit,
        failed: () -> Unit
    ) {
        // Only the single requested id is sent in the query.
        val map = mutableMapOf(
            "deviceIds" to dId,
            "needAccountInfo" to "true"
        )
        XHAnswerDeviceOkHttpRequestProxy.create(context, Constants.environment)
            .setUrl(Constants.requestUrl + "/api/v1/pri/answerDevices")
            .setRequestMethod("GET")
            .setQueryParams(map)
            .addCallback(object : Callback {

                override fun onFailure(call: Call, e: IOException) {
                    // Only the cause's message is logged, and it may be null.
                    val t = e.cause
                    LogUtils.e(t?.message)
                    failed()
                }

                override fun onResponse(call: Call, response: Response) {
                    // The body can be read only once, so it is kept for both logging and parsing.
                    val body = response.body()?.string()
                    val resp = response.toString()
                    LogUtils.d("$resp ：body == 【$body】")
                    if (response.isSuccessful) {
                        var deviceId: String? = null
                        var userInfo: Array<String>? = null
                        try {
                            // Only the first record is used, giving [logonName, userName];
                            // optString yields an empty string for missing keys.
                            val array = JSONArray(body)
                            if (array.length() > 0) {
                                val obj = array.optJSONObject(0)
                                val logonName = obj.optString("logonName")
                                val userName = obj.optString("userName")
                                deviceId = obj.optString("deviceId")
                                userInfo = arrayOf(logonName, userName)
                            } else {
                                LogUtils.i("未获取到此设备关联的用户信息：$dId")
                            }
                        } catch (e: Exception) {
                            LogUtils.e(e.message)
                            failed.invoke()
                            // Returning here keeps success from also running after a parse
                            // failure.
                            return
                        }
                        success.invoke(deviceId, userInfo)
                    } else {
                        failed.invoke()
                    }
                }
            })
            .request()
    }

    private fun sendBindInfo(state: WriteInfoState, content: String) {
        // The payload joins the numeric state and the message, so SUCCESS gives "2####" followed
        // by the text.
        sendBroadcast("EVENT_DEVICE_INFO_WRITE", context, "${state.value}####$content")
    }

    override fun onClientRequestWriteInfo(deviceId: String) {
        // Claims no device, arms no timer and broadcasts nothing; only a non-blank id starts the
        // write.
        requestUserInfo(context, deviceId, { dId, array ->
            if (dId.isNullOrBlank()) {
                LogUtils.d("未查询到相关设备的信息：${mCurrDeviceId.get()}")
            } else {
                sdkApi?.startWriteInfo(dId, array)
            }
        }, {
            LogUtils.d("请求用户信息失败：${mCurrDeviceId.get()}")
        })
    }

}
