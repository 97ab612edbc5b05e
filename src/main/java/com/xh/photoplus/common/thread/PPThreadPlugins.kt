/*
 * Gives the app one place to get threads: a main-thread coroutine scope, two lazily built pools
 * for requests and disk work, a main-looper Handler and a background HandlerThread. Each pool's
 * coroutine dispatcher, Rx Scheduler and Runnable helpers all come from one PPThreadExecutorStub.
 * The work thread starts when the object is first touched, while the pools are built only on first
 * use.
 */
package com.xh.photoplus.common.thread

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import io.reactivex.Scheduler
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 所有涉及到线程相关的操作都在这里完成
 */
object PPThreadPlugins {

    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()

    /**
     * SupervisorJob keeps one failing child from cancelling the others, and Main.immediate runs a
     * launch body at once when already on the main thread.
     */
    val myScope: MyCoroutineScope = MyCoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    class MyCoroutineScope(override val coroutineContext: CoroutineContext) : CoroutineScope {

        fun launchInIO(block: suspend CoroutineScope.() -> Unit): Job {
            return launch(PPThreadPlugins.ioDispatcher) { block() }
        }

        fun launchInRequest(block: suspend CoroutineScope.() -> Unit): Job {
            return launch(PPThreadPlugins.requestDispatcher) { block() }
        }
    }

    /**
     * Built once on first access, even when several threads ask at the same time, with CPU_COUNT
     * core threads, for example 8 on an eight-core device.
     */
    private val requestExecutorStub: PPThreadExecutorStub by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        //供请求使用
        PPThreadExecutorStub(
                ThreadPoolExecutor(
                        CPU_COUNT,
                        CPU_COUNT * 2,
                        30L,
                        TimeUnit.SECONDS,
                        LinkedBlockingQueue(),
                        DefaultFactory("photo_plus_request")
                )
        )
    }

    val requestDispatcher: ExecutorCoroutineDispatcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        requestExecutorStub.coroutineDispatcher
    }

    /**
     * One core and one max thread with an unbounded queue, so disk tasks run one at a time in the
     * order submitted.
     */
    private val ioExecutorStub: PPThreadExecutorStub by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        //供读写磁盘文件使用
        PPThreadExecutorStub(
                ThreadPoolExecutor(
                        1,
                        1,
                        3L,
                        TimeUnit.SECONDS,
                        LinkedBlockingQueue(),
                        DefaultFactory("photo_plus_io")
                )
        )
    }

    val ioDispatcher: ExecutorCoroutineDispatcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ioExecutorStub.coroutineDispatcher
    }

    @JvmStatic
    fun ioScheduler(): Scheduler {
        return ioExecutorStub.rxScheduler
    }

    @JvmStatic
    fun requestScheduler(): Scheduler {
        return requestExecutorStub.rxScheduler
    }

    @JvmStatic
    fun runInIoThread(runnable: Runnable) {
        ioExecutorStub.execute(runnable)
    }

    @JvmStatic
    fun isOnIOThread(): Boolean {
        return ioExecutorStub.isOnThread()
    }

    /**
     * 在主线程
     */
    @JvmStatic
    fun isOnMainThread(): Boolean {
        return Looper.getMainLooper().thread == Thread.currentThread();
    }

    private val uiHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun runInUIThread(runnable: Runnable, delay: Long = 0) {
        // Removing first means a Runnable posted twice runs once, at the last delay: posting r
        // with 500 and then with 100 leaves only the 100 ms post.
        uiHandler.removeCallbacks(runnable)
        uiHandler.postDelayed(runnable, delay)
    }

    fun removeUICallbacks(runnable: Runnable) {
        uiHandler.removeCallbacks(runnable)
    }

    @Volatile
    private var workThread = HandlerThread("photo_plus_work_thread")

    @Volatile
    private var workHandler: Handler

    init {
        // start() must come first because the looper only exists once the thread runs.
        workThread.start()
        workHandler = Handler(workThread.looper)
    }

    @JvmStatic
    fun removeWorkMessages(what: Int) {
        workHandler.removeMessages(what)
    }

    @JvmStatic
    fun sendWorkMessage(what: Int, delay: Long = 0) {
        // Follows the same replace-then-post rule as runInUIThread, keyed by the what code.
        removeWorkMessages(what)
        workHandler.sendEmptyMessageDelayed(what, delay)
    }

    @JvmStatic
    fun runInWorkThread(runnable: Runnable, delay: Long = 0) {
        // A runnable already queued on the work thread is dropped and scheduled again with the new
        // delay.
        workHandler.removeCallbacks(runnable)
        workHandler.postDelayed(runnable, delay)
    }

    @JvmStatic
    fun removeWorkCallbacks(runnable: Runnable) {
        workHandler.removeCallbacks(runnable)
    }


}
