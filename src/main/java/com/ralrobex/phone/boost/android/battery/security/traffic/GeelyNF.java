/*
 * A FrameLayout that exposes two public view references, both pointing at the frame itself until
 * code reassigns them.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The frame a native ad is shown in: the ad fills adView, and actionView takes the click. */
public class GeelyNF extends FrameLayout {
    public View actionView;
    public ViewGroup adView;

    public GeelyNF(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both default to this, so an unassigned reference still names a real, attached view.
        adView = this;
        actionView = this;
    }
}
