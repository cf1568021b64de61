/*
 * Colour source for the minute digits. It converts the scheme to an animation index and samples
 * the background at the clock's coordinates. Then it applies the clock's minute colour rule and
 * returns the adjusted colour in a new result.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.scheme.ColorResult;
import ch.garsavel.timely.scheme.ColorSource;

final class MinuteColorSource implements ColorSource {
    final TimelyDigitalClock view;

    MinuteColorSource(TimelyDigitalClock view) {
        this.view = view;
    }

	@Override
    public final ColorResult sampleAt(int scheme) {
        scheme = TimelyDigitalClock.toAnimationIndex(scheme);

        int sampled = view.colorSampler.sampleColor(view.clockX, view.clockY, scheme);
        // The raw background sample is replaced by the minute-specific colour for the same
        // converted scheme.
        sampled = view.minuteColor(sampled, scheme);

        ColorResult result = new ColorResult();
        result.argb = sampled;

        return result;
    }
}
