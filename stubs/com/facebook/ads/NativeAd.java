// Stand-in for Facebook Audience Network: a native ad. No network: loadAd answers on the main thread with one
// plain local ad made from the request (the placement id is its title, a plain drawable of the app its icon and
// cover); a registered view's click and its registration (the impression) reach the listener.
package com.facebook.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.ads.internal.adapters.v;

import java.util.Collections;
import java.util.List;

public class NativeAd implements Ad {

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private v a;
    private final Context context;
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private List<View> clickViews = Collections.emptyList();
    private View.OnTouchListener touchListener;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        this.a = new v(Uri.parse("fbad://open_link?link=" + Uri.encode(String.valueOf(placementId))));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        // onError is never called here, unlike the SDK, which reports failed or empty fetches
        // through it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void destroy() {
        unregisterView();
        listener = null;
    }

    public String getPlacementId() {
        return placementId;
    }

    private String picture() {
        return "android.resource://" + context.getPackageName() + "/drawable/icon_doc_default";
    }

    public Image getAdCoverImage() {
        return loaded ? new Image(picture(), 1200, 627) : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image(picture(), 128, 128) : null;
    }

    public String getAdTitle() {
        return loaded ? placementId : null;
    }

    public String getAdBody() {
        return loaded ? "Ad " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
    }

    public String getAdSocialContext() {
        return loaded ? "" : null;
    }

    public String getAdSubtitle() {
        return loaded ? "" : null;
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, List<View> views) {
        unregisterView();
        clickViews = views;
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View v : views) {
            v.setOnClickListener(click);
            v.setOnTouchListener(touchListener);
        }
        // The impression is reported as soon as the views are registered; the SDK reports it only
        // once the ad is seen on screen.
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    /** Gets the touches on the registered views. */
    public void setOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
        for (View v : clickViews) {
            v.setOnTouchListener(listener);
        }
    }

    public void unregisterView() {
        for (View v : clickViews) {
            v.setOnClickListener(null);
            v.setOnTouchListener(null);
        }
        clickViews = Collections.emptyList();
    }
}
