/*
 * Shows the CPU temperature and the background packages, then stops them when the user taps cool.
 * onCreate asks for the temperature through a callback and starts LoadAppsTask. That task replaces
 * packages on a worker thread, fills HorseBt's row adapter without sizes and enables the button.
 * CoolTask stops that same set and opens the cooler result page, flagged as a direct finish when
 * the set was empty.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.util.CpuTemperatureUtil;
import com.ralrobex.phone.boost.android.battery.security.util.MemoryUtils;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;
import com.fw.basemodules.utils.OmAsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * CPU cooler screen. It shows the CPU temperature and the background apps that keep the CPU
 * busy; cooling stops them, as the boost does, and opens the result page. With no app to stop,
 * the result page says the cooling is complete (IS_DIRECT_FINISH).
 */
public class HorseCC extends BaseActivity {

    TextView temperatureText;
    ListView appList;
    View coolButton;
    /**
     * Starts empty and is replaced as a whole by LoadAppsTask. CoolTask reads the replaced set.
     */
    HashSet<String> packages = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cooler);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.cpu_cooler));

        temperatureText = (TextView) findViewById(R.id.cooler_temperature);
        appList = (ListView) findViewById(R.id.cooler_app_list);
        coolButton = findViewById(R.id.cooler_button);
        // Stays disabled until LoadAppsTask's onPostExecute, so CoolTask never works on the
        // initial empty set.
        coolButton.setEnabled(false);
        coolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coolButton.setEnabled(false);
                new CoolTask().execute();
            }
        });

        CpuTemperatureUtil.loadTemperature(this, new CpuTemperatureUtil.TemperatureCallback() {
            @Override
            public void onTemperatureLoaded(CpuTemperatureUtil.TemperatureInfo info) {
                // Until this callback runs, the text keeps whatever the layout gives it.
                temperatureText.setText(AppUtils.formatTemperature(HorseCC.this, info.temperature));
            }
        });
        new LoadAppsTask().execute();
    }

    final class LoadAppsTask extends OmAsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object[] params) {
            // The new set replaces the field. Both the adapter and CoolTask use this instance.
            packages = MemoryUtils.getBackgroundPackages(HorseCC.this, true);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Null sizes make the shared adapter skip the size text.
            appList.setAdapter(new HorseBt.AppAdapter(HorseCC.this, new ArrayList<>(packages), null));
            coolButton.setEnabled(true);
        }
    }

    /** Stops the listed apps, then opens the cooler's result page. */
    final class CoolTask extends OmAsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object[] params) {
            MemoryUtils.killPackages(HorseCC.this, packages);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Cooling measures no memory, so the amount is 0. An empty set sets the direct-finish
            // flag to true.
            AppUtils.openBoostedResult(HorseCC.this, 0, "PAGE_COOLER", packages.isEmpty());
            finish();
        }
    }
}
