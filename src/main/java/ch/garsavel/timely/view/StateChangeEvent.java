/*
 * Event built by StateNotifier for one page selection. Unlike the index event, it passes the
 * caller's flag through to each listener along with the position.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.util.Dispatcher;

/**
 * Page selected event that carries the page's flag.
 */
final class StateChangeEvent extends Dispatcher {
    final StateNotifier owner;
    final boolean isDay;
    final int position;

    StateChangeEvent(StateNotifier owner, int position, boolean isDay) {
        super(owner);
        this.owner = owner;
        this.position = position;
		this.isDay = isDay;
	}

	/**
	 * The stored isDay value is handed over unchanged, so listeners receive whatever flag the
	 * notifier was given.
	 */
	@Override
	public final void dispatch(Object listener) {
        ((SamplingPageListener)listener).onPageSelected(position, isDay);
	}	
}
