/*
 * Shows the three charging stages (speed, continuous and trickle) and pulses the one the battery
 * is in. updateStage reads the charge from BatteryMonitor, splits it into three stage percentages
 * and starts or stops each stage's alpha pulse. It runs after inflation and on every onPause.
 * While attached, the view is also an EventBus subscriber that sets its bottom margin from an
 * IntHolder event, and it joins a BackgroundLayout parent's listeners.
 */
package com.evtenia.traffic;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fw.ls.timely.R2;
import com.fw.ls.timely.battery.BatteryCharge;
import com.fw.ls.timely.battery.BatteryMonitor;
import com.fw.ls.timely.counter.IntHolder;

import de.greenrobot.event.EventBus;

public class KiaCsl extends FrameLayout implements AdLifecycle {

    private Context context;
    private LayoutInflater inflater;
    private View speedLayout;
    private View continuousLayout;
    private View trickleLayout;
    private AnimatorSet speedAnimator, continuousAnimator, trickleAnimator;
    /**
     * Points at whichever AnimatorSet startPulse created last; the three per-stage fields above
     * keep their own references.
     */
    AnimatorSet stageAnimator = new AnimatorSet();

    public KiaCsl(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public KiaCsl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addView(inflater.inflate(R2.layout.charging_stage, null));
        speedLayout = findViewById(R2.id.charge_speed_layout);
        continuousLayout = findViewById(R2.id.charge_continuous_layout);
        trickleLayout = findViewById(R2.id.charge_trickle_layout);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Reads the charge right after inflation so the current stage is pulsing from the start.
        updateStage();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout)getParent()).addListener(this);
        }
        // Registration lasts only while attached; onEventMainThread below is the subscriber method
        // EventBus delivers to.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout)getParent()).removeListener(this);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onScreenOn() {

    }

    /**
     * Cancels and releases every animator. stageAnimator is null afterwards.
     */
    @Override
    public void onDestroy() {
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
        // stageAnimator is one of the stage sets, or the initial empty set if no pulse ever
        // started, so cancelling it after the cancels above has no further effect.
        stageAnimator.cancel();
        stageAnimator = null;
        context = null;
    }

    @Override
    public void onPause() {
        updateStage();
    }

    @Override
    public void setHidden(boolean hidden) {
        setVisibility(hidden ? INVISIBLE : VISIBLE);
    }

    @Override
    public void onShow() {
        setVisibility(VISIBLE);
    }

    private void updateStage() {
        // update status
        BatteryCharge charge = BatteryMonitor.getInstance().charge;
        float progress = charge.chargingValue;

        // Speed covers charge 0 to 0.8 and continuous covers 0.8 to 1, each scaled to 0–100 and
        // truncated. Example: charge 0.4 gives speed 50 and continuous 0, since the negative value
        // is clamped; charge 0.9 gives speed 100 and continuous about 50.
        int speedProgress = (int) (Math.min(progress / 0.8f, 1) * 100);
        int continuousProgress = (int) (Math.max((progress - 0.8f) / (1 - 0.8f), 0) * 100);
        int trickleProgress = 0;
        if (progress >= 1) {
            // Trickle counts ten minutes from charge.fullTime: 5 minutes in gives 50, anything
            // past 10 minutes stays 100, and a fullTime in the future clamps to 0.
            long backed = System.currentTimeMillis() - charge.fullTime;
            float percent = Math.max(0, backed * 1.0f / (10 * 60 * 1000));
            trickleProgress = (int) (Math.min(1, percent) * 100);
        }

        // Without the speed row no stage can be updated, so nothing below runs.
        if (speedLayout == null) {
            return;
        }

        // At most one branch picks the pulsing stage and resets the other two. Trickle needs a
        // value above 1 (at least 2 after truncation), so for the first 12 s after fullTime no
        // branch matches and every animator is left as it was.
        if (speedProgress < 100) {
            // A new pulse starts only when none is running, so repeated calls from onPause do not
            // stack pulses on the same view.
            if (speedAnimator == null || !speedAnimator.isRunning()) {
                speedAnimator = startPulse(speedLayout);
            }
            if (continuousAnimator != null) {
                continuousAnimator.cancel();
            }
            if (trickleAnimator != null) {
                trickleAnimator.cancel();
            }
            // A cancelled pulse can leave alpha anywhere from 0.5 to 1, so the other stages get
            // full alpha and the normal background back.
            setStageIconDefault(continuousLayout);
            setStageIconDefault(trickleLayout);
        } else if (continuousProgress < 100) {
            if (continuousAnimator == null || !continuousAnimator.isRunning()) {
                continuousAnimator = startPulse(continuousLayout);
            }
            if (speedAnimator != null) {
                speedAnimator.cancel();
            }
            if (trickleAnimator != null) {
                trickleAnimator.cancel();
            }
            setStageIconDefault(speedLayout);
            setStageIconDefault(trickleLayout);
        } else if (trickleProgress > 1) {
            if (trickleAnimator == null || !trickleAnimator.isRunning()) {
                trickleAnimator = startPulse(trickleLayout);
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

    private AnimatorSet startPulse(View view) {
        view.setBackgroundResource(R2.drawable.ic_charging_stage_bg_light);
        // Alpha goes from 0.5 to 1 over 800 ms and back, repeating until the set is cancelled.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "Alpha", new float[]{0.5f,1.0f});
        alphaAnim.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnim.setRepeatMode(ObjectAnimator.REVERSE);
        alphaAnim.setDuration(800);
        // Each stage gets its own set, so cancelling another stage leaves this pulse running.
        stageAnimator = new AnimatorSet();
        stageAnimator.play(alphaAnim);
        stageAnimator.start();

        return stageAnimator;
    }

    private void setStageIconDefault(View stage) {
        if (stage == null) {
            return;
        }

        // View.setAlpha exists from API 11 on; below that only the background is reset.
        if (Build.VERSION.SDK_INT >= 11) {
            stage.setAlpha(1.0f);
        }

        stage.setBackgroundResource(R2.drawable.ic_charging_stage_bg);
    }

    public void onEventMainThread(IntHolder eventObj) {
        // The parent must give this view RelativeLayout params; the event's value becomes the
        // bottom margin in pixels, and requestLayout applies it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.bottomMargin = eventObj.value;
        requestLayout();
    }
}
