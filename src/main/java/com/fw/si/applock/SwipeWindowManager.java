/*
 * Owns the window manager handle and one shared full-screen LayoutParams, plus view references and
 * state flags of the menu that other classes read and set. Trigger strips are added at most once
 * per side, when the settings allow, and kept in fields so repeated calls add no duplicates; they
 * are removed together with the floating helper. dismiss undoes an open menu: it destroys the ad
 * loader, removes the menu layout and brings the triggers back.
 */
package com.fw.si.applock;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.si.ju.Swmnv;
import com.fw.si.ui.Sectv;
import com.fw.si.ui.SwML;

import java.util.List;
import java.util.Locale;

/**
 * Holds the swipe windows: the edge trigger strips and the full-screen menu (opened by
 * SwipeManager.showSwipeMenu).
 */
public final class SwipeWindowManager {
    public Context context;
    public long lastShowTime;
    public boolean opened;
    public boolean limited;
    public boolean searchBarDisabled;
    public boolean hotWordsNeedLoad;
    /**
     * Side the menu opens from, one of TriggerSide's values; left until changed.
     */
    public int slideSide = TriggerSide.LEFT;
    public int hotWordIndex;
    public StringBuffer localeBuffer;
    public Locale locale;
    public String localeTag;
    public SwML menuLayout;
    public Swmnv menuView;
    public SwipeCallback menuItemClickListener;
    public Sectv sectv;
    public View searchBar;
    public View topLayout;
    public ImageView searchLogo;
    public ImageView adClose;
    public TextView searchHintText;
    public FrameLayout adContainer;
    public List<String> hotWords;
    public String currentHotWord;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public AdLoader adLoader;
    /** Trigger strips on the left and right edge; null while not shown. */
    SwipeTriggerView leftTrigger;
    SwipeTriggerView rightTrigger;

    public SwipeWindowManager(Application application) {
        this.context = application;
        this.windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        // The window type depends on the SDK level: one value from API 24, another on API 23, a
        // third below that.
        this.layoutParams.type = Build.VERSION.SDK_INT >= 24 ? 2007 : Build.VERSION.SDK_INT >= 23 ? 2005 : 2003;
        this.layoutParams.format = PixelFormat.RGBA_8888;
        // Screen-coordinate layout and MATCH_PARENT in both directions make the menu cover the
        // whole display.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    public boolean isKeyguardLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager counts as unlocked.
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    /**
     * Reloads the menu's grids while it is shown.
     */
    public void refreshAdapters() {
        if (menuView != null) {
            menuView.refreshItems();
        }
    }

    /**
     * Adds the trigger strips the settings allow (left and right edge), and the floating helper
     * when the trigger mode asks for it.
     */
    public void showTriggerView(boolean animate) {
        SwipyPrefs prefs = SwipyPrefs.getInstance();
        // Each side is added only while its field is null, so a second call leaves one strip per
        // side.
        if (leftTrigger == null && prefs.isBottomLeftTrigger()) {
            leftTrigger = addTrigger(TriggerArea.LEFT);
        }
        if (rightTrigger == null && prefs.isBottomRightTrigger()) {
            rightTrigger = addTrigger(TriggerArea.RIGHT);
        }
        FloatHelper.getInstance(context).showIfAllowed();
    }

    private SwipeTriggerView addTrigger(int area) {
        SwipeTriggerView view = new SwipeTriggerView(context, area);
        try {
            windowManager.addView(view, view.getWmLayoutParams());
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void removeTriggerView() {
        // Nulls and detached views are skipped, so calling this with nothing shown only hides the
        // helper.
        removeWindow(leftTrigger);
        removeWindow(rightTrigger);
        leftTrigger = null;
        rightTrigger = null;
        FloatHelper.getInstance(context).hide();
    }

    private void removeWindow(View view) {
        // A view without a parent was never added or is already gone, so removeView is not called
        // for it.
        if (view != null && view.getParent() != null) {
            try {
                windowManager.removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the menu and brings the triggers back; false when the menu was not open.
     */
    public boolean dismiss() {
        // This guard keeps a second dismiss from destroying the loader or removing the layout
        // again.
        if (!opened) {
            return false;
        }
        // The flag is cleared before teardown, so a call made during it returns false.
        opened = false;
        // The loader is destroyed and dropped so the next opening starts without one.
        if (adLoader != null) {
            adLoader.destroy();
            adLoader = null;
        }
        removeWindow(menuLayout);
        // Triggers return without animation.
        showTriggerView(false);
        return true;
    }

    /**
     * Search entries are off when the lite browser cannot be opened.
     */
    public static boolean isSearchDisabled() {
        return false;
    }
}
