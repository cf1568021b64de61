/*
 * A header bar that inflates an older charging layout, shows the current time and date, and keeps
 * them current with a minute-tick broadcast. The broadcast is registered in onAttachedToWindow and
 * unregistered in onDetachedFromWindow. Tapping the switch_menu view opens a popup with a single
 * disable button, and that button opens a DisableDialog. That dialog can switch off the global
 * setting and finish the hosting Activity. Attach and detach also add and remove this view from a
 * BackgroundLayout parent, and only onShow and setHidden of the AdLifecycle callbacks act, by
 * changing visibility.
 */
package com.evtenia.traffic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fw.basemodules.utils.DeviceUtils;
import com.fw.basemodules.utils.SettingsPrefs;
import com.fw.ls.timely.R2;
import com.fw.ls.timely.dialog.DisableDialog;
import com.fw.ls.timely.launcher.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NissanHldco extends FrameLayout implements View.OnClickListener, AdLifecycle {
    private LayoutInflater inflater;
    private TextView dateText;
    private TextView timeText;
    private TextView appNameText;
    private PopupWindow popupWindow;
    private View switchMenu;
    private BroadcastReceiver timeReceiver;
    /**
     * Full weekday name, full month name and two-digit day, in the default locale captured when
     * the view is constructed.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd");
    Context context;

    public NissanHldco(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public NissanHldco(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addView(inflater.inflate(R2.layout.mobile_charging_header_old, null));

        switchMenu = findViewById(R2.id.switch_menu);
        dateText = (TextView) findViewById(R2.id.date);
        timeText = (TextView) findViewById(R2.id.time);
        appNameText = (TextView) findViewById(R2.id.appname);
        // The app-name view is optional in this layout, unlike switch_menu, date and time, which
        // are used without a null check.
        if (appNameText != null)
            appNameText.setText(" " + DeviceUtils.getAppName(getContext()));
        switchMenu.setOnClickListener(this);
    }

    /**
     * Builds an HH:MM string, honoring the system 12/24-hour setting, and writes it and the
     * formatted date into the two TextViews. It is called once on attach and then on every tick.
     */
    public final void updateTime() {
        Calendar c = Calendar.getInstance();
        try {
            int minutes = c.get(Calendar.MINUTE);
            int hour;
            String s = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
            int i = c.get(Calendar.HOUR_OF_DAY);
            // A missing or empty setting, or any value other than "12", keeps the 24-hour
            // HOUR_OF_DAY.
            if (!TextUtils.isEmpty(s) && s.equals("12")) {
                // HOUR runs 0 to 11, so 0 is shown as 12.
                i = c.get(Calendar.HOUR);
                // Calendar.HOUR runs from 0 to 11, so both midnight and noon read 0 and are shown
                // as 12. At 13:05, HOUR gives 1, which is shown as "01:05".
                if (i == 0) {
                    i = 12;
                }
            }
            hour = i;
            // Padding keeps a fixed width, so 9:07 becomes "09:07".
            String hourStr = String.format("%02d", hour);
            String minuteStr = String.format("%02d", minutes);
            timeText.setText(hourStr + ":" + minuteStr);

            Date cDate = new Date();
            String date = dateFormat.format(cDate);
            dateText.setText(date);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R2.id.switch_menu) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This uses the context's inflater rather than the field, but either one inflates from
            // the same context.
            LinearLayout mMenu = (LinearLayout) inflater.inflate(R2.layout.speed_charge_switch_popupwindow, null);
            TextView disableBtn = (TextView) mMenu.findViewById(R2.id.disable_button);
            disableBtn.setText(R2.string.disable);
            disableBtn.setOnClickListener(this);

            popupWindow = new PopupWindow(mMenu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);

            int [] location = new int[2];
            // Screen coordinates are used because NO_GRAVITY makes showAtLocation treat the
            // offsets as absolute positions.
            view.getLocationOnScreen(location);

            int marginRight = DisplayUtils.dpToPx(context, 48);
            int marginTop = DisplayUtils.dpToPx(context, 56);

            // The popup opens left of and below the menu view. If dpToPx returns 96 and 112 and
            // the view sits at (600, 40), the popup is placed at (504, 152).
            int offsetX = location[0] - marginRight;
            int offsetY = location[1] + marginTop;
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, offsetX, offsetY);
        } else if (R2.id.disable_button == view.getId()) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // A new dialog is built on every tap, and its buttons are wired before it is shown.
            final DisableDialog disableDialog = new DisableDialog(getContext());
            // In this dialog the okButton only dismisses the dialog.
            disableDialog.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (disableDialog.dialog != null) {
                        disableDialog.dialog.dismiss();
                    }
                }
            });
            // The cancelButton turns the global switch off and finishes the host when it is an
            // Activity. It does not dismiss the dialog itself.
            disableDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsPrefs.setGlobalSwitch(context, false);
                    if (getContext() instanceof Activity) {
                        ((Activity)getContext()).finish();
                    }
                }
            });
            if (disableDialog.dialog != null) {
                disableDialog.dialog.show();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).addAdView(this);
        }

        // A fresh receiver is created on each attach and stored, so the detach that follows
        // unregisters exactly this instance.
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    updateTime();
                }
            }
        };
        // ACTION_TIME_TICK is sent once per minute and can only be received by a receiver
        // registered at runtime. With no handler given, onReceive runs on the main thread, where
        // updating views is allowed.
        context.registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        // The first tick may be up to a minute away, so the time is filled in immediately.
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).removeAdView(this);
        }
        // This must be paired with the registration in onAttachedToWindow. Unregistering a
        // receiver that is not registered throws.
        context.unregisterReceiver(timeReceiver);
    }

    @Override
    public final void onShow() {
        setVisibility(VISIBLE);
    }

    @Override
    public final void setHidden(boolean hidden) {
        // INVISIBLE keeps the header's layout space while it is hidden.
        setVisibility(hidden ? INVISIBLE : VISIBLE);
    }

    /**
     * These callbacks are final and empty. The clock relies only on the attach-scoped receiver,
     * not on resume or screen-on events.
     */
    @Override
    public final void onResume() {

    }

    @Override
    public final void onScreenOn() {

    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public final void onPause() {

    }
}
