/*
 * Runnable that logs the push ad response under the Push tag and changes no state; the logged text
 * is the response's toString.
 */
package com.fw.basemodules.push;

import android.content.Context;
import android.util.Log;

import com.fw.basemodules.ad.response.AdResponse;

/** Notes the answer to a push ad request. */
final class PushAdResponseTask implements Runnable {
    private final Context context;
    private final AdResponse response;

    PushAdResponseTask(Context context, AdResponse response) {
        this.context = context;
        this.response = response;
    }

    @Override
    public void run() {
        Log.i("Push", "ad response " + response);
    }
}
