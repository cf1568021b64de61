/*
 * Charging screen. On create it reads the last sticky battery broadcast to show the level and
 * charging state, loads the ad for 150 into its container, and closes when the close button is
 * pressed. isRunning lets other code see whether the screen is in front, and the ad loader is
 * destroyed together with the activity.
 */
package com.fw.basemodules.animal;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fw.basemodules.AppResources;
import com.fw.basemodules.ad.loader.AdLoader;

/**
 * The charging screen the charge-status strategy opens once its ad (placement 150) is loaded:
 * the battery level and state, and the ad.
 */
public class CowCS extends AppCompatActivity {

    /** True while the screen is in front. */
    public static boolean isRunning;

    private AdLoader adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.charge_status_ad);
        // Registering a null receiver registers nothing and only returns the sticky battery
        // intent, or null if none has been sent yet.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            // The level is scaled to a percentage; for example, level 45 of scale 50 gives 4500 /
            // 50 = 90. Integer division rounds down, and Math.max keeps a scale of 0 from dividing
            // by zero.
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / Math.max(1, battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            ((TextView) findViewById(AppResources.ResourceIds.charge_level)).setText(level + "%");
            ((TextView) findViewById(AppResources.ResourceIds.charge_status)).setText(
                    status == BatteryManager.BATTERY_STATUS_FULL ? AppResources.StringIds.charge_full
                            : AppResources.StringIds.charge_charging);
        }
        findViewById(AppResources.ResourceIds.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adLoader = new AdLoader(this, 150);
        adLoader.show((ViewGroup) findViewById(AppResources.ResourceIds.ad_container), null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume and cleared in onPause, so it is true only while the screen is in the
        // foreground.
        isRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loader created in onCreate.
        adLoader.destroy();
    }
}
