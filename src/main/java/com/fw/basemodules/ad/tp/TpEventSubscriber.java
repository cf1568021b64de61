/*
 * Subscriber whose onEvent writes each EventMessage's name to the Android log at info level under
 * the tag "TpEvent". It does nothing else with the event.
 */
package com.fw.basemodules.ad.tp;

import android.content.Context;
import android.util.Log;

import com.fw.basemodules.event.EventMessage;

/**
 * Relays the app's analytics events (Facebook app-event names) posted on the bus to the event log.
 */
public class TpEventSubscriber {

    public static TpEventSubscriber instance;

    private final Context context;

    public TpEventSubscriber(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onEvent(EventMessage message) {
        Log.i("TpEvent", message.name);
    }
}
