/*
 * Supplies one shared ThreadPoolExecutor for the service layer, created lazily by getInstance with
 * threads made by ServiceThreadFactory. All constructors are private, so getInstance is the only
 * way callers obtain the pool.
 */
package com.zalnerex.service.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ServiceThreadPoolExecutor extends ThreadPoolExecutor {

    private static ServiceThreadPoolExecutor INSTANCE;

    private ServiceThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,  TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }


    private ServiceThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    private ServiceThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    private ServiceThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,  TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    public static ServiceThreadPoolExecutor getInstance(){
        if(INSTANCE == null){
            // Cached-pool settings: there are no core threads, the maximum is unbounded, and a
            // SynchronousQueue holds no tasks. Each submit therefore either hands off to an idle
            // thread or starts a new one. Threads idle for 60 seconds exit, so a quiet pool
            // shrinks to zero threads.
            INSTANCE = new ServiceThreadPoolExecutor(0, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    new ServiceThreadFactory());
        }
        return INSTANCE;
    }



}
