package com.zenbefen.android.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {

    /**
     * Runs task now and then every periodMillis on a thread of its own, until the returned
     * executor is shut down.
     */
    public static ScheduledExecutorService executeScheduleAtFixedRate(Runnable task, long periodMillis) {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(task, 0, periodMillis, TimeUnit.MILLISECONDS);
        return executor;
    }
}
