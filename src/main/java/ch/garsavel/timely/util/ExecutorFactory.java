/*
 * Builds single-thread executors whose threads are named and run at lowest priority;
 * serialExecutor is one such executor, created at class load and shared.
 */
package ch.garsavel.timely.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorFactory {
    public static final Executor serialExecutor;

    static {
        serialExecutor = newNamedExecutor("SerialExecutor");
    }

    public static ExecutorService newNamedExecutor(String name) {
        return Executors.newSingleThreadExecutor(new NamedThreadFactory(name));
    }
}
