/*
 * Per-observer callback that WeakListenerSet.notifyObservers calls once for each registered
 * observer.
 */
package ch.garsavel.timely.util;

public abstract class Dispatcher<T> {
    final WeakListenerSet<T> registry;

    protected Dispatcher(WeakListenerSet<T> registry) {
        this.registry = registry;
    }

    public abstract void dispatch(T observer);
}
