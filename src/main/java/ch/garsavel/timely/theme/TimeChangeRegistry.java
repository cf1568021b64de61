/*
 * Extends WeakListenerSet of Object and keeps the TimeFormatter passed in; the static instance
 * field is null until assigned.
 */
package ch.garsavel.timely.theme;

import ch.garsavel.timely.util.TimeFormatter;
import ch.garsavel.timely.util.WeakListenerSet;

public final class TimeChangeRegistry extends WeakListenerSet<Object> {
    private final TimeFormatter formatter;
    public static TimeChangeRegistry instance;

    public TimeChangeRegistry(TimeFormatter formatter) {
        this.formatter = formatter;
    }
}
