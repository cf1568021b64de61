package ch.garsavel.timely.view;

import ch.garsavel.timely.util.WeakListenerSet;

/**
 * Forwards each page selection, including its flag, to the registered listeners.
 */
public final class StateNotifier extends WeakListenerSet<SamplingPageListener> implements SamplingPageListener {
    @Override
    public final void onPageSelected(int position, boolean isDateScreen) {
        // Unlike ClockTicker, the isDateScreen flag reaches each listener unchanged.
        StateChangeEvent event = new StateChangeEvent(this, position, isDateScreen);
        notifyObservers(event);
    }
}
