package com.xh.photoplus.common.thread

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Makes the pool threads of the photo module, named "<name>-<n>", and knows its own threads.
 */
class DefaultFactory(private val name: String) : ThreadFactory {

    private val count = AtomicInteger(0)
    private val group: ThreadGroup = ThreadGroup(name)

    override fun newThread(r: Runnable): Thread {
        return Thread(group, r, name + "-" + count.incrementAndGet()).apply {
            isDaemon = false
            priority = Thread.NORM_PRIORITY
        }
    }

    /** True when [thread] was made by this factory. */
    fun owns(thread: Thread): Boolean = thread.threadGroup == group
}
