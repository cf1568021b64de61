/*
 * Header with a digital clock, a date line, the app name and a menu button whose popup holds a
 * single disable entry. The clock is refreshed by a TimeTickReceiver registered for
 * ACTION_TIME_TICK, and updateTime formats the hour according to the system 12/24 setting. The
 * receiver is registered in initViews and again on attach, where registerTimeReceiver first drops
 * any earlier receiver; it is unregistered on detach. Disabling is confirmed through a
 * ConfirmDialog, whose confirm and cancel buttons get ConfirmClickListener and ResetClickListener.
 */
package com.fw.ls.timely.view;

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
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fw.basemodules.util.AppInfo;
import com.fw.ls.timely.R;
import com.fw.ls.timely.dialog.ConfirmDialog;
import com.fw.ls.timely.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The header area of the main fullscreen panel.
 *
 */
public class HeaderLayoutDigitalClockOld extends FrameLayout implements View.OnClickListener, LayoutStateListener {

    private TextView timeText;
    private TextView dateText;
    private TextView appNameText;
    private PopupWindow m_PopupWindow;

    private LayoutInflater inflater;
    private View switchMenuView;
    
    private BroadcastReceiver timeTickReceiver;
    /**
     * The pattern gives the full weekday name, the full month name and a two-digit day, using the
     * default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd");
    Context context;

    public HeaderLayoutDigitalClockOld(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public HeaderLayoutDigitalClockOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addView(inflater.inflate(R.layout.mobile_charging_header_old, null));

        switchMenuView = findViewById(R.id.switch_menu);
        dateText = (TextView) findViewById(R.id.date);
        timeText = (TextView) findViewById(R.id.time);
        appNameText = (TextView) findViewById(R.id.appname);
        if (appNameText != null) {
            appNameText.setText(" " + AppInfo.getAppName(getContext()));
        }
        
        switchMenuView.setOnClickListener(this);
        // Registration already happens during construction; onAttachedToWindow registers again,
        // and the first receiver is unregistered at that point.
        registerTimeReceiver();
        updateTime();
    }
    
    private void registerTimeReceiver() {
        // Drop a receiver left from an earlier registration so it is not leaked.
        if (timeTickReceiver != null) {
            context.unregisterReceiver(timeTickReceiver);
        }
        timeTickReceiver = new TimeTickReceiver(this);
        // ACTION_TIME_TICK is delivered only to receivers registered in code, once a minute, which
        // is why the receiver is registered here.
        context.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    public final void updateTime() {
        Calendar c = Calendar.getInstance();
        try {
            int minute = c.get(Calendar.MINUTE);
            String timeStyle = Settings.System.getString(context.getContentResolver(),
                    Settings.System.TIME_12_24);
            int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
            // 24-hour time is used unless the setting is exactly "12". In 12-hour mode,
            // Calendar.HOUR 0 is shown as 12. At 13:05 the text is "01:05" in 12-hour mode and
            // "13:05" otherwise.
            String formatHour = String.format("%02d", TextUtils.isEmpty(timeStyle)
                    || !timeStyle.equals("12") ? hourOfDay
                    : (c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR)));
            String formatMinute = String.format("%02d", minute);
            timeText.setText(formatHour + ":" + formatMinute);

            // This local variable shadows the dateText field; the field is reached through
            // this.dateText.
            String dateText = dateFormat.format(new Date());
            this.dateText.setText(dateText);
        } catch (Exception ignore) {

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).addStateListener(this);
        }
        registerTimeReceiver();
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).removeStateListener(this);
        }
        // The field is cleared so the next registerTimeReceiver does not try to unregister this
        // receiver again.
        context.unregisterReceiver(timeTickReceiver);
        timeTickReceiver = null;
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void setHidden(boolean hidden) {
        setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.switch_menu) {
            Context context = getContext();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout popupLayout = (LinearLayout) inflater.inflate(
                    R.layout.speed_charge_switch_popupwindow, null);
            TextView disableButton = (TextView) popupLayout.findViewById(R.id.disable_button);
            disableButton.setText(R.string.disable);
            disableButton.setOnClickListener(this);
            m_PopupWindow = new PopupWindow(popupLayout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            m_PopupWindow.setFocusable(true);
            m_PopupWindow.setBackgroundDrawable(new BitmapDrawable());
            m_PopupWindow.setOutsideTouchable(true);

            // The popup is placed in absolute screen coordinates, 48 dp left of the button's left
            // edge and 56 dp below its top. For a button at x 900, y 60, with offsets of 96 px and
            // 112 px, the popup lands at (804, 172).
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int xOffset = location[0] - DensityUtil.dpToPx(this.context, 48);
            int yOffset = location[1] + DensityUtil.dpToPx(this.context, 56);
            m_PopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, xOffset, yOffset);
        } else if (R.id.disable_button == view.getId()) {
            // The disable entry exists only inside the popup, so m_PopupWindow is set by the time
            // it is clicked.
            if (m_PopupWindow.isShowing()) {
                m_PopupWindow.dismiss();
            }
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
            OnClickListener confirmListener = new ConfirmClickListener(this, confirmDialog);
            confirmDialog.confirmButton.setOnClickListener(confirmListener);
            OnClickListener resetListener = new ResetClickListener(this);
            confirmDialog.cancelButton.setOnClickListener(resetListener);
            // The dialog is shown only when ConfirmDialog has created its inner dialog; the
            // listeners are attached either way.
            if (confirmDialog.dialog != null) {
                confirmDialog.dialog.show();
            }

        }
    }

}
