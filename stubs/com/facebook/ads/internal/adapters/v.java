// Stand-in for Facebook Audience Network: the native ad's internal data, read by the app through reflection
// (field d is the ad's target link; d() and e() are its eligibility flags).
package com.facebook.ads.internal.adapters;

import android.net.Uri;

public class v {
    private Uri d;

    public v(Uri target) {
        this.d = target;
    }

    public boolean d() {
        return true;
    }

    public boolean e() {
        return true;
    }
}
