/*
 * Runs streaming speech recognition through the NativeNui SDK, feeding it microphone PCM from an
 * AudioRecord and reporting start/stop state, partial or final text and volume to lambdas supplied
 * by the caller. initSpeech stores the token, app key and observers, starts a background
 * HandlerThread and then calls doInit, which creates the recorder, copies assets and initializes
 * the SDK with this object as its callback. startSpeech fetches a token first if none is held,
 * then posts startDialog to the handler thread, and stopSpeech posts stopDialog to the same
 * thread. While a dialog runs, the SDK pulls audio through onNuiNeedAudioData, drives the recorder
 * through onNuiAudioStateChanged and reports results through onNuiEventCallback. onRelease
 * releases the SDK, the thread and the recorder.
 */
package com.xh.aiqa.qalist.manager

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.alibaba.idst.nui.AsrResult
import com.alibaba.idst.nui.CommonUtils
import com.alibaba.idst.nui.Constants
import com.alibaba.idst.nui.INativeNuiCallback
import com.alibaba.idst.nui.KwsResult
import com.alibaba.idst.nui.NativeNui
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.common.log.HLog
import com.xh.common.log.LLog
import com.xh.common.util.GsonUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import frame.utils.FileUtil
import java.util.concurrent.atomic.AtomicBoolean

class SpeechRecognizerHelper : INativeNuiCallback {
    companion object {
        private const val TAG = "SpeechRecognizerHelper"
        private const val SAMPLE_RATE = 16000 //音频采样率
        /**
         * 640 bytes of 16-bit mono audio at 16000 Hz is 320 samples, or 20 ms. The recorder buffer
         * below holds four of these, 2560 bytes or 80 ms.
         */
        private const val WAVE_FRAM_SIZE = 640 //每次回调数据的大小，640bytes（即20ms）粒度的数据
    }

    private var mNativeNui = NativeNui() //SDK核心类
    private var mAudioRecorder: AudioRecord? = null //录音对象
    private var mAppKey: String? = null
    private var mHandlerThread: HandlerThread? = null
    private var mHandler: Handler? = null
    private var mToken: String? = null
    private var mInit = false
    /**
     * Read on the handler thread at each startDialog: true selects Constants.VadMode.TYPE_VAD and
     * false selects TYPE_P2T.
     */
    private val mVadMode = AtomicBoolean(false)

    //获取初始化回调
    private var mSpeechStateObserver: ((Boolean) -> Unit)? = null
    /**
     * Called with (isSentenceEnd, text): true for EVENT_SENTENCE_END and false for
     * EVENT_ASR_PARTIAL_RESULT.
     */
    private var mPartialResultObserver: ((Boolean, String?) -> Unit)? = null
    /**
     * Receives the SDK's RMS value shifted by 160; see onNuiAudioRMSChanged.
     */
    private var mOnNuiNeedAudioDataObserver: ((Float) -> Unit)? = null


    /**
     * All inputs are stored before the token check, so the observers are kept even when the token
     * is null and startSpeech can pass them back in later. With a null token the method returns
     * before the handler thread is created, which leaves mHandler null.
     */
    fun initSpeech(
        token: String?,
        appKey: String,
        speechStateObserver: ((Boolean) -> Unit)? = null,
        partialResultObserver: ((Boolean, String?) -> Unit)? = null,
        onNuiNeedAudioDataObserver: ((Float) -> Unit)? = null
    ) {
        mToken = token
        mAppKey = appKey
        mSpeechStateObserver = speechStateObserver
        mPartialResultObserver = partialResultObserver
        mOnNuiNeedAudioDataObserver = onNuiNeedAudioDataObserver
        if (checkToken()) return
        //显示内部版本号，仅供参考
        val sdkVersion = "内部SDK版本号:${NativeNui.GetInstance().GetVersion()}"
        HLog.d(TAG, "onCreate: current sdk version=$sdkVersion")

        // 实时识别异步初始化
        mHandlerThread?.quitSafely()
        mHandlerThread = HandlerThread("process_thread")
        mHandlerThread!!.start()
        mHandler = Handler(mHandlerThread!!.looper)

        // doInit runs on the caller's thread, not on the new handler thread. Only startDialog and
        // stopDialog are posted to the handler.
        doInit()
    }

    /**
     * With no token held, a token is fetched asynchronously. If init never got as far as creating
     * mHandler, initSpeech runs again with the saved key and observers before the start. A
     * still-null token or a missing app key ends the attempt, and the only trace is checkToken's
     * log.
     */
    fun startSpeech() {
        if (mToken == null) {
            AliyunTokenHelper.getToken { token: String? ->
                mToken = token
                if (checkToken()) return@getToken
                if (mHandler == null) {
                    val appKey = mAppKey ?: return@getToken
                    initSpeech(token, appKey, mSpeechStateObserver, mPartialResultObserver, mOnNuiNeedAudioDataObserver)
                }
                realStartSpeech()
            }
        } else realStartSpeech()
    }

    private fun realStartSpeech() {
        HLog.d(TAG, "start!!!")
        // The observer is told true before the dialog actually starts. If startDialog then fails,
        // it only shows a toast and never reports false.
        mSpeechStateObserver?.invoke(true)
        startDialog() //设置好识别参数，启动识别
    }

    fun stopSpeech() {
        HLog.d(TAG, "cancel")
        // Posted to the same looper as startDialog, so a stop runs after any start that is still
        // queued. If mHandler is null, nothing runs and the observer is not notified.
        mHandler?.post {
            val ret = mNativeNui.stopDialog()
            HLog.d(TAG, "cancel dialog $ret end")
            mSpeechStateObserver?.invoke(false)
        }
    }


    /**
     * Each call releases and recreates the recorder. If copying the assets fails, the method
     * returns before the SDK is initialized, so mInit stays false and setParams is never called.
     */
    private fun doInit() {
        //获取SDK工作路径
        val workPath = CommonUtils.getModelPath(Utils.getContext())
        HLog.d(TAG, "use workspace $workPath")
        val debugPath = FilePathUtil.cachePath + "/debug_" + System.currentTimeMillis()
        FileUtil.makeFileParents(debugPath)
        //NUI 初始化
        //新建录音对象，并初始化
        mAudioRecorder?.release()
        mAudioRecorder =
            AudioRecord(
                MediaRecorder.AudioSource.DEFAULT,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                WAVE_FRAM_SIZE * 4
            )
        if (CommonUtils.copyAssetsData(Utils.getContext())) {
            HLog.d(TAG, "copy assets data done")
        } else {
            HLog.d(TAG, "copy assets failed")
            return
        }
        //SDK初始化
        val ret = mNativeNui.initialize(
            this,
            genInitParams(workPath, debugPath, mToken, mAppKey),
            Constants.LogLevel.LOG_LEVEL_VERBOSE,
            true
        )
        HLog.d(TAG, "result = $ret")
        // 240012 同样视为初始化成功
        if (ret == 0 || ret == 240012) {
            mInit = true
        } else {
            val msgText = ErrorUtil.getMsgWithErrorCode(ret, "init")
            ToastUtils.showShort(msgText)
        }
        //更新NUI内部的业务参数
        mNativeNui.setParams(genParams())
    }

    //生成NUI业务参数
    private fun genParams(): String {
        // Returns an empty string if building the JSON throws.
        var params = ""
        try {
            val nls_config = JSONObject()
            //参数可根据实际业务进行配置
            nls_config.put("enable_intermediate_result", true)
            // The result is a JSON string holding nls_config with enable_intermediate_result true,
            // plus service_type 4.
            val service_type: Int = 4
            params = JSONObject().apply {
                put("nls_config", nls_config)
                put("service_type", service_type)
            }.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return params
    }


    //启动识别，出错时提示错误信息
    private fun startDialog() {
        mHandler?.post {
            //开始实时识别
            val mode = if (mVadMode.get()) {
                Constants.VadMode.TYPE_VAD
            } else {
                Constants.VadMode.TYPE_P2T
            }
            val ret = mNativeNui.startDialog(mode, genDialogParams())
            HLog.d(TAG, "start done with $ret")
            // A non-zero code is only shown as a toast, and the state observer keeps the true it
            // was given in realStartSpeech.
            if (ret != 0) {
                val msgText = ErrorUtil.getMsgWithErrorCode(ret, "start")
                ToastUtils.showShort(msgText)
            }
        }
    }

    //生成InsideUserContext参数，实际项目中请不要输出，可能包含敏感信息
    private fun genInitParams(
        workpath: String,
        debugpath: String,
        token: String?,
        appkey: String?
    ): String {
        var str = ""
        try {
            val jb = JSONObject().apply {
                put("app_key", appkey)
                put("token", token)
                // The token is logged only as null or "***", never in clear.
                HLog.d("测试阈值", "appkey=$appkey token=${if (token == null) "null" else "***"}")

                // 短语音默认接入公有云，如果需要接入其他域名，比如私有云等，使用code修改如下配置
                put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1")

                //设备唯一识别码
                put("device_id", Build.SERIAL)
                //工作目录,需要能够读写,存放临时文件;也可以用于读取相关资源文件,比如配置文件,唤醒词,热词等
                put("workspace", workpath)
                put("service_mode", "1")
            }
            str = jb.toString()

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The token is masked only in the logged copy; the returned string still contains it. A
        // null or empty token logs the string unchanged.
        val logged = if (token.isNullOrEmpty()) str else str.replace(token, "***")
        HLog.d(TAG, "InsideUserContext:$logged")
        return str
    }

    //设置dialog识别参数,可在startDialog时更新
    private fun genDialogParams(): String {
        // Yields "{}" because no keys are added. An empty string is returned only if an exception
        // is thrown.
        var params = ""
        try {
            val `object` = JSONObject()
            params = `object`.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HLog.d(TAG, "dialog params: $params")
        return params
    }

    /**
     * Releases the SDK first, then quits the handler thread and releases the recorder. The fields
     * still hold the old objects afterwards.
     */
    fun onRelease() {
        // 销毁
        mNativeNui.release()
        mHandlerThread?.quitSafely()
        mAudioRecorder?.release()
    }

    override fun onNuiEventCallback(
        event: Constants.NuiEvent?,
        resultCode: Int,
        arg2: Int,
        kwsResult: KwsResult?,
        asrResult: AsrResult?
    ) {
        // The result JSON is parsed for every event, including events that don't use it. All bean
        // fields are read with safe calls.
        val message = asrResult?.asrResult
        val bean = GsonUtil.fromJson(AsrResultBean::class.java, message)
        when (event) {
            Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE -> {
                // Completion and both error events call stopSpeech, which posts stopDialog and
                // then reports false to the state observer.
                stopSpeech()
                HLog.d(TAG, "onNuiEventCallback: EVENT_ASR_RESULT=${bean?.payload?.result}")

            }

            Constants.NuiEvent.EVENT_SENTENCE_START -> {
                LLog.d(TAG, "onNuiEventCallback: EVENT_SENTENCE_START=${bean?.payload?.result}")
            }

            Constants.NuiEvent.EVENT_SENTENCE_END, Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT -> {
                LLog.d(TAG, "onNuiEventCallback: $event=${bean?.payload?.result}")
                // Partial text and sentence-end text go to the same observer, and only the flag
                // tells them apart.
                mPartialResultObserver?.invoke(event == Constants.NuiEvent.EVENT_SENTENCE_END, bean?.payload?.result)
            }

            Constants.NuiEvent.EVENT_ASR_ERROR -> {
                stopSpeech()
                //这里是发生了错误，参考resultCode来获取错误信息
                val msgText = ErrorUtil.getMsgWithErrorCode(resultCode, "start")
                ToastUtils.showShort(msgText)
                HLog.d(
                    TAG,
                    "onNuiEventCallback: EVENT_ASR_ERROR resultCode=$resultCode msgText=$msgText thread=${Thread.currentThread()}"
                )
            }

            Constants.NuiEvent.EVENT_MIC_ERROR -> {
                stopSpeech()
                val msgText = ErrorUtil.getMsgWithErrorCode(resultCode, "start")
                ToastUtils.showShort(msgText)
                HLog.d(TAG, "onNuiEventCallback: EVENT_MIC_ERROR resultCode=$resultCode msgText=$msgText")

            }

            Constants.NuiEvent.EVENT_DIALOG_EX -> {
                HLog.i(TAG, "onNuiEventCallback EVENT_DIALOG_EX = $asrResult")

            }

            else -> {
                HLog.i(TAG, "onNuiEventCallback else resultCode=$resultCode asrResult=$asrResult")
            }
        }
    }

    override fun onNuiNeedAudioData(buffer: ByteArray?, len: Int): Int {
        // Returns -1 when the recorder is missing or not initialized, or the buffer is null.
        // Otherwise it returns whatever AudioRecord.read gives for up to len bytes, and that value
        // can itself be a negative error code.
        if (mAudioRecorder == null || mAudioRecorder?.state != AudioRecord.STATE_INITIALIZED || buffer == null) {
            HLog.e(TAG, "audio recorder not init")
            return -1
        }
        return mAudioRecorder?.read(buffer, 0, len) ?: 0
    }

    /**
     * OPEN starts recording, PAUSE stops it, and CLOSE releases the recorder. A released recorder
     * is not recreated until doInit runs again.
     */
    override fun onNuiAudioStateChanged(state: Constants.AudioState) {
        HLog.d(TAG, "onNuiAudioStateChanged")
        if (state == Constants.AudioState.STATE_OPEN) {
            HLog.d(TAG, "audio recorder start")
            mAudioRecorder?.startRecording()
            HLog.d(TAG, "audio recorder start done")
        } else if (state == Constants.AudioState.STATE_CLOSE) {
            HLog.d(TAG, "audio recorder close")
            mAudioRecorder?.release()
        } else if (state == Constants.AudioState.STATE_PAUSE) {
            HLog.d(TAG, "audio recorder pause")
            mAudioRecorder?.stop()
        }
    }

    override fun onNuiAudioRMSChanged(rms: Float) {
        //如果需要绘制音量变化的动画，需要在主线程里调用
        mOnNuiNeedAudioDataObserver?.invoke(rms + 160)
    }

    override fun onNuiVprEventCallback(event: Constants.NuiVprEvent) {
        HLog.d(TAG, "onNuiVprEventCallback event $event")
    }

    /**
     * Returns true when the token is missing, so every caller returns early on true.
     */
    private fun checkToken(): Boolean {
        if (mToken == null) {
            HLog.e("SpeechRecognizerHelper", "token获取失败，请稍后再试试～")
            return true
        }
        return false
    }

    /**
     * The shape that the SDK's result JSON is parsed into. Only payload.result is read in this
     * class.
     */
    data class AsrResultBean(
        val header: HeaderBean? = null,
        val payload: PayloadBean? = null
    )

    data class HeaderBean(
        val message_id: String,
        val name: String,
        val namespace: String,
        val status: Int,
        val status_text: String,
        val task_id: String
    )

    data class PayloadBean(
        val duration: Int,
        val result: String
    )
}
