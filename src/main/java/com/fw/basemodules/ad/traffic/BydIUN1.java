/*
 * Inflates the first install-style ad layout in each constructor, adds it as a child of this
 * frame, and keeps its root view in rootLayout for callers.
 */
package com.fw.basemodules.ad.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fw.basemodules.R;

public class BydIUN1 extends FrameLayout {

    public RelativeLayout rootLayout;

    public BydIUN1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    public BydIUN1(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public BydIUN1(Context context) {
        super(context);
        inflateLayout();
    }

    private void inflateLayout() {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_style_install1, null, false);
        // The view with id root must be a RelativeLayout or the cast throws ClassCastException; if
        // no such view exists, rootLayout stays null.
        rootLayout = (RelativeLayout) view.findViewById(R.id.root);
        addView(view);
    }

}
