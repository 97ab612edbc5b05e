/*
 * Watches each resumed activity and checks repeatedly, off the main thread, whether the app is
 * under a time control, showing a blocking or advance-warning dialog when one applies. A resume
 * clears the stop flag, bumps workGeneration, cancels any pending timer and calls startWork, which
 * runs handleControl on the scheduler's IO side. handleControl fetches data from ControlManager,
 * decides whether to show a dialog, and otherwise schedules a delayed startWork on the main
 * handler. The loop continues until a pause or an active control calls stop. stopFlag,
 * workGeneration and currentCancelable are shared across these threads, and the Config stored by
 * init supplies the scheduler, delay model, skip list and warning minutes that every step reads.
 */
package com.zalnerex.service.control

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.xh.xhcore.common.http.strategy.LogUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 *
 * @Description:    实时检查该App是否可以继续使用
 *                  当App在前台时候，定时监听是否需要弹出弹窗阻止用户继续使用
 */
class ControlRealTimeManager private constructor(
) : Application.ActivityLifecycleCallbacks {
    //是否已弹出提前提醒
    var advancedFlag = false
    /**
     * Handle for the latest delayed re-check. Each startDelay replaces it and cancel clears it, so
     * only the newest timer can be removed through it.
     */
    var currentCancelable: ThreadScheduler.Cancelable? = null
    private var config = Config()
    private val forwardTipMinute: Int get() = config.forwardTipMinute
    private val delayModel: DelayModel get() = config.delayModel
    internal val threadScheduler: ThreadScheduler
        get() = config.threadScheduler
    private val skipClass: List<Class<*>> get() = config.skipClass

    /**
     * Starts true, so no check runs until a resume clears it. A pause or an active control sets it
     * back to true, and every scheduling step consults it.
     */
    @Volatile
    private var stopFlag = true

    /**
     * Bumped on every resume so work begun for an earlier resume can tell it is out of date.
     */
    @Volatile
    private var workGeneration = 0

    /**
     * Stores the config and registers this singleton for lifecycle events, so resumes and pauses
     * start and stop the checking loop automatically. Returns this for chaining.
     */
    fun init(context: Application, config: Config = Config()): ControlRealTimeManager {
        log("初始化->context: $context ,config：$config")
        this.config = config
        context.registerActivityLifecycleCallbacks(this)
        return this
    }

    fun init(application: Application): ControlRealTimeManager {
        return init(application, Config())
    }

    override fun onActivityResumed(activity: Activity) {
        onResume(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        onPause(activity)
    }

    private var controlRealTimeCallBack: ControlRealTimeCallBack? = null
    fun setControlCallBack(controlRealTimeCallBack: ControlRealTimeCallBack): ControlRealTimeManager {
        log("设置全局控制回调")
        this.controlRealTimeCallBack = controlRealTimeCallBack
        return this
    }

    /**
     * One-off check outside the loop. It returns false when there is no control data or no dialog
     * is built. The advance flag is tested against the configured forwardTipMinute, not this
     * parameter. Because runCatching never yields null, a dialog whose show() throws still gives
     * true.
     */
    fun checkControl(req: ControlReq, forwardTipMinute: Int = 5, controlCallBack: ControlDialog.ControlCallBack?): Boolean {
        val controlData = ControlManager.getControlData(req, forwardTipMinute)
        controlData ?: return false
        ControlManager.createControlDialog(req.context, req.packageName, forwardTipMinute, controlData, controlCallBack)
            ?.apply {
                if (controlData.isInForward(expectMin = this@ControlRealTimeManager.forwardTipMinute)) {
                    log("checkControl 处于 ${this@ControlRealTimeManager.forwardTipMinute}分钟 弹出提醒框")
                    advancedFlag = true
                }
            }?.runCatching { show() } ?: return false
        return true
    }

    /**
     * Skipped activities leave any running state untouched. For other activities the order
     * matters: clearing stopFlag lets startWork proceed, the generation bump makes IO work queued
     * for an earlier resume drop out, and cancel removes the old timer before a new loop starts.
     */
    fun onResume(activity: Activity) {
        log("onResume(${activity.actName()})")
        if (this.isSkip(activity)) return
        log("${activity.actName()} 开始实时监听管控")
        stopFlag = false
        workGeneration++
        cancel()
        startWork(activity)
    }

    fun onPause(activity: Activity? = null) {
        log("onPause(${activity?.actName() ?: ""}) 停止实时监控管控")
        this.stop()
    }

    private fun getControlData(activity: Activity): TimeControl? {
        val packageName = activity.packageName
        return ControlManager.getControlData(ControlReq(activity, packageName), forwardTipMinute)
    }

    /**
     * Returns at once when stopped. Otherwise it snapshots the generation, so a task that reaches
     * the IO thread after another resume is discarded instead of running a second loop.
     */
    internal fun startWork(activity: Activity) {
        if (checkIsStop()) return
        val generation = workGeneration
        threadScheduler.runIo {
            if (generation != workGeneration) return@runIo
            handleControl(activity)
        }
    }

    /**
     * Every outcome either ends the loop (showControl with true stops it) or schedules one further
     * startWork through startDelay.
     */
    private fun handleControl(activity: Activity) {
        val generation = workGeneration
        runCatching {
            log("开始获取下一次管控数据 activity：${activity.actName()}")
            val timeControl = getControlData(activity)
            log("获取成功 timeControl：$timeControl")
            // Fetching may take time. A pause or a newer resume during the fetch makes this result
            // stale, so nothing is shown or rescheduled.
            if (this.checkIsStop() || generation != workGeneration) return@runCatching
            if (timeControl == null) {
                log("没有获取到管控数据，开始计算延迟时间")
                // The floor keeps retries at least 1000ms apart even if a delay model returns zero
                // or a negative value for null. With the default MaxDelayModel the delay is
                // 60000ms.
                val delayTime = this.computationDelayTime(null).coerceAtLeast(1000L)
                log("没有获取到管控数据，启用 延迟${delayTime}ms 后再次检测")
                this.startDelay(delayTime, activity)
            } else {
                if (timeControl.isEnable()) {
                    log("处于管控中，直接结束")
                    this@ControlRealTimeManager.showControl(true, timeControl, activity)
                } else {
                    // This class only ever sets advancedFlag to true, so the advance reminder
                    // appears at most once unless the public flag is reset elsewhere.
                    if (!advancedFlag) {
                        log("检查是否需要提前 ${forwardTipMinute}分钟 提醒")
                        if (timeControl.isInForward(expectMin = forwardTipMinute)) {
                            log("处于 ${forwardTipMinute}分钟 弹出提醒框")
                            advancedFlag = true
                            this@ControlRealTimeManager.showControl(false, timeControl, activity)
                        }
                    }
                    log("开始计算延迟时间")
                    // Example with the default model: a beginTime 25s away gives 25000. A
                    // beginTime 5 minutes away gives 300000, capped to 60000, so the loop
                    // re-checks every minute until it gets close. A beginTime already past gives a
                    // negative value.
                    val delayTime = this.computationDelayTime(timeControl)
                    log("延迟时间 time = $delayTime")
                    // Zero or a negative value means the control period has begun, so the blocking
                    // dialog is shown and the loop stops.
                    if (delayTime <= 0) {
                        log("延迟时间小于0 直接弹出管控弹窗，并且退出")
                        this.showControl(true, timeControl, activity)
                    } else {
                        this.startDelay(delayTime, activity)
                    }
                }
            }
        }.onFailure {
            log("检查管控调用：失败 (activity=${activity.actName()}),error：${it.message}")
            it.printStackTrace()
            // A stale loop's failure is not retried. Only the current generation reschedules,
            // again at least 1000ms later.
            if (generation != workGeneration) return@onFailure
            val delayTime = this.computationDelayTime(null).coerceAtLeast(1000L)
            log("启用 延迟${delayTime}ms 后再次检测")
            this.startDelay(delayTime, activity)
        }
    }

    private fun computationDelayTime(timeControl: TimeControl?): Long {
        return delayModel.computationTime(timeControl) { log(it) }
    }

    /**
     * The timer fires on the main handler and re-enters startWork, which hops back to the IO
     * thread. Nothing is scheduled when the loop is already stopped.
     */
    private fun startDelay(time: Long, activity: Activity) {
        log("开始延迟任务  time: ${time}ms, activity: ${activity.actName()}")
        checkIsStop {
            currentCancelable = threadScheduler.startDelay(time) {
                startWork(activity)
            }
        }
    }

    /**
     * Stopping happens on the calling thread before the dialog is posted, so no further timer is
     * queued once a blocking control is shown. An advance reminder (isControl false) leaves the
     * loop running.
     */
    private fun showControl(
        isControl: Boolean,
        timeControl: TimeControl,
        activity: Activity,
        forwardTipMinute: Int = this.forwardTipMinute,
    ) {
        log(
            "显示管控弹框->是否处于管控中:${isControl} timeControl = $timeControl, " +
                "activity = ${activity.actName()}, forwardTipMinute = $forwardTipMinute"
        )
        if (isControl) {
            log("处于管控中，停止检测任务")
            stop()
        }
        // Dialog creation and show run on the main thread. By then the activity may already be
        // destroyed, hence the check below.
        this@ControlRealTimeManager.threadScheduler.runMain {
            val packageName = activity.packageName
            val dialog = ControlManager.createControlDialog(
                activity,
                packageName,
                forwardTipMinute,
                timeControl,
                createControlCall(activity, timeControl)
            )
            if (dialog == null) {
                log("构建dialog为null，不显示")
                return@runMain
            }
            // Failures in show() are logged and swallowed, so the posted task does not throw on
            // the main looper.
            if (!isActivityDestroyed(activity)) {
                val result = runCatching { dialog.show() }
                    .onFailure {
                        log("显示管控弹窗：失败 (timeControl=$timeControl),error：${it.message}")
                        it.printStackTrace()
                    }
                if (result.isSuccess) {
                    log("显示管控弹框：成功 (timeControl=$timeControl)")
                }
            } else {
                log("当前activity(${activity.actName()})处于销毁中，不显示")
            }
        }
    }

    private fun isActivityDestroyed(activity: Activity): Boolean {
        return activity.isDestroyed
    }

    /**
     * Each button notifies the activity first if it is a ControlRealTimeCallBack, then the global
     * callback set through setControlCallBack, if there is one.
     */
    private fun createControlCall(activity: Activity, timeControl: TimeControl): ControlDialog.ControlCallBack {
        return object : ControlDialog.ControlCallBack {
            override fun onSure() {
                log("用户点击（${activity.actName()}） onSure")
                if (activity is ControlRealTimeCallBack) {
                    log("${activity.actName()} 实现ControlRealTimeCallBack 回调 onSure")
                    activity.onSure(activity, timeControl)
                }
                controlRealTimeCallBack?.apply {
                    log("回调全局（controlRealTimeCallBack）onSure")
                    onSure(activity, timeControl)
                }
            }

            override fun onExit() {
                log("用户点击（${activity.actName()}） onExit")

                if (activity is ControlRealTimeCallBack) {
                    log("${activity.actName()} 实现ControlRealTimeCallBack 回调 onExit")
                    activity.onExit(activity, timeControl)
                }
                controlRealTimeCallBack?.apply {
                    log("回调全局（controlRealTimeCallBack）onExit")
                    onExit(activity, timeControl)
                }
            }
        }
    }

    /**
     * The skipClass match uses the exact runtime class, so subclasses of a listed activity are not
     * skipped unless they are listed too.
     */
    private fun isSkip(activity: Activity): Boolean {
        return when {
            activity is SkipCheckControl -> {
                log("activity：${activity.actName()} 实现了 SkipCheckControl 直接跳过")
                true
            }
            skipClass.contains(activity.javaClass) -> {
                log("activity：${activity.actName()} 属于跳过界面")
                true
            }
            else -> false
        }
    }

    private val isStop: Boolean get() = stopFlag

    /**
     * Runs block only when not stopped. The return value tells callers whether to bail out.
     */
    private fun checkIsStop(block: (() -> Unit)? = null): Boolean {
        return if (isStop) {
            log("已经停止了，不需要继续执行")
            true
        } else {
            block?.invoke()
            false
        }
    }

    private fun stop() {
        log("停止当前任务")
        stopFlag = true
        cancel()
    }

    /**
     * Only removes a timer that has not fired yet. An IO task already running is filtered out by
     * workGeneration and stopFlag instead.
     */
    private fun cancel() {
        currentCancelable?.apply {
            log("取消上一次或者当前任务")
            cancel()
        }
        currentCancelable = null
    }


    override fun onActivityStarted(activity: Activity) {
        //do nothing
    }

    override fun onActivityDestroyed(activity: Activity) {
        //do nothing
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        //do nothing
    }

    override fun onActivityStopped(activity: Activity) {
        //do nothing
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        //do nothing
    }

    /**
     * Defaults: no skipped activities, a 2-minute advance warning, a 60000ms cap and 60000ms error
     * retry, and DefThreadScheduler.
     */
    data class Config(
        val skipClass: List<Class<*>> = mutableListOf(),
        val forwardTipMinute: Int = FORWARD_TIP_MINUTE,
        val delayModel: DelayModel = DelayModel.MaxDelayModel(DELAY_TIME_MAX, DELAY_TIME_ERROR),
        val threadScheduler: ThreadScheduler = DefThreadScheduler()
    )

    interface SkipCheckControl

    abstract class ControlRealTimeCallBack {
        /**
         * 当用户点击退出
         */
        abstract fun onExit(activity: Activity, timeControl: TimeControl)
        open fun onSure(activity: Activity, timeControl: TimeControl) {
            //do nothing
        }
    }

    interface DelayModel {
        /**
         * 根据当前管控内容，计算出应该应用程序应该
         * 在多久之后再次检查本应用管控情况
         * @param timeControl 当前管控内容
         * 以下情况为空
         * 1.程序不属于管控内容之内
         * 2.获取管控数据出错
         */
        fun computationTime(timeControl: TimeControl?, log: (String) -> Unit): Long

        data class MaxDelayModel(
            val maxDelayTime: Long,
            val errorDelayTime: Long
        ) : DelayModel {
            /**
             * Null control data (app not controlled, or fetch error) gets the fixed
             * errorDelayTime. Otherwise the result is the time until beginTime, capped at
             * maxDelayTime, in milliseconds from System.currentTimeMillis.
             */
            override fun computationTime(timeControl: TimeControl?, log: (String) -> Unit): Long {
                if (timeControl == null) {
                    return errorDelayTime
                }
                val currentTime = System.currentTimeMillis()
                val beginTime = timeControl.beginTime
                log("currentTime：$currentTime (${formatDateFull(currentTime)})")
                log("beginTime：$beginTime  (${formatDateFull(beginTime)})")
                return (beginTime - currentTime).coerceAtMost(maxDelayTime)
            }
        }
    }

    class DefThreadScheduler : ThreadScheduler {
        private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
        /**
         * A lazily created pool of two threads that all IO work from every loop shares.
         */
        private val executorService: ExecutorService by lazy { Executors.newFixedThreadPool(2) }

        /**
         * A rejected submission is only logged. That ends the checking loop, since no retry is
         * scheduled.
         */
        override fun runIo(block: () -> Unit) {
            runCatching {
                executorService.submit(Runnable(block))
            }.onFailure {
                log("DefThreadScheduler runIo 失败 ({${it.message}})")
            }
        }

        /**
         * The returned Cancelable removes exactly this runnable from the main handler if it has
         * not run yet.
         */
        override fun startDelay(time: Long, block: () -> Unit): ThreadScheduler.Cancelable {
            val runnable = Runnable { block() }
            mainHandler.postDelayed(runnable, time)
            return object : ThreadScheduler.Cancelable {
                override fun cancel() {
                    mainHandler.removeCallbacks(runnable)
                }
            }
        }

        override fun runMain(block: () -> Unit) {
            mainHandler.post { block() }
        }

    }

    interface ThreadScheduler {

        fun runIo(block: () -> Unit)
        fun startDelay(time: Long, block: () -> Unit): Cancelable
        fun runMain(block: () -> Unit)
        interface Cancelable {
            fun cancel()
        }
    }

    companion object {
        private const val DELAY_TIME_MAX = 60000L
        private const val TAG = "ControlRealTimeManager"
        private const val DELAY_TIME_ERROR = 60000L //获取控制时间出错了，默认1分钟后再次获取
        private const val FORWARD_TIP_MINUTE = 2

        private fun log(msg: String) {
            LogUtils.d(TAG, msg)
        }

        private fun formatDateFull(date: Long): String {
            // Builds a new formatter per call, using the default locale and time zone. Any failure
            // gives an empty string, and the result is used only in logs.
            return runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(date)) }.getOrDefault("")
        }

        private fun Activity.actName(): String {
            return this::class.java.simpleName
        }

        /**
         * The single instance is created on the first get() under a lock, since the constructor is
         * private.
         */
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ControlRealTimeManager() }

        @JvmStatic
        fun get(): ControlRealTimeManager = instance

    }

}
