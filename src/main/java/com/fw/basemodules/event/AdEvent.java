/*
 * Immutable event carrying the view id, position, ad key, and the activity and intent being
 * started. The constructor stores every value as given, with no checks.
 */
package com.fw.basemodules.event;

import android.app.Activity;
import android.content.Intent;

/** Posted when an ad screen starts an activity (the ad's click). */
public class AdEvent {
    public final int viewId;
    public final int position;
    public final String key;
    public final Activity activity;
    public final Intent intent;

    public AdEvent(int viewId, int position, String key, Activity activity, Intent intent) {
        this.viewId = viewId;
        this.position = position;
        this.key = key;
        this.activity = activity;
        this.intent = intent;
    }
}
