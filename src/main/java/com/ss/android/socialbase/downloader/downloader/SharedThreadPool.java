package com.ss.android.socialbase.downloader.downloader;

import java.util.concurrent.ExecutorService;

/**
 * Holds the download pool that the library's configuration shares. While none is set, each
 * scheduler runs its tasks on its own fixed pool.
 */
public class SharedThreadPool {
    private static volatile ExecutorService threadPool;

    public static ExecutorService getThreadPool() {
        return threadPool;
    }

    public static void setThreadPool(ExecutorService sharedThreadPool) {
        threadPool = sharedThreadPool;
    }
}
