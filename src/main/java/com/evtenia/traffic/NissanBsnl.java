/*
 * Shows the battery level as a bare number plus a status line, both read from the BatteryMonitor
 * singleton on each update. updateStatus runs after inflation from XML and on the onScreenOn and
 * onPause callbacks of the lifecycle registered with a BackgroundLayout parent. The status follows
 * a fixed order: complete, then disconnected, then charging with a remaining time.
 */
package com.evtenia.traffic;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.fw.ls.timely.R;
import com.fw.ls.timely.battery.BatteryCharge;
import com.fw.ls.timely.battery.BatteryMonitor;

public class NissanBsnl extends FrameLayout implements AdLifecycle {

    private Context context;
    private LayoutInflater inflater;
    private TextView chargeValueText, chargeStatusText;
    private String chargingText, chargeFinishText, remainingText, hourText, minuteText, disconnectText;

    public NissanBsnl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public NissanBsnl(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.battery_level, null);
        addView(rootView);
        chargeValueText = (TextView) findViewById(R.id.charge_value);
        chargeStatusText = (TextView) findViewById(R.id.charge_status);

        Resources resources = getResources();
        remainingText = resources.getString(R.string.remaining);
        disconnectText = resources.getString(R.string.disconnectCharge);
        chargingText = resources.getString(R.string.charging);
        chargeFinishText = resources.getString(R.string.charge_finish);
        hourText = resources.getString(R.string.avai_time_hour);
        minuteText = resources.getString(R.string.avai_time_minute);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs only for XML inflation, after the constructor has found both text views.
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
        // INVISIBLE keeps the view's space in the layout while it is hidden.
        setVisibility(b ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void onShow() {
        setVisibility(View.VISIBLE);
    }
    
    private void updateStatus() {
        // The monitor is looked up on every call instead of being kept in a field, so each update
        // reads the singleton's current charge.
        BatteryMonitor batteryInfo = BatteryMonitor.getInstance();
        BatteryCharge charge = batteryInfo.charge;
        // The value is truncated to a whole percent and shown without a percent sign, e.g. 0.578
        // becomes "57".
        int level = (int) (charge.chargingValue * 100);
        BatteryCharge.ChargingValueType type = charge.chargingValueType;

        chargeValueText.setText(String.valueOf(level));
        String chargeStatus;
        if(BatteryCharge.ChargingValueType.TrickleComplete.equals(type)) {
            chargeStatus = chargeFinishText;
        } else {
            if(!charge.isCharging) {
                chargeStatus = disconnectText;
            } else {
                chargeStatus = chargingText + " " + remainingText + " ";
                long minutes = charge.getRemainingMinutes();
                // Hours and leftover minutes start at 0, so a negative estimate appends "0
                // <minute>". For example, 75 minutes appends "1 <hour> 15 <minute>" and 60 appends
                // only the hour part.
                int[] hours = {0, 0};
                if(minutes >= 0) {
                    hours[0] = (int)(minutes / 60);
                    hours[1] = (int)(minutes % 60);
                }
                if (hours[0] == 0) {
                    chargeStatus += hours[1] + " " + minuteText;
                } else {
                    chargeStatus += hours[0] + " " + hourText + " ";
                    if(hours[1] > 0) {
                        chargeStatus += hours[1] + " " + minuteText;
                    }
                }
            }
        }
        chargeStatusText.setText(chargeStatus);
    }
}
