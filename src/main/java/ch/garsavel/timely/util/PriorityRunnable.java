/*
 * Lowers the running thread to Android's lowest priority, then runs the wrapped task; the priority
 * stays set for the thread's later work.
 */
package ch.garsavel.timely.util;

import android.os.Process;

final class PriorityRunnable implements Runnable {
    final NamedThreadFactory factory;
    final Runnable task;

    PriorityRunnable(NamedThreadFactory factory, Runnable task) {
        this.factory = factory;
        this.task = task;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        task.run();
    }
}
