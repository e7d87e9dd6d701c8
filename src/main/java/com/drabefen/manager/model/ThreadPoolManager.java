/*
 * Process-wide singleton around a cached thread pool. execute hands each runnable to the pool,
 * which reuses idle threads and creates new ones as needed, with no bound on the thread count.
 */
package com.drabefen.manager.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局线程池，用于不该阻塞主线程的文件与网络工作。
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
