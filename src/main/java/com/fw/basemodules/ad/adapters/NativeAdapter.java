package com.fw.basemodules.ad.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Defines the abstract class for native ad adapter. A native ad
 * is shown by filling its assets into the views of a container.
 *
 */
public abstract class NativeAdapter extends AdAdapter {
    
    /**
     * Set by show() to the last container passed in, which may be null.
     */
    protected ViewGroup container;
    protected Context context;
    
    // The title of the ad.
    protected String title;
    
    // The call to action text of the ad.
    protected String callToAction;
    
    // The description of the ad.
    protected String body;
    
    // The url of the ad's icon.
    protected String iconUrl;
    
    // The url of the ad's cover image.
    protected String coverImageUrl;
    
    /**
     * Views that should react to clicks. Implementations may ignore the list.
     */
    public abstract void setClickViews(List<View> clickViews);
    
}
