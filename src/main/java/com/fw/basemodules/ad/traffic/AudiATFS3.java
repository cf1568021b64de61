/*
 * Inflates an ad layout into inflatedView when constructed and records the full screen width in
 * imageWidth. That width is for the code that sizes the banner and cover images. The view fields,
 * including secondaryView, are public and filled by other code; this class does not attach
 * inflatedView or install click handlers itself. AudiATFS3ClickListener reads adClickListener from
 * an instance to forward clicks, and detaching from the window releases the public releasable.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fw.basemodules.R;
import com.fw.basemodules.ad.listener.AdClickListener;
import com.fw.basemodules.ad.loader.AdReleasable;

public class AudiATFS3 extends RelativeLayout {

    public View inflatedView;
    public View secondaryView;

    public ImageView iconView;
    public TextView title;
    public TextView summary;
    public ImageView bannerImage;
    public ImageView coverImage;
    public TextView actionText;

    public AdReleasable releasable;
    public AdClickListener adClickListener;
    private int layoutRes = R.layout.ad_style_transferflow3;
    public int imageWidth;

    public AudiATFS3(Context context) {
        super(context);
        inflateLayout();
    }

    public AudiATFS3(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudiATFS3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout();
    }

    private void inflateLayout() {
        inflatedView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutRes, null, false);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Unlike AudiATFS2, no side margins are subtracted, so a 1080-pixel-wide display gives
        // 1080. The value is taken once, at construction.
        imageWidth = metrics.widthPixels;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }


    /**
     * AudiATFS3ClickListener reads this field on every click, so replacing it later takes effect
     * without re-registering anything.
     */
    public void setOnAdClickedListener(AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Failures from release are printed rather than thrown, so detaching continues.
        if (releasable != null) {
            try {
                releasable.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
