/*
 * Shows a blurred copy of the wallpaper behind a charging wave view whose level follows
 * BatteryMonitor's charge. After inflation the wave starts at full peak height, and 8 s later a
 * WavePeekTask lowers the peak one unit per step until it is flat. onPause cancels that task;
 * onResume refreshes the charge and restarts from full height. Battery and charging-state events
 * only update the charge, and all callbacks arrive through registration with a BackgroundLayout
 * parent while attached.
 */
package com.evtenia.traffic;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import blur.effect.core.Blur;
import com.fw.ls.timely.R2;
import com.fw.ls.timely.battery.BatteryMonitor;

public class KiaWbgl extends FrameLayout implements AdLifecycle {
    private Context context;
    private LayoutInflater inflater;
    private KiaWbgv waveView;
    private ImageView bgImage;
    private WavePeekTask peakTask;
    private int peakHeight;
    /**
     * Shared monitor instance; only its charge field is read here.
     */
    private BatteryMonitor batteryState = BatteryMonitor.getInstance();
    /**
     * Total time in ms one WavePeekTask takes to flatten the peak.
     */
    private int waveIntervalMs = 4000;

    public KiaWbgl(Context context) {
        super(context);
        this.context = context;
        setupViews();
    }

    public KiaWbgl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View wavePoyView = this.inflater.inflate(R2.layout.wave_background_layout, null);
        this.waveView = (KiaWbgv) wavePoyView.findViewById(R2.id.wave_charging_bg_view);
        this.bgImage = (ImageView) wavePoyView.findViewById(R2.id.img_bg);
        addView(wavePoyView);
        setImageBg(this.bgImage);
    }

    /**
     * Before measuring, the wave gets a bottom gap of the slide-unlock height plus twice the peak
     * height; for example, 96 px and a 20 px peak give 136 px. The cast requires the wave view's
     * layout params to be RelativeLayout params, or it throws ClassCastException.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        MeasureSpec.getSize(widthMeasureSpec);
        Resources resources = getResources();
        if (this.waveView != null && height > 0) {
            int bottomMargin = (int) resources.getDimension(R2.dimen.slid_unlock_height);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.waveView.getLayoutParams();
            lp.topMargin = 0;
            this.waveView.setTopGap(0);
            this.waveView.setBottomGap(bottomMargin + (this.peakHeight * 2));
            lp.topMargin = 0;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // peakHeight is set only here, so the bottom gap, the timer and WavePeekTask's step all
        // depend on this view having been inflated from XML.
        this.peakHeight = (int) getResources().getDimension(R2.dimen.charging_wave_peek_height);
        Paint wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        this.waveView.setPaint(wavePaint);
        this.waveView.setPeak(this.peakHeight);
        this.waveView.setCharge(this.batteryState.charge);
        startWaveTimer();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).addListener(this);
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).removeListener(this);
        }
    }

    @Override
    public final void onBatteryChanged() {
        updateCharge();
    }

    @Override
    public final void onResume() {
        updateCharge();
        startWaveTimer();
    }

    @Override
    public final void onPause() {
        // Only the pending task is removed; the peak keeps whatever height it had reached.
        if (this.peakTask != null) {
            removeCallbacks(this.peakTask);
        }
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final void onChargingStateChanged() {
        updateCharge();
    }

    @Override
    public final void onHide(boolean quickHide) {
    }

    private void updateCharge() {
        if (this.waveView != null) {
            this.waveView.setCharge(this.batteryState.charge);
        }
    }

    /**
     * Sets the system wallpaper drawable on the image and, if one was obtained, blurs it
     * asynchronously with the Blur library, capturing the image and writing the result back into
     * it. A failure at either step is printed and leaves the plain or empty image.
     */
    private void setImageBg(final ImageView image) {
        if (image != null) {
            WallpaperManager wm = WallpaperManager.getInstance(getContext());
            if (wm != null) {
                Drawable wallPaper = null;
                try {
                    wallPaper = wm.getDrawable();
                    image.setImageDrawable(wallPaper);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (wallPaper != null) {
                    // Posted so the capture runs on a later UI-thread pass, after construction has
                    // finished.
                    image.post(new Runnable() {
                        public final void run() {
                            try {
                                Blur.with(KiaWbgl.this.getContext()).prepare().async().capture(image).into(image);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * Resets the peak to full height and replaces any pending task, so repeated calls never leave
     * two tasks queued; the first lowering step comes 8000 ms later.
     */
    private void startWaveTimer() {
        if (this.waveView != null) {
            this.waveView.setPeak(this.peakHeight);
            if (this.peakTask != null) {
                removeCallbacks(this.peakTask);
            }
            this.peakTask = new WavePeekTask(this.waveIntervalMs);
            postDelayed(this.peakTask, 8000);
        }
    }

    // Lowers the wave peak one step at a time until it is flat.
    final class WavePeekTask implements Runnable {
        /**
         * Total descent time in ms, taken from waveIntervalMs.
         */
        int duration;
        int remaining;
        /**
         * Delay between steps, spread evenly over peakHeight steps; for example, 4000 ms and a
         * 20-unit peak give 200 ms.
         */
        int step;

        public WavePeekTask(int durationMs) {
            this.remaining = KiaWbgl.this.peakHeight;
            this.duration = durationMs;
            this.step = this.duration / KiaWbgl.this.peakHeight;
        }

        public final void run() {
            // Decremented before it is applied, so a 20-unit peak runs 20 times and the run that
            // sets 0 does not repost; the wave's paths are rebuilt after each change.
            KiaWbgl.this.waveView.setPeak(--this.remaining);
            KiaWbgl.this.waveView.buildPaths();
            if (this.remaining > 0) {
                KiaWbgl.this.postDelayed(this, this.step);
            }
        }
    }
}
