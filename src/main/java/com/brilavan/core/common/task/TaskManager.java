/*
 * Runs submitted Runnables on a shared cached thread pool, which reuses idle threads and creates
 * new ones without limit as work piles up.
 */
package com.brilavan.core.common.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

// 后台任务执行
public class TaskManager {

    private static TaskManager instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "core-task");
            // Daemon threads do not keep the process alive for pending tasks; every worker carries
            // the same name, core-task.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void runProxy(Runnable runnable) {
        executor.execute(runnable);
    }
}
