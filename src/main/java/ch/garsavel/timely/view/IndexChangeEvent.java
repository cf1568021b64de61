/*
 * Event built by ClockTicker for one page position. It hands that position to each listener,
 * always with the flag set to false.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.util.Dispatcher;

final class IndexChangeEvent extends Dispatcher {
    final ClockTicker owner;
    final int position;

    IndexChangeEvent(ClockTicker owner, int position) {
        super(owner);
        this.owner = owner;
        this.position = position;
	}

	/**
	 * Each listener is cast to SamplingPageListener, so any other listener type fails here with a
	 * ClassCastException.
	 */
	@Override
	public final void dispatch(Object listener) {
        ((SamplingPageListener)listener).onPageSelected(position, false);
	}	
}
