package ch.garsavel.timely.view;

/**
 * Receives callbacks for the page currently selected.
 */
public interface SamplingPageListener {  
	/**
	 * ClockTicker always sends false for the flag; StateNotifier sends the real value.
	 */
	void onPageSelected(int pageSelected, boolean isBedtimeSelected);
}
