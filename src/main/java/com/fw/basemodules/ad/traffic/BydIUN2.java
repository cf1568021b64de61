/*
 * Inflates the second install-style ad layout in each constructor, adds it as a child, and keeps
 * its root and its ad flag view. setIsAdmob can later resize and move that flag.
 */
package com.fw.basemodules.ad.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fw.basemodules.R;

public class BydIUN2 extends FrameLayout {

    public RelativeLayout rootLayout;
    private boolean isAdmob;
    private View flagView;

    public BydIUN2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    public BydIUN2(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public BydIUN2(Context context) {
        super(context);
        inflateLayout();
    }

    /**
     * Passing true turns the flag into a margin_14 square pinned to the parent's right edge with a
     * margin_16 top margin. These new parameters replace the old ones entirely, so rules and
     * margins from the layout XML are lost. Passing false changes nothing, even after an earlier
     * true. Nothing happens if the layout has no ad_flag view.
     */
    public void setIsAdmob(boolean isAdmob) {
        this.isAdmob = isAdmob;
        if(this.isAdmob && flagView != null) {
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.margin_14);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.margin_16);
            flagView.setLayoutParams(layoutParams);
        }
    }

    private void inflateLayout() {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_style_install2, null, false);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root);
        flagView = view.findViewById(R.id.ad_flag);
        addView(view);
    }

}
