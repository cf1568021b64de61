/*
 * A header bar for a charging screen that inflates its layout, shows the app name, and opens a
 * small popup menu when the switch_menu view is tapped. The popup offers a disable button and a
 * change-themes button, and which of them appear depends on two XML attributes read in the
 * two-argument constructor. On attach and detach the view adds itself to, or removes itself from,
 * a BackgroundLayout parent. Of the AdLifecycle callbacks, only onShow and setHidden do anything,
 * and both just change visibility.
 */
package com.evtenia.traffic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.utils.DeviceUtils;
import com.fw.ls.timely.R2;
import com.fw.ls.timely.animal.Dolphin;
import com.fw.ls.timely.animal.DolphinNew;

public class NissanHl extends FrameLayout implements View.OnClickListener, AdLifecycle {
    private Context context;
    private LayoutInflater inflater;
    private TextView powerText;
    private View switchMenu;
    /**
     * Holds the most recently shown menu. The disable and change-themes buttons exist only inside
     * it, so it is always assigned before their clicks can reach onClick.
     */
    private PopupWindow popupWindow;
    /**
     * These flags default to false and are set only from attributes, so the one-argument
     * constructor leaves both popup buttons hidden.
     */
    private boolean showChangeTheme;
    private boolean showDisable;
    private TextView appNameText;

    public NissanHl(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public NissanHl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Each attribute falls back to true when the XML omits it.
        TypedArray ta = context.obtainStyledAttributes(attrs, R2.styleable.LockScreen_PopMenu, 0, 0);
        try {
            showChangeTheme = ta.getBoolean(R2.styleable.LockScreen_PopMenu_ShowChangeTheme, true);
            showDisable = ta.getBoolean(R2.styleable.LockScreen_PopMenu_ShowDisable, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ta.recycle();
        }

        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the layout's root layout_ params are ignored, and addView gives the
        // child FrameLayout's default MATCH_PARENT by MATCH_PARENT params.
        addView(inflater.inflate(R2.layout.mobile_charging_header, null));

        switchMenu = findViewById(R2.id.switch_menu);
        powerText = (TextView) findViewById(R2.id.power);
        appNameText = (TextView) findViewById(R2.id.appname);
        // Every click, including those from the popup buttons, is routed through the single
        // onClick below by view id.
        switchMenu.setOnClickListener(this);
        appNameText.setText(" " + DeviceUtils.getAppName(context));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R2.id.switch_menu) {
            LinearLayout mMenu = (LinearLayout) inflater.inflate(R2.layout.timely_speed_charge_switch_popupwindow, null);
            View disableBtn = mMenu.findViewById(R2.id.disable_button);
            View changeThemesBtn = mMenu.findViewById(R2.id.change_themes_button);

            disableBtn.setOnClickListener(this);
            changeThemesBtn.setOnClickListener(this);
            // GONE, not INVISIBLE, so a hidden button takes no space and the popup wraps only the
            // visible one.
            disableBtn.setVisibility(showDisable ? VISIBLE : GONE);
            changeThemesBtn.setVisibility(showChangeTheme ? VISIBLE : GONE);

            popupWindow = new PopupWindow(mMenu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            // The popup has a non-null background, is focusable and is outside-touchable, so a tap
            // outside it or the back key dismisses it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);

            // With TOP|RIGHT gravity the offsets are measured from the window's top-right corner,
            // not from the view. A 96×48 px menu view puts the popup 24 px in from the right edge
            // and 48 px down.
            int xOff = view.getWidth() / 4;
            int yOff = view.getHeight();
            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, xOff, yOff);
        } else if (R2.id.disable_button == view.getId()) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            AwesomeFramework.disable(context);
        } else if (R2.id.change_themes_button == view.getId()) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // DolphinNew is tested first. Any other context type makes the themes button only
            // dismiss the popup.
            if (context instanceof DolphinNew) {
                ((DolphinNew) context).showThemes();
            } else if (context instanceof Dolphin) {
                ((Dolphin) context).showThemes();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration depends on the parent type at attach time. The matching removal in
        // onDetachedFromWindow still sees the same parent.
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).addAdView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).removeAdView(this);
        }
    }

    @Override
    public final void onShow() {
        setVisibility(VISIBLE);
    }

    @Override
    public final void setHidden(boolean hidden) {
        // INVISIBLE keeps the header's layout space, so sibling views do not shift when it is
        // hidden.
        setVisibility(hidden ? INVISIBLE : VISIBLE);
    }

    /**
     * The remaining lifecycle callbacks are final and empty, so subclasses cannot hook them.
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
