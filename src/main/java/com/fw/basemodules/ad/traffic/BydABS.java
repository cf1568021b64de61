/*
 * Inflates the big-image ad layout in each constructor and adds it as this frame's child. Because
 * it is inflated with a null root, the layout root's own layout_ attributes are dropped. addView
 * then applies the frame's default layout parameters.
 */
package com.fw.basemodules.ad.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fw.basemodules.R;

public class BydABS extends FrameLayout {

    public BydABS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    public BydABS(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public BydABS(Context context) {
        super(context);
        inflateLayout();
    }

    private void inflateLayout() {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_style_big_image, null, false);
        addView(view);
    }

}
