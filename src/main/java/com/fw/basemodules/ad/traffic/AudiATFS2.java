/*
 * Inflates an ad layout into inflatedView at construction and works out imageWidth, the width an
 * image may span on screen. That width is for the code that fills the public widget fields. The
 * inflated tree is not added to this layout here; callers take inflatedView, container and the
 * widgets from this object. The public adClickListener is only stored, and the public releasable
 * is released when the view is detached from its window.
 */
package com.fw.basemodules.ad.traffic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fw.basemodules.R;
import com.fw.basemodules.ad.listener.AdClickListener;
import com.fw.basemodules.ad.loader.AdReleasable;

public class AudiATFS2 extends RelativeLayout {

    public View inflatedView;
    public LinearLayout container;

    public ImageView iconView;
    public TextView subtitle;
    public ImageView bannerImage;
    public TextView title;
    public TextView summary;


    public AdReleasable releasable;
    public AdClickListener adClickListener;
    private int layoutRes = R.layout.ad_style_transferflow2;
    public int imageWidth;

    public AudiATFS2(Context context) {
        super(context);
        inflateLayout();
    }

    public AudiATFS2(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudiATFS2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout();
    }

    private void inflateLayout() {
        inflatedView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutRes, null, false);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The screen width minus a margin_20 gap on each side: a 1080-pixel-wide display with
        // margin_20 of 40 pixels gives 1080 - 80 = 1000. It is computed once here, so later
        // changes to the display metrics are not reflected.
        imageWidth = metrics.widthPixels - (getResources().getDimensionPixelSize(R.dimen.margin_20) * 2);
    }

    /**
     * Stores the id only; inflatedView was already built from the previous value.
     */
    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }


    public void setOnAdClickedListener(AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Exceptions from release are printed and swallowed, so the detach call still returns
        // normally.
        if (releasable != null) {
            try {
                releasable.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
