/*
 * Shows the device wallpaper, blurred, as a full background. The constructor inflates a layout,
 * and setImageBg puts the wallpaper into its image view and then posts a blur of that same view
 * back into it. While attached under a BackgroundLayout the view registers itself as a lifecycle
 * listener, but all its callbacks are empty.
 */
package com.evtenia.traffic;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.fw.ls.timely.R;
import com.fw.ls.timely.battery.BatteryMonitor;

public class KiaWpbg extends FrameLayout implements AdLifecycle {

    private Context context;
    private LayoutInflater inflater;
    private BatteryMonitor batteryInfo;
    public KiaWpbg(Context context) {

        super(context);
        batteryInfo = BatteryMonitor.getInstance();
        this.context = context;
        inflateView();
    }

    public KiaWpbg(Context context, AttributeSet attrs) {
        super(context, attrs);
        batteryInfo = BatteryMonitor.getInstance();
        this.context = context;
        inflateView();
    }

    private void inflateView() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so the root's own layout attributes are dropped;
        // addView then gives it this FrameLayout's default parameters, which fill both directions.
        View rootView = inflater.inflate(R.layout.wallpaper_background_layout, null);
        ImageView img = (ImageView) rootView.findViewById(R.id.img_bg);
        addView(rootView);
        setImageBg(img);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only when the direct parent is a BackgroundLayout; onDetachedFromWindow
        // removes it under the same check, so adding and removing stay paired.
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).addLifecycle(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).removeLifecycle(this);
        }
    }

    @Override
    public final void onResume() { }

    @Override
    public final void onScreenOn() {
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void setHidden(boolean b) {
    }

    @Override
    public final void onShow() {
    }

    private void setImageBg(final ImageView img) {
        if(img == null)
            return;

        WallpaperManager manager = WallpaperManager.getInstance(getContext());
        if(manager == null) {
            return;
        }
        Drawable drawable = null;
        // If reading the wallpaper throws, the exception is logged and swallowed, drawable stays
        // null and the blur below is skipped.
        try {
            drawable = manager.getDrawable();
            img.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(drawable != null) {
            // The blur captures what the image view shows and writes the result back into it. It
            // is posted to run later on the UI thread instead of inside the constructor, and its
            // failures are only logged.
            img.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        blur.effect.core.Blur.with(getContext()).prepare().async().capture(img).into(img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }
}
