/*
 * Runs icon load tasks from a blocking queue on a dedicated HandlerThread, so AppCache lookups
 * stay off the main thread, and signals results through the main-looper handler. The constructor
 * starts the thread and posts the loop task. Putting stopTask in the queue ends the loop.
 */
package com.fw.si.applock;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.BaseAdapter;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class AppIconLoader {
    public final Handler workerHandler;
    public final BlockingQueue<IconLoadTask> taskQueue = new LinkedBlockingQueue<>();
    public final BaseAdapter adapter;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final AppCache appCache;
    public final IconLoadTask stopTask = new StopLoaderTask(this);

    public AppIconLoader(BaseAdapter baseAdapter) {
        this.adapter = baseAdapter;
        // getInstance throws unless AppCache was initialized first.
        this.appCache = AppCache.getInstance();
        HandlerThread handlerThread = new HandlerThread("AppIconLoader");
        handlerThread.start();
        this.workerHandler = new Handler(handlerThread.getLooper());
        this.workerHandler.post(new LoaderLoopTask(this));
    }
}
