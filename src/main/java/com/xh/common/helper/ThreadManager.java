package com.xh.common.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small pool for the background work of the Q&A and class-record screens.
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();
    /**
     * At most three tasks run at once, and more wait in the queue. This class never shuts the pool
     * down.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
