package com.fw.basemodules.loader;

import android.content.Context;

/** The ad loader under the name the home fragment uses: see ad.loader.AdLoader. */
public class AdLoader extends com.fw.basemodules.ad.loader.AdLoader {
    public AdLoader(Context context, int placementId) {
        super(context, placementId);
    }
}
