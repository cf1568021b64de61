/*
 * Overlays an introduction panel whose arrow points at one of three charging-stage icons that live
 * in the parent layout. The constructor inflates the panel and caches screen sizes, the status bar
 * height and margins. After inflation it posts IntroInitRunnable with a 100 ms delay.
 * initStageViews finds the stage views through the parent and attaches click listeners.
 * setChargeIntroductionArrowPosition moves the arrow to the chosen icon and raises the panel above
 * the progress content using on-screen coordinates. Pausing clears pending message 0 from the
 * IntroHandler.
 */
package com.fw.ls.timely.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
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

import com.fw.ls.timely.Dimens;
import com.fw.ls.timely.Ids;
import com.fw.ls.timely.Layouts;
import com.fw.ls.timely.util.DensityUtil;

public class ChargingStagesIntroLayout extends FrameLayout implements
        LayoutStateListener {


    /**
     * Panel whose bottom margin is recomputed in setChargeIntroductionArrowPosition.
     */
    private View introLayout;
    /**
     * Clickable root of the introduction. When it is absent, initStageViews attaches no listeners
     * and hideIntroduction does nothing.
     */
    View introParentLayout;
    View speedLayout;
    View continuousLayout;
    View trickleLayout;
    TextView introText;
    ImageView introIcon;
    private ImageView arrowIcon;
    ImageView speedIcon;
    ImageView continuousIcon;
    ImageView trickleIcon;
    LinearLayout progressLayout;
    LinearLayout progressContentLayout;
    private int arrowMarginLeft;
    private int marginBottom;
    /**
     * Last screen x of each icon, written when its case in setChargeIntroductionArrowPosition
     * runs.
     */
    private int speedArrowX;
    private int continuousArrowX;
    private int trickleArrowX;
    /**
     * Shorter and longer screen sides, so the values are the same in either orientation; only the
     * longer one feeds the bottom margin.
     */
    private int screenMinSize;
    private int screenMaxSize;
    private int statusBarOffset;
    /**
     * The IntroHandler for this layout; onPause removes its message 0.
     */
    Handler handler;

    private LayoutInflater inflater;
    private Context context;

    // looks up the stage views in the parent and wires their click listeners
    static void initStageViews(ChargingStagesIntroLayout layout) {
        // Casts getParent() to ViewGroup, so this must run once the layout has a parent. The stage
        // views are siblings found from the parent, not children of this layout.
        ViewGroup parent = (ViewGroup) layout.getParent();
        layout.speedLayout = parent.findViewById(Ids.charge_speed_layout);
        layout.continuousLayout = parent.findViewById(Ids.charge_continuous_layout);
        layout.trickleLayout = parent.findViewById(Ids.charge_trickle_layout);
        layout.speedIcon = (ImageView) parent.findViewById(Ids.ic_speed);
        layout.continuousIcon = (ImageView) parent.findViewById(Ids.ic_continuous);
        layout.trickleIcon = (ImageView) parent.findViewById(Ids.ic_trickle);
        layout.progressLayout = (LinearLayout) parent.findViewById(Ids.mobile_charging_progress);
        layout.progressContentLayout = (LinearLayout) parent.findViewById(Ids.mobile_charging_progress_content);
        // Listeners are attached only when the introduction root exists; the lookups above run
        // either way.
        if (layout.introParentLayout != null) {
            layout.introParentLayout.setOnClickListener(new IntroClickListener(layout));
            layout.speedLayout.setOnClickListener(new SpeedClickListener(layout));
            layout.continuousLayout.setOnClickListener(new ContinuousClickListener(layout));
            layout.trickleLayout.setOnClickListener(new TrickleClickListener(layout));
        }
    }

    static void hideIntroduction(ChargingStagesIntroLayout layout) {
        if (layout.introParentLayout != null) {
            // GONE makes the panel give up its space as well as disappear.
            layout.introParentLayout.setVisibility(View.GONE);
        }
    }

    public ChargingStagesIntroLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ChargingStagesIntroLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        handler=new IntroHandler(this);
        Resources res = context.getResources();

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated content must be added before the findViewById calls below, which search
        // this view's children.
        addView(inflater
                .inflate(Layouts.mobile_charging_introduction, null));
        introLayout = findViewById(Ids.charge_introduction_layout);
        introParentLayout = findViewById(Ids.charge_introduction_layout_parent);
        introIcon = (ImageView) findViewById(Ids.charge_introduction_icon);
        introText = (TextView) findViewById(Ids.charge_introduction_text);

        arrowIcon = (ImageView) findViewById(Ids.charge_introduction_arrow);

        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics are read once at construction, so a later rotation or resize does not update
        // these fields.
        display.getMetrics(metrics);
        screenMinSize = Math.min(metrics.widthPixels, metrics.heightPixels);
        screenMaxSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        statusBarOffset = DensityUtil.getStatusBarHeight(context);

        arrowMarginLeft = res
                .getDimensionPixelSize(Dimens.charge_progress_introduction_margin_left);
        marginBottom = res
                .getDimensionPixelSize(Dimens.charge_progress_introduction_marign_bottom);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


        // The runnable goes through the view's message queue with a 100 ms delay, so it runs after
        // onFinishInflate returns.
        postDelayed(new IntroInitRunnable(this), 100);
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
    public final void onStart() {

    }

    @Override
    public final void onResume() {

    }

    @Override
    public final void onPause() {

        // Only messages with what 0 are removed; other codes stay queued.
        if (handler != null) {
            handler.removeMessages(0);
        }

    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public final void setHidden(boolean isHide) {
        setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Must run after initStageViews and after layout, because it reads the parent's icons along
     * with their live widths and screen positions.
     */
    final void setChargeIntroductionArrowPosition(int type) {
        // adjust arrow icon position
        int arrowWidth = Math.abs(arrowIcon.getWidth() - speedIcon.getWidth()) / 2;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) arrowIcon
                .getLayoutParams();

        if (params != null) {
            int[] location = new int[2];
            // Types 1, 2 and 3 select the speed, continuous and trickle icons; any other value
            // sets the margin to zero.
            switch (type) {
                case 1:

                    // The icon's screen x is used directly as the margin, so it is meaningful only
                    // once the icon has been laid out.
                    speedIcon.getLocationOnScreen(location);
                    speedArrowX = location[0];
                    params.leftMargin = speedArrowX - arrowWidth;
                    break;

                case 2:

                    continuousIcon.getLocationOnScreen(location);
                    continuousArrowX = location[0];
                    params.leftMargin = continuousArrowX - arrowWidth;
                    break;

                case 3:

                    trickleIcon.getLocationOnScreen(location);
                    trickleArrowX = location[0];
                    params.leftMargin = trickleArrowX - arrowWidth;
                    break;

                default:
                    params.leftMargin = 0;
                    break;
            }

            arrowIcon.setLayoutParams(params);

        }

        // place the introduction layout above the progress content
        int[] location = new int[2];
        progressContentLayout.getLocationOnScreen(location);

        FrameLayout.LayoutParams introductionParams = (FrameLayout.LayoutParams) introLayout
                .getLayoutParams();
        if (introductionParams != null) {
            // Distance from the content's top to the longer screen side, plus the margin and
            // status bar height. With screenMaxSize 1920, content top 1500, marginBottom 20 and
            // status bar 60, the result is 500.
            introductionParams.bottomMargin = (screenMaxSize - location[1])
                    + marginBottom + statusBarOffset;
            introLayout.setLayoutParams(introductionParams);

        }

    }
}
