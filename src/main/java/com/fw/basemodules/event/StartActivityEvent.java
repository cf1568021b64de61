/*
 * Immutable event for an ad card starting an activity. Type, action and label are untyped Objects,
 * so subscribers must cast them, while activity and intent say what was started.
 */
package com.fw.basemodules.event;

import android.app.Activity;
import android.content.Intent;

/** Posted when an ad card starts an activity, with the clicked ad's log fields. */
public class StartActivityEvent {
    public final Object type;
    public final Object action;
    public final Object label;
    public final Activity activity;
    public final Intent intent;

    public StartActivityEvent(Object type, Object action, Object label, Activity activity, Intent intent) {
        this.type = type;
        this.action = action;
        this.label = label;
        this.activity = activity;
        this.intent = intent;
    }
}
