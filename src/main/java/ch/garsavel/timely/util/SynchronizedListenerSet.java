/*
 * Serialises register and unregister on a private lock, so concurrent adds and removes do not
 * interleave; notifyObservers does not take this lock.
 */
package ch.garsavel.timely.util;

public class SynchronizedListenerSet<T> extends WeakListenerSet<T> {
    private final Object lock = new Object();

    protected SynchronizedListenerSet() {
        super();
    }

    public final void addSynchronized(T observer) {
        synchronized (lock) {
            super.register(observer);
        }
    }

    public final void removeSynchronized(T observer) {
        synchronized (lock) {
            super.unregister(observer);
        }
    }
}
