package com.ss.android.socialbase.downloader.i;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread after the pool with a running number, and makes it a daemon thread if asked.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String poolName;
    private final boolean daemon;
    private final AtomicInteger threadCount = new AtomicInteger();

    public NamedThreadFactory(String poolName, boolean daemon) {
        this.poolName = poolName;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, poolName + "-" + threadCount.incrementAndGet());
        thread.setDaemon(daemon);
        return thread;
    }
}
