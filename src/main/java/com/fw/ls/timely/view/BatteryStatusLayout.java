/*
 * Shows the battery percentage, a charging status line and a progress bar whose width follows the
 * level, all read from the shared ChargeStore.instance battery info. The constructor inflates the
 * content and caches the strings. updateStatus refreshes the display after inflation and on each
 * onResume and onDestroy relayed by a parent BackgroundLayout. It builds the text first, then
 * setBatteryPercent sizes the bar.
 */
package com.fw.ls.timely.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fw.ls.timely.Dimens;
import com.fw.ls.timely.Drawables;
import com.fw.ls.timely.Ids;
import com.fw.ls.timely.Layouts;
import com.fw.ls.timely.Strings;
import com.fw.ls.timely.charge.ChargeStatus;
import com.fw.ls.timely.charge.ChargeStore;

public class BatteryStatusLayout extends FrameLayout implements LayoutStateListener {
    private View progressView;
    private ChargeStore chargeState = ChargeStore.instance;
    /**
     * Pixel width of the bar at 100%, used as the scale in setBatteryPercent.
     */
    private int fullWidth;
    /**
     * When fewer unfilled pixels than this remain, the full-bar background is used.
     */
    private int radiusWidth;
    private TextView percentText;
    private TextView remainText;
    private String hourString, minuteString, remainingString, disconnectString, chargingString, pleaseChargeString,
            finishString;
    private Context context;


    public BatteryStatusLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BatteryStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The content must be added before the lookups below, which search this view's children.
        addView(inflater.inflate(Layouts.charge_status_layout, null));

        progressView = findViewById(Ids.battery_progress);
        percentText = (TextView) findViewById(Ids.battery_percent);
        remainText = (TextView) findViewById(Ids.charging_remain);
        fullWidth = getResources().getDimensionPixelSize(
                Dimens.battery_width_no_plus);
        radiusWidth = getResources().getDimensionPixelSize(
                Dimens.battery_width_radius);

        // String value
        Resources res = context.getResources();
        remainingString = res.getString(Strings.remaining);
        disconnectString = res.getString(Strings.disconnectCharge);
        chargingString = res.getString(Strings.charging);
        pleaseChargeString = res.getString(Strings.plz_charge);
        finishString = res.getString(Strings.charge_finish);
        hourString = res.getString(Strings.avai_time_hour);
        minuteString = res.getString(Strings.avai_time_minute);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        updateStatus();
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        // Registers only with a BackgroundLayout parent, so that onResume and onDestroy get
        // relayed; the same check removes it on detach.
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

    private void updateStatus() {
        // level is a fraction and the cast truncates, so 0.567 becomes 56.
        int value = (int) (chargeState.batteryInfo.level * 100);
        ChargeStatus state = chargeState.batteryInfo.status;
        percentText.setText(value + "%");

        String remainValue = "";

        // A completed trickle charge takes precedence over the charging flag. Otherwise not
        // charging shows the disconnect text, and charging appends the remaining time.
        if ((ChargeStatus.TrickleComplete.equals(state))) {
            remainValue = finishString;

        } else if (!chargeState.batteryInfo.charging) {
            remainValue = disconnectString;
        } else {

            remainValue = chargingString + " " + remainingString + " ";

            long remainTime = chargeState.batteryInfo.getRemainingMinutes();
            int[] remainTimeInString = {0, 0};
            // A negative estimate leaves both parts at zero, which prints as 0 minutes.
            if (remainTime >= 0) {
                remainTimeInString[0] = (int) (remainTime / (60));
                remainTimeInString[1] = (int) (remainTime % 60);
            }

            // Under an hour only minutes are shown. For example, 135 minutes gives 2 hours 15
            // minutes, and 120 gives 2 hours with the minute part omitted.
            if (remainTimeInString[0] == 0) {

                remainValue += remainTimeInString[1] + " ";
                remainValue += minuteString;

            } else {
                remainValue += remainTimeInString[0] + " " + hourString + " ";
                if (remainTimeInString[1] > 0) {
                    remainValue += remainTimeInString[1] + " " + minuteString;
                }
            }
        }
        remainText.setText(remainValue);
        float scale = chargeState.batteryInfo.level;
        float chargeProgress = Math.min(scale / 0.8f, 1f);
        float trickleProgress = Math.max((scale - 0.8f) / 0.19999999f, 0f);
        if (!(scale < 1f)) {
            float elapsed = System.currentTimeMillis()
                    - chargeState.batteryInfo.statusTime;
            float completeProgress = Math.min(1f, Math.max(0f, elapsed * 1f / 600000f));
        }
        // The bar uses the truncated integer percentage rather than the raw fraction.
        setBatteryPercent(value);
    }

    private void setBatteryPercent(int value) {
        ViewGroup.LayoutParams params = progressView.getLayoutParams();
        // Multiplying before dividing keeps integer precision; fullWidth 200 at 56% gives 112 px.
        params.width = fullWidth * value / 100;
        progressView.setLayoutParams(params);

        // With fullWidth 200 and radiusWidth 10, 96% leaves 8 px and picks the full background.
        // 95% leaves exactly 10 and keeps the normal one.
        if ((fullWidth - params.width) < radiusWidth) {
            progressView
                    .setBackgroundResource(Drawables.battery_progress_bg_full);

        } else {
            progressView
                    .setBackgroundResource(Drawables.battery_progress_bg);
        }

    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onResume() {

        updateStatus();
    }

    @Override
    public final void onPause() {


    }

    @Override
    public final void onDestroy() {

        updateStatus();
    }

    @Override
    public final void setHidden(boolean isHide) {
        // INVISIBLE keeps the reserved space, so surrounding views do not shift.
        setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void show() {
        setVisibility(View.VISIBLE);
    }

}
