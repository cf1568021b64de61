package ch.garsavel.timely.view;

import ch.garsavel.timely.util.WeakListenerSet;

/**
 * Forwards each page selection to the registered listeners, always with the flag cleared.
 */
public final class ClockTicker extends WeakListenerSet<SamplingPageListener> implements SamplingPageListener {
    static ClockTicker sInstance;

    @Override
    public final void onPageSelected(int position, boolean isDateScreen) {
        // IndexChangeEvent stores only the position, so isDateScreen is dropped here and listeners
        // receive false.
        IndexChangeEvent event = new IndexChangeEvent(this, position);
        notifyObservers(event);
    }
}
