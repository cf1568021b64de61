/*
 * Shows the device wallpaper, unblurred, as a full background. The constructor inflates the same
 * wallpaper layout, hides its gray_bg view and loads the wallpaper straight into the image view.
 * The view registers with a BackgroundLayout parent while attached, though all its lifecycle
 * callbacks are empty.
 */
package com.evtenia.traffic;

import android.app.WallpaperManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.fw.ls.timely.R;
import com.fw.ls.timely.battery.BatteryMonitor;

public class KiaWpnbbg extends FrameLayout implements AdLifecycle {

    private Context context;
    private LayoutInflater inflater;
    private BatteryMonitor batteryInfo;
    public KiaWpnbbg(Context context) {

        super(context);
        batteryInfo = BatteryMonitor.getInstance();
        this.context = context;
        inflateView();
    }

    public KiaWpnbbg(Context context, AttributeSet attrs) {
        super(context, attrs);
        batteryInfo = BatteryMonitor.getInstance();
        this.context = context;
        inflateView();
    }

    private void inflateView() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.wallpaper_background_layout, null);
        ImageView img = (ImageView) rootView.findViewById(R.id.img_bg);
        // GONE also takes gray_bg out of layout, so it occupies no space.
        rootView.findViewById(R.id.gray_bg).setVisibility(GONE);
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
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).addLifecycle(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the registration under the same parent check used on attach.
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
        // If the wallpaper cannot be read, the exception is logged and the image view keeps
        // whatever the layout gave it.
        try {
            img.setImageDrawable(manager.getDrawable());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
