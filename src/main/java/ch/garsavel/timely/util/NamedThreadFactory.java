/*
 * Wraps the JDK default thread factory, naming threads prefix-1, prefix-2 and so on per factory
 * instance, and wraps each task in PriorityRunnable.
 */
package ch.garsavel.timely.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class NamedThreadFactory implements ThreadFactory {
    final String prefix;
    private final ThreadFactory delegate;
    private int nextId;

    NamedThreadFactory(String prefix) {
        this.prefix = prefix;
        delegate = Executors.defaultThreadFactory();
        nextId = 1;
    }

    @Override
    public final Thread newThread(Runnable task) {
        Thread thread = delegate.newThread(new PriorityRunnable(this, task));
        // Post-increment names the first thread of a ThemeCacheExecutor factory
        // ThemeCacheExecutor-1.
        thread.setName(prefix + "-" + nextId++);
        return thread;
    }
}
