/*
 * Draws a charging wave over the device wallpaper. It wraps a WaveBackgroundView and gives it the
 * shared ChargeStore.INSTANCE.info and a peak height. On each measure it reserves a bottom gap for
 * the slide-unlock hint plus twice the peak. The charge is pushed again on resume, pause and
 * refresh. A RefreshTask is posted 8000 ms after inflation and again on each pause, replacing any
 * task still pending. setHidden and show do nothing, so the parent's visibility calls leave this
 * view as it is.
 */
package com.fw.ls.timely.view;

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

import com.fw.ls.timely.R;
import com.fw.ls.timely.battery.ChargeStore;

/**
 * The background view showing the charging wave.
 *
 */
public class WaveBackgroundLayout extends FrameLayout implements LayoutStateListener {
    private Context context;
    private LayoutInflater inflater;

    WaveBackgroundView waveView;
    private ChargeStore chargeState = ChargeStore.INSTANCE;

    private RefreshTask refreshTask;
    /**
     * This interval is handed to RefreshTask; the first run is delayed by the separate 8000 ms in
     * scheduleRefresh.
     */
    private int refreshIntervalMs = 4000;
    /**
     * The value is set only in onFinishInflate, so a view built in code keeps a peak of 0.
     */
    int peakHeight;

    public WaveBackgroundLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WaveBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View child = inflater.inflate(R.layout.wave_background_layout, null);
        waveView = (WaveBackgroundView) child.findViewById(R.id.wave_charging_bg_view);
        ImageView imgBg = (ImageView)child.findViewById(R.id.img_bg);
        addView(child);
        setImageBg(imgBg);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Let the original background show blank for bottom area
        // with slide unlock hint.
        
        Resources resources = getResources();
        // The gaps are skipped when the measured height is 0. If slid_unlock_height is 60 px and
        // peakHeight is 10 px, the bottom gap is 60 + 20 = 80 px.
        if (waveView != null && measuredHeight > 0) {
            int bottomGap = (int) resources
                    .getDimension(R.dimen.slid_unlock_height);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) waveView
                    .getLayoutParams();            
            params.topMargin = 0;            
            waveView.setTopGap(0);
            waveView.setBottomGap(bottomGap + peakHeight * 2);
            params.topMargin = 0;
        }
        // The parent's onMeasure runs after the gaps and margin are set, so the children are
        // measured with them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        peakHeight = (int) getResources().getDimension(R.dimen.charging_wave_peek_height);
        Paint wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        waveView.setPaint(wavePaint);
        waveView.setPeak(peakHeight);
        waveView.setCharge(chargeState.info);
        scheduleRefresh();       
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).addStateListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).removeStateListener(this);
        }
    }

    @Override
    public final void onResume() {
        updateCharge();
    }

    @Override
    public final void onPause() {
        // Pausing also restarts the delayed refresh, dropping any pending task.
        updateCharge();
        scheduleRefresh();
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void refresh() {
        updateCharge();
    }

    @Override
    public final void setHidden(boolean hidden) {
    }

    @Override
    public final void show() {
    }

    private void updateCharge() {
        if (waveView != null) {
            waveView.setCharge(chargeState.info);
        }
    }

    private void setImageBg(ImageView imageView) {
        if (imageView != null) {
            WallpaperManager wm = WallpaperManager.getInstance(getContext());         
            if (wm != null) {
                Drawable d = null;
                // Reading the wallpaper may fail; the exception is caught and the image is left as
                // it was.
                try {
                    d = wm.getDrawable();
                    imageView.setImageDrawable(d);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (d != null) {                
                    // ImageBackgroundTask is queued through post to run later on the view's
                    // thread, and only when a wallpaper drawable was obtained.
                    imageView.post(new ImageBackgroundTask(this, imageView));
                }
            }
        }
    }

    private void scheduleRefresh() {
        if (waveView != null) {
            waveView.setPeak(peakHeight);
            // Removing the previous task keeps at most one RefreshTask pending from this method.
            if (refreshTask != null) {
                removeCallbacks(refreshTask);
            }
            refreshTask = new RefreshTask(this,  refreshIntervalMs);
            postDelayed(refreshTask, 8000);
        }
    }
   
}
