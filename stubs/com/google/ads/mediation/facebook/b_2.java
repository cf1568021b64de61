// Stand-in for an obfuscated helper of the Facebook mediation adapter (com.google.ads.mediation.facebook.b_2): a(Context) after an interstitial loads (nothing to do without the network), a(Context, url) opens a link.
package com.google.ads.mediation.facebook;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class b_2 {
    public static void a(Context context) {
    }

    public static void a(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
