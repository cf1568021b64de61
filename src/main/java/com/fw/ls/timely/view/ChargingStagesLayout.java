/*
 * Shows three charging stages (speed, continuous, trickle) and pulses the layout of the stage in
 * progress while the other two are set back to their steady look. updateStage reads the shared
 * ChargeStore.INSTANCE.info and works out a percentage for each stage from the battery fraction
 * and from the time since the battery was last full. It then acts on the first stage that has not
 * finished. It runs after XML inflation and on every refresh from the parent BackgroundLayout,
 * which this view registers with while it is attached. reset cancels and drops all three pulse
 * animators.
 */
package com.fw.ls.timely.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fw.ls.timely.R;
import com.fw.ls.timely.battery.ChargeInfo;
import com.fw.ls.timely.battery.ChargeStore;

/**
 * The indicator view showing charging stages.
 *
 */
public class ChargingStagesLayout extends FrameLayout implements LayoutStateListener {
    private Context context;
    private LayoutInflater inflater;

    private ImageView speedIcon;
    private ImageView continuousIcon;
    private ImageView trickleIcon;
    private View speedLayout;
    private View continuousLayout;
    private View trickleLayout;

    private ImageView dotLine1;
    private ImageView dotLine2;
    
    /**
     * Each field holds the stage's running pulse set, or null when that stage has none;
     * updateStage relies on this to avoid starting a second pulse on a layout that is already
     * pulsing.
     */
    private AnimatorSet speedAnimator;
    private AnimatorSet continuousAnimator;
    private AnimatorSet trickleAnimator;
    
    public ChargingStagesLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ChargingStagesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent and added as this FrameLayout's only child, so the
        // findViewById lookups below search that inflated tree.
        addView(inflater.inflate(R.layout.charging_stage, null));

        speedLayout = findViewById(R.id.charge_speed_layout);
        continuousLayout = findViewById(R.id.charge_continuous_layout);
        trickleLayout = findViewById(R.id.charge_trickle_layout);
        
        speedIcon = (ImageView) findViewById(R.id.ic_speed);
        continuousIcon = (ImageView) findViewById(R.id.ic_continuous);
        trickleIcon = (ImageView) findViewById(R.id.ic_trickle);
        
        dotLine1 = (ImageView) findViewById(R.id.dot_line1);
        dotLine2 = (ImageView) findViewById(R.id.dot_line2);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate is called only when the view is inflated from XML, so a view built in
        // code shows no stage until refresh is called.
        updateStage();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view registers only when a BackgroundLayout is its direct parent; under any other
        // parent the LayoutStateListener callbacks never arrive.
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
    }

    @Override
    public final void onPause() {
    }
    
    @Override
    public final void reset() {
        // Each set is cancelled, stripped of listeners and set to null, so the next updateStage
        // builds a fresh pulse.
        if (speedAnimator != null) {
            speedAnimator.cancel();
            speedAnimator.removeAllListeners();
            speedAnimator = null;
        }
        if (continuousAnimator != null) {
            continuousAnimator.cancel();
            continuousAnimator.removeAllListeners();
            continuousAnimator = null;
        }
        if (trickleAnimator != null) {
            trickleAnimator.cancel();
            trickleAnimator.removeAllListeners();
            trickleAnimator = null;
        }
    }

    @Override
    public final void refresh() {
        updateStage();
    }

    @Override
    public final void setHidden(boolean hidden) {
        setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void show() {
        setVisibility(View.VISIBLE);
    }

    private void updateStage() {
        ChargeInfo info = ChargeStore.INSTANCE.info;
        float batteryFraction = info.fraction;
        // The fast stage covers 0 to 80 percent charge. A fraction of 0.4 gives 0.4 / 0.8 = 0.5,
        // so 50; any fraction of 0.8 or more clamps to 100.
        int fastStagePercent = (int) (100f * Math.min(1f,
                batteryFraction / 0.8f));

        // The continuous stage covers 80 to 100 percent charge. A fraction of 0.9 gives 0.1 / 0.2
        // = 0.5, so 50; below 0.8 the result clamps to 0.
        int contStagePercent = (int) (100f * Math.max(0f, 
                ((batteryFraction - 0.8f) /
                (1f - 0.8f))));

        // The trickle stage starts only at a full battery and fills over 600000 ms after
        // info.lastFullTimeMs. Five minutes after full gives 300000 / 600000 = 0.5, so 50; the
        // value is clamped to 0..100.
        int trickStagePercent = batteryFraction < 1f ? 0
                : (int) (100f * Math.min(1, Math.max(0,
                        (System.currentTimeMillis() - info.lastFullTimeMs)
                        * 1f / 600000f)));

        if (speedLayout != null) {
            // The first unfinished stage wins: that stage pulses, and the other two animators are
            // cancelled and their layouts reset.
            if (fastStagePercent < 100) {
                // A new pulse starts only when none is running, so repeated refreshes do not
                // restart the fade midway.
                if (speedAnimator == null || !speedAnimator.isRunning()) {
                    speedAnimator = startPulseAnimation(speedLayout);
                }
                if (continuousAnimator != null) {
                    continuousAnimator.cancel();
                }
                if (trickleAnimator != null) {
                    trickleAnimator.cancel();
                }
                setStageIconDefault(continuousLayout);
                setStageIconDefault(trickleLayout);

            } else if (contStagePercent < 100) {
                if (continuousAnimator == null || !continuousAnimator.isRunning()) {
                    continuousAnimator = startPulseAnimation(continuousLayout);
                }
                
                if (speedAnimator != null) {
                    speedAnimator.cancel();
                }
                if (trickleAnimator != null) {
                    trickleAnimator.cancel();
                }
                setStageIconDefault(speedLayout);
                setStageIconDefault(trickleLayout);

            } else if (trickStagePercent > 1) {
                if (trickleAnimator == null || !trickleAnimator.isRunning()) {
                    trickleAnimator = startPulseAnimation(trickleLayout);
                }
                
                if (continuousAnimator != null) {
                    continuousAnimator.cancel();
                }
                if (speedAnimator != null) {
                    speedAnimator.cancel();
                }
                setStageIconDefault(speedLayout);
                setStageIconDefault(continuousLayout);
            }
        }
    }

    private AnimatorSet startPulseAnimation(View iconLayout) {
        // The light background marks the active stage. One pass fades alpha from 0.5 to 1.0 in 800
        // ms and back in 800 ms, for 1600 ms in all. AnimatorEndListener is given this view, the
        // set and the layout.
        iconLayout.setBackgroundResource(R.drawable.ic_charging_stage_bg_light);
        
        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator upAnimator
                = ObjectAnimator.ofFloat(iconLayout, "Alpha", 0.5f, 1.0f);
        upAnimator.setDuration(800);

        ObjectAnimator downAnimator 
                = ObjectAnimator.ofFloat(iconLayout, "Alpha", 1.0f, 0.5f);
        downAnimator.setDuration(800);

        mAnimatorSet.playSequentially(upAnimator, downAnimator);
        mAnimatorSet.addListener(new AnimatorEndListener(this, mAnimatorSet, iconLayout));
        mAnimatorSet.start();
        return mAnimatorSet;
    }

    final void setStageIconDefault(View iconLayout) {
        if (iconLayout != null) {
            // View.setAlpha exists only from Honeycomb on, so on older versions only the
            // background is restored.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {                                 
                iconLayout.setAlpha(1f);
            }
            iconLayout.setBackgroundResource(R.drawable.ic_charging_stage_bg);
        }
    }

}
