/*
 * Shows a tap-to-open explanation bubble for the three charging stages. The bubble layout is
 * inflated into this view at construction. The three stage rows and their icons are looked up in
 * the parent 100 ms after inflation and given click listeners. A stage click fills the bubble with
 * that stage's text and icon, moves its arrow under the tapped icon and lifts the bubble above the
 * progress content, then arms a 3-second auto-hide through HideHandler. Tapping the bubble hides
 * it at once. Screen size and navigation bar height are read once in init and reused for every
 * placement.
 */
package com.evtenia.traffic;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fw.ls.timely.R2;
import com.fw.ls.timely.launcher.DisplayUtils;

import java.lang.ref.WeakReference;

public class KiaCsil extends FrameLayout implements AdLifecycle {

    private Context context;
    private LayoutInflater inflater;

    private View introductionLayout;
    View introductionParent;
    TextView introductionText;
    ImageView introductionIcon;
    private View speedLayout;
    private View continuousLayout;
    private View trickleLayout;
    private ImageView introductionArrow;
    private ImageView speedIcon;
    private ImageView continuousIcon;
    private ImageView trickleIcon;
    private LinearLayout chargingProgress, chargingProgressContent;
    private int introductionMarginLeft;
    private int introductionMarginBottom;
    /**
     * Screen x of each stage icon, recorded by the last click that placed the arrow under that
     * icon.
     */
    private int speedIconX;
    private int continuousIconX;
    private int trickleIconX;

    private int screenShortSide;
    private int screenLongSide;
    private int navigationBarHeight;
    /**
     * Sends message 0 to hide the bubble; kept for the view's lifetime so each click can cancel
     * and re-arm the same message.
     */
    Handler hideHandler;

    public KiaCsil(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public KiaCsil(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // Created first so the click listeners and onDestroy can reach it; it holds this view only
        // weakly, so a pending hide message does not keep the view in memory.
        hideHandler = new HideHandler(this);
        Resources resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The ids looked up below belong to this inflated tree, while the stage rows are found
        // later in the parent.
        addView(inflater.inflate(R2.layout.mobile_charging_introduction, null));
        introductionLayout = findViewById(R2.id.charge_introduction_layout);
        introductionParent = findViewById(R2.id.charge_introduction_layout_parent);
        introductionIcon = (ImageView) findViewById(R2.id.charge_introduction_icon);
        introductionText = (TextView) findViewById(R2.id.charge_introduction_text);
        introductionArrow = (ImageView) findViewById(R2.id.charge_introduction_arrow);
        
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Taking the min and max of width and height makes both values independent of how the
        // device was held when init ran.
        screenShortSide = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
        screenLongSide = metrics.widthPixels < metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
        navigationBarHeight = DisplayUtils.getNavigationBarHeight(context);
        introductionMarginLeft = resources.getDimensionPixelSize(R2.dimen.charge_progress_introduction_margin_left);
        // Both margins are pixel sizes from dimension resources.
        introductionMarginBottom = resources.getDimensionPixelSize(R2.dimen.charge_progress_introduction_marign_bottom);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The lookups run 100 ms later through the view's message queue and go through
        // getParent(), so by then the parent must be a ViewGroup holding the stage ids, or the
        // cast and the listener calls fail.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                final KiaCsil csil = KiaCsil.this;
                final ViewGroup parent = (ViewGroup) csil.getParent();
                csil.speedLayout = parent.findViewById(R2.id.charge_speed_layout);
                csil.continuousLayout = parent.findViewById(R2.id.charge_continuous_layout);
                csil.trickleLayout = parent.findViewById(R2.id.charge_trickle_layout);
                csil.speedIcon = (ImageView) parent.findViewById(R2.id.ic_speed);
                csil.continuousIcon = (ImageView) parent.findViewById(R2.id.ic_continuous);
                csil.trickleIcon = (ImageView) parent.findViewById(R2.id.ic_trickle);
                csil.chargingProgress = (LinearLayout) parent.findViewById(R2.id.mobile_charging_progress);
                csil.chargingProgressContent = (LinearLayout) parent.findViewById(R2.id.mobile_charging_progress_content);

                // Listeners are attached only when the bubble was found; the three stage rows are
                // not null-checked, so they must exist in the parent.
                if (csil.introductionParent != null) {
                    csil.introductionParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hiding here leaves any pending hide message queued; when it fires it
                            // only sets GONE again.
                            csil.introductionParent.setVisibility(View.GONE);
                        }
                    });
                    csil.speedLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            csil.introductionParent.setVisibility(View.VISIBLE);
                            // Text, icon and icon background change together for each stage, while
                            // the bubble view itself is shared by all three.
                            csil.introductionText.setText(R2.string.charge_speed_introduction_descprtion);
                            csil.introductionIcon.setImageResource(R2.drawable.icon_speed_white);
                            csil.introductionIcon.setBackgroundResource(R2.drawable.background_oval);
                            // Type 1 picks the speed icon in setChargeIntroductionArrowPosition;
                            // the continuous and trickle listeners pass 2 and 3.
                            csil.setChargeIntroductionArrowPosition(1);

                            if (csil.hideHandler != null) {
                                // Removing before re-sending restarts the 3000 ms countdown, so
                                // tapping another stage 2 s after the first keeps the bubble up 3
                                // more seconds instead of 1.
                                csil.hideHandler.removeMessages(0);
                                csil.hideHandler.sendEmptyMessageDelayed(0, 3000L);
                            }
                        }
                    });
                    csil.continuousLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            csil.introductionParent.setVisibility(View.VISIBLE);
                            csil.introductionText.setText(R2.string.charge_continuous_introduction_descprtion);
                            csil.introductionIcon.setImageResource(R2.drawable.icon_continuation_white);
                            csil.introductionIcon.setBackgroundResource(R2.drawable.background_oval_continuous);
                            csil.setChargeIntroductionArrowPosition(2);

                            if (csil.hideHandler != null) {
                                csil.hideHandler.removeMessages(0);
                                csil.hideHandler.sendEmptyMessageDelayed(0, 3000L);
                            }
                        }
                    });
                    csil.trickleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            csil.introductionParent.setVisibility(View.VISIBLE);
                            csil.introductionText.setText(R2.string.charge_trickle_introduction_descprtion);
                            csil.introductionIcon.setImageResource(R2.drawable.icon_trickle_white);
                            csil.introductionIcon.setBackgroundResource(R2.drawable.background_oval_trickle);
                            csil.setChargeIntroductionArrowPosition(3);

                            if (csil.hideHandler != null) {
                                csil.hideHandler.removeMessages(0);
                                csil.hideHandler.sendEmptyMessageDelayed(0, 3000L);
                            }
                        }
                    });
                }
            }
        }, 100L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Joins the parent BackgroundLayout's listeners when there is one, so it gets the
        // AdLifecycle calls; detach removes it again.
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout)getParent()).addListener(this);
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout)getParent()).removeListener(this);
        }
    }
    @Override
    public void onResume() {

    }

    @Override
    public void onScreenOn() {

    }

    @Override
    public void onDestroy() {
        // Drops a pending auto-hide so it cannot fire after teardown; the handler itself stays
        // usable.
        if (hideHandler != null) {
            hideHandler.removeMessages(0);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void setHidden(boolean hidden) {
        // INVISIBLE, not GONE, so the view keeps its space in the layout while hidden.
        setVisibility(hidden ? INVISIBLE : VISIBLE);
    }

    @Override
    public void onShow() {
        setVisibility(VISIBLE);
    }


    /**
     * Hides the bubble for any message it receives, whatever its code, and does nothing once the
     * weak reference is cleared.
     */
    private static final class HideHandler extends Handler {

        private WeakReference<KiaCsil> ownerRef;

        public HideHandler(KiaCsil view) {
            ownerRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ownerRef != null && ownerRef.get() != null) {
                KiaCsil csil = ownerRef.get();
                if (csil.introductionParent != null) {
                    csil.introductionParent.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Places the bubble for a stage: 1 speed, 2 continuous, 3 trickle; any other type leaves the
     * arrow's left margin at 0. The stage icons must already be found and laid out.
     */
    void setChargeIntroductionArrowPosition(int type) {
        int left = 0;
        // Half the width difference between arrow and icon, using the speed icon's width for all
        // three types. Example: arrow 40 px and icon 24 px give 8; an icon at screen x 100 then
        // gives leftMargin 92, which puts the arrow's middle at 112, the icon's middle.
        int size = Math.abs(introductionArrow.getWidth() - speedIcon.getWidth()) / 2;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) introductionArrow.getLayoutParams();
        if (params != null) {
            int[] locations = new int[2];
            switch (type) {
                case 1:
                    // The icon's screen x is used directly as the arrow's left margin.
                    speedIcon.getLocationOnScreen(locations);
                    speedIconX = locations[0];
                    left = speedIconX - size;
                    break;

                case 2:
                    continuousIcon.getLocationOnScreen(locations);
                    continuousIconX = locations[0];
                    left = continuousIconX - size;
                    break;

                case 3:
                    trickleIcon.getLocationOnScreen(locations);
                    trickleIconX = locations[0];
                    left = trickleIconX - size;
                    break;
            }
            params.leftMargin = left;
            introductionArrow.setLayoutParams(params);
        }

        int[] chargingProgressLoc = new int[2];
        // Read on every click, so the bubble follows the progress content if it has moved since
        // the last click.
        chargingProgressContent.getLocationOnScreen(chargingProgressLoc);
        LayoutParams params_1 = (LayoutParams) introductionLayout.getLayoutParams();
        if (params_1 != null) {
            // Lifts the bubble so its bottom sits introductionMarginBottom above the top of the
            // progress content, plus the navigation bar height. Example: long side 1920, content
            // top at y 1500, margin 20 and bar 96 give 1920 - 1500 + 20 + 96 = 536.
            params_1.bottomMargin = screenLongSide - chargingProgressLoc[1] + introductionMarginBottom + navigationBarHeight;
            introductionLayout.setLayoutParams(params_1);
        }
    }
}
