/*
 * Starts tasks on AsyncTask's thread pool, so they can run in parallel.
 */
package com.qualara.mobilesdk.utils;

import android.os.AsyncTask;

public class CommonUtils {

    @SafeVarargs
    public static <P> void executeAsyTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
