// Stand-in for the install-referrer forwarder (hands INSTALL_REFERRER on to the attribution SDKs): no SDK here,
// so it keeps the last referrer it was given.
package com.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferrerForwarder extends BroadcastReceiver {
    public static String lastReferrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastReferrer = intent.getStringExtra("referrer");
    }
}
