/*
 * Shows a release-note dialog for the app's current version, both automatically as activities come
 * and go and on explicit request. After init registers the object, each resume of a non-skipped
 * activity clears the stop flag, cancels any pending task and schedules a delayed check, while
 * each pause sets the flag and cancels again. Release notes are fetched through DataLoader with an
 * HTTP callback, and the dialog is built on the main thread through the configured
 * ThreadScheduler. When the user confirms a normal reminder, the version is recorded as reminded,
 * which gates later background checks.
 */
package com.zalnerex.service.upgrade

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.xh.xhcore.common.data.XmData
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.XHAppUtil
import com.zalnerex.service.control.ControlRealTimeManager
import com.zalnerex.service.control.TimeControl
import com.zalnerex.service.upgrade.loader.DataLoader
import com.zalnerex.service.upgrade.view.ReminderDialog
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Only the resumed and paused callbacks do any work; all other lifecycle callbacks are empty.
 */
object ReleaseNoteReminder : Application.ActivityLifecycleCallbacks {

    /**
     * Handle to the pending delayed task; cancel() cancels it and clears it, so at most one handle
     * is held at a time.
     */
    private var currentCancelable: ThreadScheduler.Cancelable? = null
    /**
     * Points to the last dialog built by resetDialog, held weakly so this process-wide singleton
     * does not keep the dialog or its context reachable.
     */
    private var reminderDialogWeakReference: WeakReference<ReminderDialog>? = null
    /**
     * Holds the defaults until init replaces it; the scheduler, skip list and delay model below
     * read through to it on every access.
     */
    private var config: Config = Config()
    /**
     * Starts true, so nothing runs before the first resume; it is volatile so a write from the
     * lifecycle thread is seen by checkIsStop on any thread.
     */
    @Volatile
    private var stopFlag = true

    internal val threadScheduler: ThreadScheduler
        get() = config.threadScheduler
    private val skipClass: List<Class<*>>
        get() = config.skipClass
    private val delayModel: ControlRealTimeManager.DelayModel
        get() = config.delayModel

    /**
     * 初始化
     * @param context application
     * @param config
     */
    @JvmOverloads
    fun init(context: Application, config: Config = Config()): ReleaseNoteReminder {
        LogUtils.d(
            TAG,
            "初始化->context: $context ,config：$config"
        )
        // The config is stored before registering, so the first lifecycle callback already uses
        // the new scheduler and skip list.
        this.config = config
        context.registerActivityLifecycleCallbacks(this)
        return this
    }

    /**
     * 主动校验并且显示变更日志
     * @param context Activity
     */
    fun checkAndShow(context: Activity) {
        val userInfo = XmData.getUser()
        // Without a logged-in user, only a login prompt is shown and no request is made.
        if (userInfo == null) {
            Toast.makeText(context, "请登录", Toast.LENGTH_LONG).show()
            return
        }
        val packageName = context.packageName
        val versionCode = XHAppUtil.getVersionCode()
        val userId = userInfo.userId
        // Unlike checkInBackground, this path requests the note without first comparing it to the
        // last reminded version.
        reqReleaseNote(userId, packageName, versionCode, CheckAndShowCallBack(context, userInfo, packageName))
    }


    /**
     * 显示历史变更日志
     */
    @JvmStatic
    fun showVersionHistoryList(context: Activity) {
        val userInfo = XmData.getUser()
        if (userInfo == null) {
            Toast.makeText(context, "请登录", Toast.LENGTH_LONG).show()
            return
        }
        val packageName = context.packageName
        val versionCode = XHAppUtil.getVersionCode()
        val userId = userInfo.userId
        reqReleaseNote(userId, packageName, versionCode, object : XHRequestCallBack.HttpCallBack<ReleaseNote?> {
            override fun success(data: ReleaseNote?) {
                // A null note is ignored silently, and a failure shows a toast.
                if (data != null) {
                    // Passing true makes the dialog prefer the history URL and skips marking the
                    // version as reminded on confirm.
                    tryShowReleaseNote(context, userInfo.userId, packageName, data, true)
                }
            }

            override fun failed(code: Int, msg: String?) {
                Toast.makeText(context, "获取应用更新说明失败", Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun onActivityResumed(activity: Activity) {
        onResume(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        onPause(activity)
    }
    private fun onResume(activity: Activity) {
        if (isSkip(activity)) {
            return
        }
        LogUtils.d(
            TAG,
            "${actName(activity)} 开始实时监听"
        )
        // The flag is cleared before startDelay so its checkIsStop passes, and cancel drops the
        // task left by the previous activity.
        stopFlag = false
        cancel()
        // The check runs 1500 ms after the resume unless a pause cancels it first.
        startDelay(1_500L, activity)
    }

    private fun onPause(activity: Activity? = null) {
        LogUtils.d(
            TAG,
            "onPause(${if (activity == null) "" else actName(activity)}) 停止实时监控"
        )
        stop()
    }


    private fun stop() {
        LogUtils.d(TAG, "停止当前任务")
        stopFlag = true
        cancel()
    }

    private fun tryShowReleaseNote(
        activity: Activity,
        userId: Long,
        packageName: String,
        data: ReleaseNote,
        showHistoryTips: Boolean = false
    ) {
        // Dialog work always goes through runMain, because callers may be on a network or IO
        // thread.
        threadScheduler.runMain(TryShowReleaseNoteAction(activity, userId, packageName, data, showHistoryTips))
    }

    @JvmStatic
    @JvmOverloads
    internal fun createReminderDialog(
        context: Context,
        userId: Long,
        packageName: String,
        data: ReleaseNote,
        showHistoryTips: Boolean = false
    ): ReminderDialog {
        val currentDialog = resetDialog(context, object : ReminderDialog.CallBack {
            override fun onSure() {
                // Only a normal reminder records the version; viewing history leaves the state
                // untouched, so a pending reminder can still appear later.
                if (!showHistoryTips) {
                    markReminded(userId, packageName, data)
                }
            }
        })
        // With showHistoryTips true and historyUrl null, this falls back to url; with
        // showHistoryTips false, url is used even when historyUrl is set.
        currentDialog
            .setContent(if (showHistoryTips) data.historyUrl ?: data.url else data.url)
            .setIsBlur(true)
        return currentDialog
    }

    private fun resetDialog(context: Context, callBack: ReminderDialog.CallBack): ReminderDialog {
        val currentDialog = reminderDialogWeakReference?.get()
        if (currentDialog != null) {
            if (currentDialog.isShowing) {
                val dialogContext = currentDialog.context
                // The old dialog is dismissed only while its Activity is not finishing; a dialog
                // on a finishing Activity is left alone and is simply forgotten.
                if (dialogContext is Activity && !dialogContext.isFinishing) {
                    currentDialog.dismiss()
                }
            }
        }
        val newDialog = ReminderDialog(context, callBack)
        // The old reference is replaced either way, so only the newest dialog can be dismissed by
        // the next call.
        reminderDialogWeakReference = WeakReference(newDialog)
        return newDialog
    }

    private fun reqReleaseNote(
        userId: Long, packageName: String, versionCode: Int,
        callback: XHRequestCallBack.HttpCallBack<ReleaseNote?>
    ) {
        DataLoader.syncRemoteData(userId, packageName, versionCode, callback)
    }

    private fun markReminded(userId: Long, packageName: String, data: ReleaseNote) {
        DataLoader.updateReminded(userId, packageName, data, null)
    }

    internal fun getLatestReminderVersion(context: Activity): Int {
        return DataLoader.getLastReminderVersionCode(context)
    }

    internal fun actName(activity: Activity) = activity::class.java.simpleName

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityPreStarted(activity: Activity) {
    }

    override fun onActivityPostStarted(activity: Activity) {
    }

    override fun onActivityPreResumed(activity: Activity) {
    }

    override fun onActivityPostResumed(activity: Activity) {
    }

    override fun onActivityPrePaused(activity: Activity) {
    }

    override fun onActivityPostPaused(activity: Activity) {
    }

    override fun onActivityPreStopped(activity: Activity) {
    }

    override fun onActivityPostStopped(activity: Activity) {
    }

    override fun onActivityPreSaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityPostSaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityPreDestroyed(activity: Activity) {
    }

    override fun onActivityPostDestroyed(activity: Activity) {
    }

    internal fun startWork(activity: Activity) {
        // Stops early when a pause arrived after the task was scheduled; otherwise StartWorkAction
        // runs on the IO side.
        if (checkIsStop()) {
            return
        }
        threadScheduler.runIo(StartWorkAction(activity))
    }

    internal fun checkInBackground(activity: Activity) {
        val userInfo = XmData.getUser()
        // A missing user simply ends the check here, with no toast, since this path is not started
        // by the user.
        if (userInfo != null) {
            val packageName = activity.packageName
            val versionCode = XHAppUtil.getVersionCode()
            val lastReminderVersionCode = getLatestReminderVersion(activity)
            // For example, a last reminded version of 41 and a current version of 42 triggers a
            // request, while 42 and 42 does nothing.
            if (lastReminderVersionCode < versionCode) {
                val userId = userInfo.userId
                reqReleaseNote(
                    userId,
                    packageName,
                    versionCode,
                    CheckInBackgroundCallBack(activity, versionCode, userInfo, packageName)
                )
            }
        }
    }

    internal fun startDelay(time: Long, activity: Activity) {
        LogUtils.d(
            TAG,
            "开始延迟任务  time: ${time}ms, activity: ${actName(activity)}"
        )
        // StartDelayAction runs only when the reminder is not stopped; the boolean result is
        // ignored here.
        checkIsStop(StartDelayAction(time, activity))
    }

    private fun cancel() {
        currentCancelable?.let {
            LogUtils.d(TAG, "取消上一次或者当前任务")
            it.cancel()
        }
        // Cleared even when nothing was pending, so a later cancel never cancels the same handle
        // twice.
        currentCancelable = null
    }


    private fun isSkip(activity: Activity): Boolean {
        // An activity that implements SkipCheckControl is skipped regardless of the configured
        // list.
        if (activity is ControlRealTimeManager.SkipCheckControl) {
            LogUtils.d(
                TAG,
                "activity：${actName(activity)} 实现了 SkipCheckControl 直接跳过"
            )
            return true
        }
        // contains compares exact classes, so a subclass of a listed activity is not skipped.
        val result = skipClass.contains(activity::class.java)
        if (result) {
            LogUtils.d(TAG,"activity：${actName(activity)} 属于跳过界面")
        }
        return result
    }

    private val isStop: Boolean
        get() = stopFlag

    /**
     * Returns true and skips block when stopped; otherwise runs block at once on the calling
     * thread and returns false.
     */
    private fun checkIsStop(block: (() -> Unit)? = null): Boolean {
        return if (isStop) {
            LogUtils.d(TAG, "已经停止了，不需要继续执行")
            true
        } else {
            block?.invoke()
            false
        }
    }

    internal fun isActivityDestroyed(activity: Activity): Boolean {
        return activity.isDestroyed
    }

    internal fun computationDelayTime(timeControl: TimeControl?): Long {
        // The configured delay model turns the server's TimeControl, possibly null, into a delay
        // in the unit that startDelay uses.
        return delayModel.computationTime(timeControl, DelayTimeTransform)
    }

    /**
     * Each default Config() builds its own DefThreadScheduler, so scheduler state is not shared
     * between two configs.
     */
    data class Config(
        val skipClass: List<Class<*>> = mutableListOf(),
        val delayModel: ControlRealTimeManager.DelayModel = ControlRealTimeManager.DelayModel.MaxDelayModel(60_000L, 60_000L),
        val threadScheduler: ThreadScheduler = DefThreadScheduler(),
    )

    interface ThreadScheduler {
        /**
         * 执行异步（IO）任务
         * @param block () -> Unit
         */
        fun runIo(block: () -> Unit)

        /**
         * 执行主线程任务
         * @param block () -> Unit
         */
        fun runMain(block: () -> Unit)

        /**
         * 延迟指定时间后执行
         * @param time Long
         * @param block () -> Unit
         * @return Cancelable
         */
        fun startDelay(time: Long, block: () -> Unit): Cancelable

        interface Cancelable {
            /**
             * 取消执行
             *
             */
            fun cancel()
        }
    }

    class DefThreadScheduler : ThreadScheduler {
        /**
         * Both are created lazily on first use, so a scheduler that is only constructed starts no
         * thread and allocates no handler.
         */
        private val mainHandler by lazy(MainHandlerInitializer)
        private val executorService: ExecutorService by lazy(ExecutorServiceInitializer)

        override fun runIo(block: () -> Unit) {
            kotlin.runCatching {
                // Any exception thrown by submit is logged instead of reaching the caller.
                executorService.submit(Runnable(block))
            }.onFailure {
                LogUtils.d(
                    TAG,
                    "DefThreadScheduler runIo 失败 ({${it.message}})"
                )
            }
        }

        override fun startDelay(time: Long, block: () -> Unit): ThreadScheduler.Cancelable {
            // The same Runnable instance is posted and later removed; removeCallbacks matches by
            // identity, so wrapping block again would not cancel it.
            val runnable = Runnable(block)
            mainHandler.postDelayed(runnable, time)
            return object : ThreadScheduler.Cancelable {
                override fun cancel() {
                    mainHandler.removeCallbacks(runnable)
                }
            }
        }

        override fun runMain(block: () -> Unit) {
            // Not cancelable: once posted, the block always runs unless the main looper quits.
            mainHandler.post(block)
        }
    }

    private const val TAG = "ReleaseNoteReminder"

    internal object MainHandlerInitializer : () -> Handler {
        override fun invoke(): Handler = Handler(Looper.getMainLooper())
    }


    internal object ExecutorServiceInitializer : () -> ThreadPoolExecutor {
        /**
         * The queue is unbounded, so ThreadPoolExecutor never grows beyond its single core thread
         * and IO tasks run one at a time in submission order.
         */
        override fun invoke() = ThreadPoolExecutor(
            1, 2, 15, TimeUnit.SECONDS,
            LinkedBlockingQueue<Runnable>(),
            ThreadFactory {
                Thread(it, "xh-release-note-thread")
            }, RejectedExecutionHandler { r, executor ->
                LogUtils.d(TAG, "ThreadPoolExecutor 被拒绝了")
            }
        )
    }

}
