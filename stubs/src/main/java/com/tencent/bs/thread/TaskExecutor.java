// Stand-in for the update SDK's worker pool (Tencent's).
package com.tencent.bs.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final TaskExecutor sInstance = new TaskExecutor();
    private final ExecutorService mPool = Executors.newCachedThreadPool(r -> new Thread(r, "bs-task"));

    public static TaskExecutor get() {
        return sInstance;
    }

    public void exeOnSubThread(Runnable task) {
        mPool.execute(task);
    }
}
