package com.xh.photoplus.common.thread

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ThreadPoolExecutor
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * One thread pool seen three ways: as an executor, a coroutine dispatcher and an Rx scheduler.
 */
class PPThreadExecutorStub(private val executor: ThreadPoolExecutor) {

    val coroutineDispatcher: ExecutorCoroutineDispatcher by lazy { executor.asCoroutineDispatcher() }

    val rxScheduler: Scheduler by lazy { Schedulers.from(executor) }

    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }

    /** True when the caller runs on one of this pool's threads. */
    fun isOnThread(): Boolean {
        return (executor.threadFactory as? DefaultFactory)?.owns(Thread.currentThread()) ?: false
    }
}
