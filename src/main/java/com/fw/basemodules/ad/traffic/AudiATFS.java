/*
 * Holds an ad layout whose widgets are wired up in two steps. Each constructor inflates layoutRes
 * into inflatedView, but the inflated tree is not attached to this layout. setViews then binds the
 * widget fields and the back button. Most lookups in setViews search this layout's own children,
 * while adLayout is taken from inflatedView. So the caller must already have placed the matching
 * views in this layout. Back-button clicks go to adClickListener, and detaching from a window
 * releases the public releasable.
 */
package com.fw.basemodules.ad.traffic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fw.basemodules.R;
import com.fw.basemodules.ad.listener.AdClickListener;
import com.fw.basemodules.ad.loader.AdReleasable;
import com.fw.basemodules.view.RobotoTextView;

public class AudiATFS extends RelativeLayout {

    public View rootLayout;
    public View inflatedView;
    public LinearLayout adLayout;
    public ImageView icon;
    public TextView title;
    public TextView summary;
    public RobotoTextView openButton;
    public View backButton;

    public AdReleasable releasable;
    public AdClickListener adClickListener;
    /**
     * Field initializers run after super() and before the rest of each constructor body, so
     * inflateLayout sees this default id.
     */
    private int layoutRes = R.layout.ad_style_transferflow;
    private Context context;

    public AudiATFS(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    public AudiATFS(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudiATFS(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflateLayout();
    }

    /**
     * Uses getContext() rather than the context field, so it works from the four-argument
     * constructor too. With a null root and attachToRoot false, the tree comes back unattached and
     * its root's layout_ attributes are not turned into layout parameters.
     */
    private void inflateLayout() {
        inflatedView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutRes, null, false);
    }

    /**
     * Only stores the id; inflation already ran in the constructor, so inflatedView keeps the
     * layout built from the earlier value.
     */
    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * Precondition: views with ids root_layout and back must already be children of this layout.
     * Both are dereferenced straight away, so a missing one throws NullPointerException. color
     * becomes the background of root_layout.
     */
    public void setViews(int color) {
        rootLayout = findViewById(R.id.root_layout);
        rootLayout.setBackgroundColor(color);

        icon = (ImageView) findViewById(R.id.ad_icon);
        title = (TextView) findViewById(R.id.title);
        summary = (TextView) findViewById(R.id.summary);
        openButton = (RobotoTextView) findViewById(R.id.ad_open);


        // Unlike the other lookups, this one searches inflatedView, which no shown code attaches
        // to this layout.
        adLayout = (LinearLayout) inflatedView.findViewById(R.id.ad_layout);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after setViews still receives
                // clicks; with none set, the click is ignored.
                if (adClickListener != null)
                    adClickListener.onAdClicked();
            }
        });


    }

    public void setOnAdClickedListener(AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // releasable is a public field set by callers; any exception from release is printed and
        // swallowed, so the detach always completes.
        if (releasable != null) {
            try {
                releasable.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
