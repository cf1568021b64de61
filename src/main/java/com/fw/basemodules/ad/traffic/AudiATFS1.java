/*
 * Holds references for a two-image, four-text ad layout; each constructor inflates layoutRes into
 * inflatedView without attaching it to this layout. The public widget fields, flagView and mode
 * are left for other code to fill and read. adClickListener is only stored; this class installs no
 * click handler itself. When the view leaves its window, the public releasable is released, and
 * any exception from release is printed and swallowed.
 */
package com.fw.basemodules.ad.traffic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fw.basemodules.R;
import com.fw.basemodules.ad.listener.AdClickListener;
import com.fw.basemodules.ad.loader.AdReleasable;

public class AudiATFS1 extends RelativeLayout {

    public ImageView imageOne;
    public ImageView imageTwo;
    public TextView textOne;
    public TextView textTwo;
    public TextView textThree;
    public TextView textFour;

    public View inflatedView;
    public View flagView;
    public int mode;

    public AdReleasable releasable;
    public AdClickListener adClickListener;
    /**
     * Initialized before each constructor body runs, so inflateLayout always uses this default.
     */
    private int layoutRes = R.layout.ad_style_transferflow1;
    private Context context;

    public AudiATFS1(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    public AudiATFS1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudiATFS1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout();
    }

    private void inflateLayout() {
        inflatedView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutRes, null, false);
    }

    /**
     * Changing the id after construction does not re-inflate inflatedView.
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
        if (releasable != null) {
            try {
                releasable.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
