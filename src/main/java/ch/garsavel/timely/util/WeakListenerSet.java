/*
 * Holds observers as weak WeakHashMap keys, so registering does not keep them alive, and
 * notifyObservers hands each still-reachable observer to a Dispatcher.
 */
package ch.garsavel.timely.util;

import java.util.WeakHashMap;

public class WeakListenerSet<T> {
    private final WeakHashMap<T, Void> observers;

    protected WeakListenerSet() {
        observers = new WeakHashMap<T, Void>();
    }

    public final void register(T observer) {
        // Rejects only the set itself; a repeat registration collapses into one entry, with
        // duplicates judged by the observer's equals.
        if (observer == this) {
            throw new IllegalArgumentException("May not register recursively.");
        }
        observers.put(observer, null);
    }

    public final void unregister(T observer) {
        observers.remove(observer);
    }

    protected final void notifyObservers(Dispatcher<T> dispatcher) {
        for (T t : observers.keySet()) {
            dispatcher.dispatch(t);
        }
    }
}
