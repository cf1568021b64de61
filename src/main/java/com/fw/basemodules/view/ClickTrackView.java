package com.fw.basemodules.view;

import android.content.Context;
import android.util.AttributeSet;

/** The click-track view under the name the full-screen ad styles use: see AudiCTV. */
public class ClickTrackView extends AudiCTV {
    public ClickTrackView(Context context) {
        super(context);
    }

    public ClickTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
