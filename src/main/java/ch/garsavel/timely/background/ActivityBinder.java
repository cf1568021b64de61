/*
 * Holds a reference to one Activity, set once at construction.
 */
package ch.garsavel.timely.background;

import android.app.Activity;

public final class ActivityBinder {
    final Activity activity;

    public ActivityBinder(Activity activity) {
        this.activity = activity;
    }
}
