package ch.garsavel.timely.view;

/**
 * Container for the animation state of a digit.
 */
final class DigitAnimation {
	final TimelyDigitalClock view;
	public DigitAnimation(TimelyDigitalClock view) {
		this.view = view;
		startTime = 0;
		endTime = 0;
		// Index 0 holds the start value and index 1 the end value.
		values = new int[2];
	}
	
	/**
	 * Clears only the timestamps; progress, values, label and running keep their last state.
	 */
	public final void reset() {
		startTime = 0;
		endTime = 0;
	}
	
	/**
	 * Normalized progress of the animation, in range [0, 1].
	 */
	float progress;
	
	/**
	 * Start and end values.
	 */
	int[] values;

    /**
	 * String value of the animated element.
	 */
	String label;
	
	/**
	 * Timestamp at which the animation starts.
	 */
	long startTime;
	/**
	 * Timestamp at which the animation ends.
	 */
	long endTime;
	/**
	 * True if an animation is currently running.
	 */
	boolean running;
	
	/**
	 * Returns the progress run through the clock's interpolator.
	 */
	final float getInterpolatedProgress() {
		// The interpolator belongs to the clock, so every digit of one clock uses the same easing.
		return view.interpolator.getInterpolation(progress);
	}
}
