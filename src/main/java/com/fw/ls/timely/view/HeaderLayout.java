/*
 * Header strip that shows the app name and a menu button. The button opens a popup with a disable
 * entry and a change-themes entry. Whether each entry appears comes from the LockScreen_PopMenu
 * XML attributes. One onClick handles the menu button and both popup entries, telling them apart
 * by view id. The entries depend on m_PopupWindow, which is built by the menu click. The view
 * registers with a parent BackgroundLayout while attached; of its callbacks, only setHidden and
 * show change anything.
 */
package com.fw.ls.timely.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.util.AppInfo;
import com.fw.ls.timely.R;
import com.fw.ls.timely.activity.MobileChargingActivity;

/**
 * The header area of the main fullscreen panel.
 *
 */
public class HeaderLayout extends FrameLayout implements View.OnClickListener, LayoutStateListener {

    private TextView appNameText;
    private PopupWindow m_PopupWindow;
    private Context context;

    private LayoutInflater inflater;
    private View switchMenuView;
    private TextView powerText;
    /**
     * These flags are set only by the attribute constructor, with both defaulting to true there.
     * With the one-argument constructor both stay false, so both popup entries are hidden.
     */
    private boolean showChangeTheme;
    private boolean showDisable;

    
    public HeaderLayout(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.LockScreen_PopMenu, 0, 0);
        try {
            showChangeTheme = typedArray.getBoolean(
                    R.styleable.LockScreen_PopMenu_ShowChangeTheme, true);
            showDisable = typedArray.getBoolean(
                    R.styleable.LockScreen_PopMenu_ShowDisable, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The TypedArray is recycled in finally, so it is returned even if reading an
            // attribute throws.
            typedArray.recycle();
        }

        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addView(inflater.inflate(R.layout.mobile_charging_header, null));

        switchMenuView = findViewById(R.id.switch_menu);
        powerText = (TextView) findViewById(R.id.power);
        appNameText = (TextView) findViewById(R.id.appname);
        switchMenuView.setOnClickListener(this);
        // The name is shown with one leading space.
        appNameText.setText(" " + AppInfo.getAppName(context));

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
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).removeStateListener(this);
        }
    }
    
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.switch_menu) {
            // Every menu click inflates a new popup and replaces the earlier m_PopupWindow
            // reference.
            LinearLayout popupLayout = (LinearLayout) inflater.inflate(R.layout.timely_speed_charge_switch_popupwindow, null);
            View disableButton = popupLayout.findViewById(R.id.disable_button);
            View changeThemesButton = popupLayout.findViewById(R.id.change_themes_button);
            disableButton.setOnClickListener(this);
            changeThemesButton.setOnClickListener(this);

            disableButton.setVisibility(showDisable ? View.VISIBLE : View.GONE);
            changeThemesButton.setVisibility(showChangeTheme ? View.VISIBLE : View.GONE);
            
            m_PopupWindow = new PopupWindow(popupLayout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            m_PopupWindow.setFocusable(true);
            // Giving the popup a background and making it outside-touchable lets a tap outside the
            // popup dismiss it.
            m_PopupWindow.setBackgroundDrawable(new BitmapDrawable());
            m_PopupWindow.setOutsideTouchable(true);

            // With TOP|RIGHT gravity the x offset is measured from the window's right edge. A
            // 96×48 px button places the popup 24 px from the right edge and 48 px from the top.
            int xOffset = view.getWidth() / 4;
            int yOffset = view.getHeight();
            m_PopupWindow.showAtLocation(view,
                Gravity.TOP|Gravity.RIGHT, xOffset, yOffset);
        } else if (R.id.disable_button == view.getId()) {
            // The popup entries exist only inside the popup, so m_PopupWindow has always been
            // created by the time one of them is clicked.
            if (m_PopupWindow.isShowing()) {
                m_PopupWindow.dismiss();
            }
            AwesomeFramework.disable(context);

        } else if (R.id.change_themes_button == view.getId()) {
            if (m_PopupWindow.isShowing()) {
                m_PopupWindow.dismiss();
            }
            
            // The themes screen is opened only when the hosting context is a
            // MobileChargingActivity; otherwise the click just closes the popup.
            if (context instanceof MobileChargingActivity) {
                ((MobileChargingActivity) context).showThemes();
            }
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

}
