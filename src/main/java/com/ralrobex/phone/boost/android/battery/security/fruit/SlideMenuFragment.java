/*
 * Builds the side navigation drawer menu and routes each item tap to a screen, a dialog or a
 * feedback email. onCreateView inflates the layout and keeps the item views. onActivityCreated
 * then attaches the click listeners and picks the notification-cleaner icon from a stored flag, so
 * it relies on those views already being set. onClick closes the drawer through the host activity,
 * then opens the chosen activity after a short delay. The game-boost item also starts a background
 * task that refreshes a package set in the "CleanMyPhone" preferences, at most once a day.
 */
package com.ralrobex.phone.boost.android.battery.security.fruit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.anima.BearMg;
import com.ralrobex.phone.boost.android.battery.security.anima.FoxBt;
import com.ralrobex.phone.boost.android.battery.security.anima.FoxLF;
import com.ralrobex.phone.boost.android.battery.security.anima.Lion;
import com.ralrobex.phone.boost.android.battery.security.anima.SheepDI;
import com.ralrobex.phone.boost.android.battery.security.anima.SheepSet;
import com.ralrobex.phone.boost.android.battery.security.anima.Tiger;
import com.ralrobex.phone.boost.android.battery.security.anima.TigerGd;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.NotificationUtils;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;
import com.ralrobex.phone.boost.android.battery.security.util.HttpFetcher;
import com.ralrobex.phone.boost.android.battery.security.util.RatingUpdateDialogs;
import com.fw.basemodules.utils.DeviceUtils;
import com.fw.basemodules.utils.OmAsyncTask;
import com.fw.basemodules.utils.TextHelper;

import java.util.HashSet;

import org.json.JSONArray;

/**
 * The host activity must be a Lion, because onClick casts getActivity() to call closeDrawer before
 * it handles any tap.
 */
public class SlideMenuFragment extends Fragment implements View.OnClickListener {
    /**
     * Milliseconds between closing the drawer and starting the next activity. It is static and not
     * final, so one value is shared by every instance.
     */
    private static int ACTIVITY_DELAY_MS = 380;
    private LinearLayout appsManagerItem;
    private LinearLayout deviceInfoItem;
    private LinearLayout feedbackItem;
    private LinearLayout gameBoostItem;
    private LinearLayout largeFileItem;
    private LinearLayout notificationCleanerItem;
    private ImageView notificationIcon;
    private LinearLayout rateUsItem;
    private LinearLayout settingItem;

    /**
     * Only largeFileItem gets its listener here; the other items get theirs in onActivityCreated.
     * Inflating with attachToRoot false leaves attaching the view to the fragment.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.side_navigation_menu,viewGroup,false);
        this.settingItem = (LinearLayout) view.findViewById(R.id.slide_menu_item_setting);
        this.feedbackItem = (LinearLayout) view.findViewById(R.id.slide_menu_item_feedback);
        this.rateUsItem = (LinearLayout) view.findViewById(R.id.slide_menu_item_rateus);
        this.deviceInfoItem = (LinearLayout) view.findViewById(R.id.slide_menu_item_device_info);
        this.appsManagerItem = (LinearLayout) view.findViewById(R.id.slide_menu_item_apps_manager);
        this.largeFileItem = (LinearLayout) view.findViewById(R.id.slide_menu_item_large_file);
        this.largeFileItem.setOnClickListener(this);
        this.gameBoostItem = (LinearLayout) view.findViewById(R.id.slide_menu_item_game_boost);
        this.notificationCleanerItem = (LinearLayout) view.findViewById(R.id.slide_menu_item_ntf_cleaner);
        // Kept as a field so that both onActivityCreated and onClick can swap its drawable.
        this.notificationIcon = (ImageView) view.findViewById(R.id.notification_icon);
        return view;
    }

    public void onActivityCreated(Bundle bundle){
        super.onActivityCreated(bundle);
        this.settingItem.setOnClickListener(this);
        this.rateUsItem.setOnClickListener(this);
        this.feedbackItem.setOnClickListener(this);
        this.deviceInfoItem.setOnClickListener(this);
        this.appsManagerItem.setOnClickListener(this);
        this.gameBoostItem.setOnClickListener(this);
        this.notificationCleanerItem.setOnClickListener(this);
        // Below API 18 the cleaner item is hidden and its icon is never set. From 18 up, the item
        // stays visible.
        if (Build.VERSION.SDK_INT >= 18) {
            // Mode 0 is MODE_PRIVATE. The flag defaults to true when it is absent, so a fresh
            // install shows the red icon until the cleaner item is first tapped.
            if (getContext().getSharedPreferences("CleanMyPhone", 0).getBoolean("never_used_notification_clean", true)) {
                this.notificationIcon.setImageResource(R.drawable.ic_slide_menu_notification_cleaner_red);
            } else {
                this.notificationIcon.setImageResource(R.drawable.ic_slide_menu_notification_cleaner);
            }
            // Returning here skips the GONE line below, so on API 18 and up the item stays
            // visible.
            return;
        }
        this.notificationCleanerItem.setVisibility(View.GONE);
    }


    /**
     * The drawer closes first for every tap, even for an id no case matches; such a tap then falls
     * to default and does nothing more.
     */
    public void onClick(View view) {
        ((Lion) getActivity()).closeDrawer();
        switch (view.getId()){
            case R.id.slide_menu_item_ntf_cleaner:
                // apply() writes the cleared flag asynchronously. The icon is switched straight
                // away, so the red marker is gone without waiting for the next onActivityCreated.
                getContext().getSharedPreferences("CleanMyPhone", 0).edit().putBoolean("never_used_notification_clean", false).apply();
                this.notificationIcon.setImageResource(R.drawable.ic_slide_menu_notification_cleaner);
                // Tiger opens only when both listener access and quiet notifications are on. If
                // either is off, for example listener on but quiet off, TigerGd opens instead.
                if (NotificationUtils.isNotificationListenerEnabled(getActivity()) && NotificationUtils.isQuietNotificationsEnabled(getActivity())) {
                    startActivityDelayed(Tiger.class);
                    break;
                } else {
                    startActivityDelayed(TigerGd.class);
                    break;
                }
            case R.id.slide_menu_item_game_boost:
                // The task gets the application context, not the activity. It runs alongside the
                // delayed start of FoxBt, and neither waits for the other.
                new GaplConfigTask(getActivity().getApplicationContext()).execute(new Void[0]);
                startActivityDelayed(FoxBt.class);
                break;
            case R.id.slide_menu_item_apps_manager:
                startActivityDelayed(BearMg.class);
                break;
            case R.id.slide_menu_item_large_file:
                startActivityDelayed(FoxLF.class);
                break;
            case R.id.slide_menu_item_device_info:
                startActivityDelayed(SheepDI.class);
                break;
            case R.id.slide_menu_item_rateus:
                // The rating dialog is shown at once, without the delay, while the drawer is still
                // closing.
                RatingUpdateDialogs.create(getActivity()).showRatingDialog(false, 0L);
                break;
            case R.id.slide_menu_item_feedback:
                // The subject is the formatted feedback subject followed by device details, for
                // example "(brand model_7.0_2.3)": brand, model, OS release, then the app's
                // version name.
                AppUtils.sendContactEmail(getActivity(),getString(R.string.feedback_email_subject,DeviceUtils.getAppName(getActivity()))
                        +"("+ Build.BRAND + " " + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + DeviceUtils.getVersionName(getActivity()) + ")");
                break;
            case R.id.slide_menu_item_setting:
                startActivityDelayed(SheepSet.class);
                break;
            default:
                break;
        }
    }

    // Delayed so the drawer can close before the new screen opens.
    private void startActivityDelayed(final Class<?> cls) {
        // The Handler is bound to the calling thread, the main thread when called from onClick.
        // getActivity() is read only when the runnable fires, 380 ms later; nothing opens if the
        // fragment has left its activity by then.
        new Handler().postDelayed(new Runnable(){
            public final void run() {
                // isAdded() is false once the fragment is detached, and then getActivity() may no
                // longer give a usable context.
                if (isAdded()) {
                    startActivity(new Intent(getActivity(),cls));
                }
            }
        }, (long) ACTIVITY_DELAY_MS);
    }

    /**
     * A non-static inner class, so each task also holds a reference to the enclosing fragment. Its
     * only work is fetchGaplConfig, called from doInBackground.
     */
    final class GaplConfigTask extends OmAsyncTask<Void, Void, Void> {
        private Context context;

        public GaplConfigTask(Context context) {
            this.context = context;
        }

        // Refreshes the stored game app list at most once a day.
        private Void fetchGaplConfig(){
            // With a null context nothing is read or written.
            if (this.context != null) {
                SharedPreferences sharedPreferences = this.context.getSharedPreferences("CleanMyPhone", 0);
                // The default of 0 means a first run always passes the age check below and
                // fetches.
                long lastUpdateTime = sharedPreferences.getLong("last_update_gapl_time", 0);
                // 86400000 ms is 24 hours. For example, a last update 25 hours ago triggers a
                // fetch, while one 23 hours ago returns without any network call.
                if (System.currentTimeMillis() - lastUpdateTime > 86400000) {
                    new HttpFetcher();
                    String response = HttpFetcher.fetch("http://api.cleaner-config.example/config/gapl");
                    // A null or empty response leaves both the stored set and the timestamp
                    // untouched, so the next run tries again.
                    if (!TextUtils.isEmpty(response)) {
                        JSONArray jsonArray;
                        // The raw response is passed through TextHelper.recoverString with -15
                        // before it is parsed as JSON.
                        response = TextHelper.recoverString(response, -15);
                        HashSet<String> hashSet = new HashSet<>();
                        try {
                            // Any parse failure is swallowed by the empty catch. Strings added
                            // before the failure stay in the set.
                            jsonArray = new JSONArray(response);
                            int i = 0;
                            while (i < jsonArray.length()) {
                                hashSet.add(jsonArray.getString(i));
                                i += 1;
                            }
                        } catch (Exception e) {
                        }
                        // This runs whenever the response was non-empty, even if parsing failed.
                        // An empty or partial set is then stored, and the new timestamp blocks
                        // another fetch for 24 hours.
                        sharedPreferences.edit().putStringSet("gapl_key", hashSet)
                                .putLong("last_update_gapl_time", System.currentTimeMillis()).apply();
                    }
                }
            }
            return null;
        }

        /**
         * Delegates to fetchGaplConfig; the result is always null.
         */
        protected final Void doInBackground(Void... params) {
            return fetchGaplConfig();
        }
    }
}
