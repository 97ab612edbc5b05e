/*
 * Supplies a new cached thread pool on each call, as a () -> ExecutorService function.
 */
package com.zalnerex.service.upgrade

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object DefThreadSchedulerExecutorService: () -> ExecutorService {

    override fun invoke(): ExecutorService {
        return Executors.newCachedThreadPool()
    }

}
