/*
 * Loads one native ad for an app id and binds click handling to the views that show it. loadAd
 * first initialises the shared config, then starts a NativeAdLoadTask with a count of 1 and this
 * object as its source. registerViewForInteraction gives every listed view its own click handler
 * and records the root view with the current ad listener.
 */
package com.beldavia.adnetwork.nativeads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.beldavia.adnetwork.track.util.ConfigParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NativeAd implements NativeAdSource {
    private AdListener adListener;
    private AdClickListener clickListener;
    Context context;
    String appId;
    /**
     * Keyed by the registered root view; registering the same view again replaces its entry.
     */
    private Map viewListeners = new LinkedHashMap();
    private Map extras = new LinkedHashMap();
    Ad ad;
    /**
     * The default 2 is sent to the load task unless setAdType changes it before loadAd.
     */
    private int adType = 2;
    int clickType;

    public NativeAd(Context context, String appId) {
        this.clickType = 1;
        this.context = context;
        // A null or empty app id fails at once with a RuntimeException.
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("APP id is not declared");
        } else {
            this.appId = appId;
        }
    }

    /**
     * Depth-first pre-order walk: a LinearLayout holding two TextViews yields [layout, text1,
     * text2].
     */
    private void addViewAndChildren(List ls, View view) {
        ls.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                View child = viewGroup.getChildAt(i);
                this.addViewAndChildren(ls, child);
            }
        }

    }

    public Ad getAd() {
        return this.ad;
    }

    public AdListener getAdListener() {
        return this.adListener;
    }

    public void loadAd() {
        ConfigParser.init(context, appId);
        NativeAdLoadTask nativeAdTask = new NativeAdLoadTask(context, this, appId, 1, adType);
        nativeAdTask.start();
    }

    public void registerViewForInteraction(View view, AdClickListener adClickListener) {
        ArrayList ls = new ArrayList();
        addViewAndChildren(ls, view);
        clickListener = adClickListener;
        // This makes every view in the tree clickable, the root included.
        registerViewForInteraction(view, ls, adClickListener);
    }

    public void registerViewForInteraction(View view, List clickableViews, AdClickListener adClickListener) {
        // The view is checked before the list, so a null view reports "Must provide a View" even
        // when the list is also empty.
        if (view != null) {
            if (clickableViews == null || clickableViews.size() == 0) {
                throw new IllegalArgumentException("Invalid set of clickable views");
            }

            for (int i = 0; i < clickableViews.size(); ++i) {
                View clickableView = (View) clickableViews.get(i);
                // Null entries are skipped, and each non-null view gets a separate handler
                // instance.
                if (clickableView != null) {
                    clickableView.setOnClickListener(new NativeAdClickHandler(this, adClickListener));
                }
            }

            viewListeners.put(view, adListener);
        } else {
            throw new IllegalArgumentException("Must provide a View");
        }
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }
}
