package com.zalnerex.service.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the service pool's threads ("zalnerex-service-N") and keeps them from holding the
 * process open.
 */
public class ServiceThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        // Numbering starts at 1 and is per factory, so two factories both make a thread named
        // "zalnerex-service-1".
        Thread thread = new Thread(r, "zalnerex-service-" + count.incrementAndGet());
        // Daemon threads never keep the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    }
}
