/*
 * Abstract base View for the clock screens. It holds the state a host assigns through setters: the
 * background colour sampler, the day-dream flag and the view pager position. The twoPane flag is
 * written directly by a subclass in this package. Concrete clocks supply the padding and height
 * factors used for layout.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.background.ColorProvider;

/**
 * Base view class for clock views.
 */
public abstract class BaseDigitalClock extends View {
	public BaseDigitalClock(Context context) {
		this(context, null);
	}

	public BaseDigitalClock(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseDigitalClock(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
	}

	protected ColorProvider colorSampler;

	public void setColorSampler(ColorProvider sampler) {
		this.colorSampler = sampler;
	}

	/**
	 * Returning false tells the framework this view has no overlapping content, so alpha changes
	 * can be drawn without an offscreen layer.
	 */
	@Override
	public boolean hasOverlappingRendering() {
		return false;
	}

	protected boolean dayDream;

	public void setIsDayDream(boolean dayDream) {
		this.dayDream = dayDream;
	}

	/**
	 * Read from the static defaultPosition when the instance is created, so changing that static
	 * later only affects clocks created afterwards.
	 */
	protected float viewPagerPosition = defaultPosition;

	public float getViewPagerPositionAbsolute() {
		return viewPagerPosition;
	}

	public final void setViewPagerPosition(float viewPagerPosition) {
		this.viewPagerPosition = viewPagerPosition;
	}

	public abstract float getContainerPaddingPartialTop();

	public abstract float getContainerPaddingPartialBottom();

	public abstract int getNextAlarmPaddingCorrection();

	public abstract float getHeightPositionFactor();

	/**
	 * Shared by all clocks and not final; it only seeds the position of new instances.
	 */
	public static int defaultPosition = 1;
	// Package scope: DigitalClockView_ assigns it directly.
	boolean twoPane;
}
