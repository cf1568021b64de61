/*
 * Shows the battery percentage, a line describing the charge state and a bar whose width scales
 * with the percentage, all read from the BatteryMonitor singleton. updateStatus rebuilds all three
 * together. It runs after inflation from XML and on the onScreenOn and onPause callbacks of the
 * lifecycle this view registers with a BackgroundLayout parent. setHidden and onShow only toggle
 * visibility.
 */
package com.evtenia.traffic;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.fw.ls.timely.R;
import com.fw.ls.timely.battery.BatteryCharge;
import com.fw.ls.timely.battery.BatteryMonitor;

public class NissanBsl extends FrameLayout implements AdLifecycle {

    private BatteryMonitor batteryInfo;
    private Context context;
    private TextView batteryPercentText, chargingRemainText;
    private View batteryProgress;
    private String chargingText, chargeFinishText, remainingText, hourText, minuteText, disconnectText, planChargeText;
    private int batteryFullWidth, batteryRadius;

    public NissanBsl(Context context, AttributeSet attrs) {
        super(context, attrs);
        batteryInfo = BatteryMonitor.getInstance();
        this.context = context;
        initViews();
    }

    public NissanBsl(Context context) {
        super(context);
        batteryInfo = BatteryMonitor.getInstance();
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.charge_status_layout, null);
        addView(rootView);
        batteryProgress = findViewById(R.id.battery_progress);
        batteryPercentText = (TextView) findViewById(R.id.battery_percent);
        chargingRemainText = (TextView) findViewById(R.id.charging_remain);
        // These are the bar's pixel width at 100% and the corner radius that setBatteryPercent
        // uses to pick a background.
        batteryFullWidth = getResources().getDimensionPixelSize(R.dimen.battery_width_no_plus);
        batteryRadius = getResources().getDimensionPixelSize(R.dimen.battery_width_radius);

        Resources resources = context.getResources();
        remainingText = resources.getString(R.string.remaining);
        disconnectText = resources.getString(R.string.disconnectCharge);
        chargingText = resources.getString(R.string.charging);
        planChargeText = resources.getString(R.string.plz_charge);
        chargeFinishText = resources.getString(R.string.charge_finish);
        hourText = resources.getString(R.string.avai_time_hour);
        minuteText = resources.getString(R.string.avai_time_minute);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs only when the view is inflated from XML, after the constructor has found its
        // children; a view created in code is first updated by onScreenOn or onPause.
        updateStatus();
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
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).removeLifecycle(this);
        }
    }

    @Override
    public final void onResume() { }

    @Override
    public final void onScreenOn() {
        updateStatus();
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onPause() {
        updateStatus();
    }

    @Override
    public final void setHidden(boolean b) {
        setVisibility(b ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void onShow() {
        setVisibility(View.VISIBLE);
    }
    
    private void updateStatus() {
        // The cast truncates, so a level of 0.996 shows 99%.
        int power = (int) (batteryInfo.charge.chargingValue*100);
        BatteryCharge.ChargingValueType type = batteryInfo.charge.chargingValueType;
        batteryPercentText.setText(power + "%");
        String remainTime;
        // Completion takes precedence over the charging flag. Next, an unplugged battery gets the
        // disconnect text, and only while charging is a remaining time built.
        if(BatteryCharge.ChargingValueType.TrickleComplete.equals(type)) {
            remainTime = chargeFinishText;
        } else {
            if(!batteryInfo.charge.isCharging) {
                remainTime = disconnectText;
            } else {
                remainTime = chargingText + " " + remainingText + " ";
                long minutes = batteryInfo.charge.getRemainingMinutes();
                // Negative minutes count as 0 and print a 0-minute estimate. Example: 135 minutes
                // gives "2 <hour> 15 <minute>", 120 gives only the hour part and 45 gives only
                // minutes.
                int[] hours = {0, 0};
                if(minutes >= 0) {
                    hours[0] = (int)(minutes / 60);
                    hours[1] = (int)(minutes % 60);
                }
                if (hours[0] == 0) {
                    remainTime += hours[1] + " " + minuteText;
                } else {
                    remainTime += hours[0] + " " + hourText + " ";
                    if(hours[1] > 0) {
                        remainTime += hours[1] + " " + minuteText;
                    }
                }
            }
        }
        chargingRemainText.setText(remainTime);

        // progress of the charging stages, computed but not displayed
        float value = batteryInfo.charge.chargingValue;
        float value1 = Math.min(value / 0.8f, 1.0f);
        float value2 = Math.max((value - 0.8f) / 0.19999999f, 0.0f);
        if(!(value < 1.0f)) {
            value2 = Math.min(1.0f, Math.max(0.0f,
                    (System.currentTimeMillis() - batteryInfo.charge.fullTime) * 1.0f / 600000.0f));
        }

        setBatteryPercent(power);
    }

    /**
     * The width uses integer math, multiplying before dividing: a full width of 200 at 37% gives
     * 74. When the unfilled part is narrower than the corner radius, the full background is used.
     * For example, radius 10 at 96% leaves 8 pixels, so battery_progress_bg_full is chosen.
     */
    private void setBatteryPercent(int percent) {

        ViewGroup.LayoutParams params = batteryProgress.getLayoutParams();
        params.width = batteryFullWidth * percent / 100;
        batteryProgress.setLayoutParams(params);
        int unchange = batteryFullWidth - params.width;
        if(unchange < batteryRadius) {
            batteryProgress.setBackgroundResource(R.drawable.battery_progress_bg_full);
        } else {
            batteryProgress.setBackgroundResource(R.drawable.battery_progress_bg);
        }
    }
}
