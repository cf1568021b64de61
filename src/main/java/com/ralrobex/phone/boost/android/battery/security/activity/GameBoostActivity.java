/*
 * Shows the game-boost screen: a grid of game apps from AppActions.queryGameApps, topped by a
 * header card that invites the user to create a home-screen shortcut. onCreate inflates that card
 * and keeps its shortcut preview and four icon slots in fields. It adds the card to the grid's
 * header list before it sets the app adapter. When the card's create button is tapped,
 * CreateShortcutClickListener gets this activity, and createShortcut fills the icon slots, turns
 * the preview into a bitmap and broadcasts a launcher install request that targets
 * GameBoostShortCutActivity. createShortcut therefore needs onCreate to have bound those fields
 * first.
 */
package com.ralrobex.phone.boost.android.battery.security.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.adapter.AppListAdapter;
import com.ralrobex.phone.boost.android.battery.security.appsmanager.AppActions;
import com.ralrobex.phone.boost.android.battery.security.util.AnalyticsUtil;
import com.ralrobex.phone.boost.android.battery.security.util.AppSettingsUtil;
import com.ralrobex.phone.boost.android.battery.security.view.GridViewWithHeaderAndFooter;
import com.ralrobex.phone.boost.android.battery.security.view.HeaderFrameLayout;
import com.ralrobex.phone.boost.android.battery.security.view.HeaderInfo;
import com.ralrobex.phone.boost.android.battery.security.view.HeaderViewListAdapter;

public class GameBoostActivity extends BaseActivity {
    /**
     * The grid gets the header card first and the app adapter afterwards; that order is checked
     * when the header is added.
     */
    private GridViewWithHeaderAndFooter gameList;
    /**
     * This preview view is drawn into the shortcut icon bitmap. It and the four slots below are
     * set only in onCreate, so calling createShortcut before onCreate would find them null.
     */
    View shortcutView;
    ImageView appIcon1;
    ImageView appIcon2;
    ImageView appIcon3;
    ImageView appIcon4;

    /** Fills the shortcut preview with up to four game icons and asks the launcher to install the shortcut. */
    static void createShortcut(GameBoostActivity activity) {
        // The same query also feeds the grid's adapter, and each row's PACKAGE_NAME column names
        // one app. A null or empty cursor skips the loop, and the slots keep what the layout gave
        // them.
        Cursor cursor = AppActions.queryGameApps(activity);
        if (cursor != null && cursor.getCount() > 0) {
            int index = 0;
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"));
                Drawable icon = null;
                // Icons are loaded only for rows 0 to 3, one per slot. Later rows still advance
                // the cursor but reach the default branch with a null icon and are ignored. With
                // two games, the third and fourth slots are left untouched.
                if (index <= 3) {
                    icon = AppSettingsUtil.getAppIcon(activity, packageName);
                }
                switch (index) {
                    case 0:
                        activity.appIcon1.setImageDrawable(icon);
                        break;
                    case 1:
                        activity.appIcon2.setImageDrawable(icon);
                        break;
                    case 2:
                        activity.appIcon3.setImageDrawable(icon);
                        break;
                    case 3:
                        activity.appIcon4.setImageDrawable(icon);
                        break;
                    default:
                        break;
                }
                index++;
            }
        }
        View shortcut = activity.shortcutView;
        // The drawing cache renders the preview, icons included, and the bitmap is taken before
        // caching is turned off, because turning it off destroys the cache.
        shortcut.setDrawingCacheEnabled(true);
        shortcut.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(shortcut.getDrawingCache());
        shortcut.setDrawingCacheEnabled(false);
        Context applicationContext = activity.getApplicationContext();
        // The shortcut opens GameBoostShortCutActivity in this app; the application context is
        // used so that neither intent refers to this activity.
        Intent launchIntent = new Intent();
        launchIntent.setClass(applicationContext, GameBoostShortCutActivity.class);
        launchIntent.addCategory("android.intent.category.DEFAULT");
        Intent installIntent = new Intent();
        installIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
        installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        installIntent.putExtra("android.intent.extra.shortcut.NAME", applicationContext.getString(R.string.game_boost));
        // Setting duplicate to false asks the launcher not to add a second identical shortcut when
        // the button is tapped again.
        installIntent.putExtra("duplicate", false);
        installIntent.putExtra("name", applicationContext.getString(R.string.app_name));
        installIntent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
        // The request is sent as a broadcast to launchers that handle the install action, and no
        // reply is awaited.
        applicationContext.sendBroadcast(installIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View inflate;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_boost);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        toolbar.setNavigationIcon((int) R.drawable.actionbar_back);
        e().a().a(getString(R.string.game_boost));
        this.gameList = (GridViewWithHeaderAndFooter) findViewById(R.id.game_list);
        GridViewWithHeaderAndFooter gridViewWithHeaderAndFooter = this.gameList;
        // The card is inflated without a parent, so it gets no layout params from a container; see
        // the check on those params below.
        inflate = LayoutInflater.from(this).inflate(R.layout.game_boost_shorcut_guide, null, false);
        this.shortcutView = inflate.findViewById(R.id.shortcut);
        this.appIcon1 = (ImageView) inflate.findViewById(R.id.img1);
        this.appIcon2 = (ImageView) inflate.findViewById(R.id.img2);
        this.appIcon3 = (ImageView) inflate.findViewById(R.id.img3);
        this.appIcon4 = (ImageView) inflate.findViewById(R.id.img4);
        View targetView = inflate.findViewById(R.id.entry_item_root);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.game_boost_shortcut_guide_bg_border);
        AppSettingsUtil.setBackground(this, drawable, targetView);
        inflate.findViewById(R.id.blank_view).setVisibility(8);
        inflate.findViewById(R.id.blank_view2).setVisibility(8);
        inflate.findViewById(R.id.default_func_entry_icon).setVisibility(8);
        targetView = inflate.findViewById(R.id.image_layout);
        drawable = ContextCompat.getDrawable(this, R.drawable.ic_game_boost_guide);
        AppSettingsUtil.setBackground(this, drawable, targetView);
        ((TextView) inflate.findViewById(R.id.default_func_entry_title)).setText(R.string.game_boost_shortcut_guide_title);
        ((TextView) inflate.findViewById(R.id.default_func_entry_summery)).setText(R.string.game_boost_shortcut_guide_msg);
        TextView textView = (TextView) inflate.findViewById(R.id.open_function_btn);
        textView.setText(R.string.create);
        // The listener holds this activity so it can call createShortcut once the fields above are
        // bound.
        textView.setOnClickListener(new CreateShortcutClickListener(this));
        inflate.setOnClickListener(null);
        if(inflate != null){
            ListAdapter adapter = gridViewWithHeaderAndFooter.getAdapter();
            // Headers may only be registered while the grid has no plain adapter. The app adapter
            // is set only at the end of this method, so here the adapter is still null and the
            // check passes.
            if (adapter != null && !(adapter instanceof HeaderViewListAdapter)) {
                throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
            }
            // These params are usually null for a parentless inflate. When they are present, their
            // width and height are copied onto the card as FrameLayout params and onto the
            // container as grid item params.
            ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
            HeaderInfo headerInfo = new HeaderInfo();
            HeaderFrameLayout headerFrameLayout = new HeaderFrameLayout(gridViewWithHeaderAndFooter, gridViewWithHeaderAndFooter.getContext());
            if (layoutParams != null) {
            	android.widget.FrameLayout.LayoutParams pFrame = new android.widget.FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
            	inflate.setLayoutParams(pFrame);
            	headerFrameLayout.setLayoutParams(new AbsListView.LayoutParams(layoutParams.width, layoutParams.height));
            }
            headerFrameLayout.addView(inflate);
            headerInfo.view = inflate;
            headerInfo.container = headerFrameLayout;
            headerInfo.data = null;
            headerInfo.isSelectable = true;
            gridViewWithHeaderAndFooter.headerViews.add(headerInfo);
            // Only an existing wrapping adapter has to be told that the header list changed; on
            // this path the adapter is null, so no notification is sent.
            if (adapter != null) {
                ((HeaderViewListAdapter) adapter).dataSetObservable.notifyChanged();
            }
        }
        // The third argument is "app" here, while GameBoostShortCutActivity passes "desktop" for
        // its own game list.
        this.gameList.setAdapter(new AppListAdapter(this, AppActions.queryGameApps(this), "app"));
        
        Intent intent = getIntent();
        if (intent != null) {
            // The from_notification extra is logged under the game_notice event only when it is
            // present; an ordinary launch logs nothing.
            String fromNotification = intent.getStringExtra("from_notification");
            if (fromNotification != null) {
                AnalyticsUtil.logEvent(this, "game_notice", fromNotification);
            }
        }
    }
}
