/*
 * Runs onPreExecute on the calling thread, then doInBackground on a shared cached thread pool, and
 * posts the result to onPostExecute on the main looper.
 */
package com.weldeno.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台执行doInBackground，结果在主线程交给onPostExecute
 */
public abstract class AbstractAsyncTask<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public void onPreExecute() {
    }

    public abstract T doInBackground();

    public void onPostExecute(T result) {
    }

    public void execute() {
        onPreExecute();
        // The handler is bound to the main looper, so execute may be called from any thread; if
        // doInBackground throws, nothing is posted.
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final T result = doInBackground();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
