/*
 * Shows the battery level as a bare number plus a status line, both taken from the shared
 * ChargeStore.instance battery info. The constructor inflates the content and caches the strings.
 * updateStatus then refreshes both texts after inflation and on each onResume and onDestroy
 * relayed by a parent BackgroundLayout.
 */
package com.fw.ls.timely.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fw.ls.timely.Ids;
import com.fw.ls.timely.Layouts;
import com.fw.ls.timely.Strings;
import com.fw.ls.timely.charge.BatteryInfo;
import com.fw.ls.timely.charge.ChargeStatus;
import com.fw.ls.timely.charge.ChargeStore;

public class BatteryStatusNumberLayout extends FrameLayout implements
        LayoutStateListener {

    private LayoutInflater inflater;

    private TextView valueText;
    private TextView statusText;
    private String hourString, minuteString, remainingString, disconnectString, chargingString, finishString;
    private Context context;

    public BatteryStatusNumberLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BatteryStatusNumberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The content must be added before the lookups below, which search this view's children.
        addView(inflater
                .inflate(Layouts.battery_level, null));

        valueText = (TextView) this.findViewById(Ids.charge_value);
        statusText = (TextView) this.findViewById(Ids.charge_status);

        // String value
        Resources res = getResources();
        remainingString = res.getString(Strings.remaining);
        disconnectString = res.getString(Strings.disconnectCharge);
        chargingString = res.getString(Strings.charging);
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

        // Only a BackgroundLayout parent relays lifecycle calls; under any other parent the texts
        // keep their post-inflation values.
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
        // INVISIBLE rather than GONE keeps the layout space.
        setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void show() {
        setVisibility(View.VISIBLE);
    }

    private void updateStatus() {
        // Read fresh on each call, so the texts reflect whatever the store holds at that moment.
        BatteryInfo info = ChargeStore.instance.batteryInfo;
        // The cast truncates, so a level of 0.999 shows 99.
        int value = (int) (info.level * 100);
        ChargeStatus state = info.status;
        valueText.setText(String.valueOf(value));

        String remainValue = "";

        // A completed trickle charge shows the finish text even when the charging flag is still
        // set.
        if ((ChargeStatus.TrickleComplete.equals(state))) {
            remainValue = finishString;

        } else if (!info.charging) {
            remainValue = disconnectString;
        } else {
            remainValue = chargingString + " " + remainingString + " ";

            long remainTime = info.getRemainingMinutes();
            int[] remainTimeInString = {0, 0};
            // Negative estimates are treated as zero and print as 0 minutes.
            if (remainTime >= 0) {
                remainTimeInString[0] = (int) (remainTime / (60));
                remainTimeInString[1] = (int) (remainTime % 60);
            }

            // 45 minutes prints as 45 minutes, 61 as 1 hour 1 minute, and 60 as 1 hour with no
            // minute part.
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
        statusText.setText(remainValue);
    }

}
