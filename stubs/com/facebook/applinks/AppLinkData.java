// Stand-in for the Facebook SDK's deferred app links: no network; a fetch answers "no link" (null) on a new thread.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    private final Uri targetUri;

    public AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    /** The link handed to the next fetch (none unless set). */
    public static AppLinkData pending;

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        // Hands over the link set in pending, once, instead of asking Facebook's server.
        final AppLinkData data = pending;
        pending = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.onDeferredAppLinkDataFetched(data);
            }
        }).start();
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
