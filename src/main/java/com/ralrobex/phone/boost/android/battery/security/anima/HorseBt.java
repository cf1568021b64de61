/*
 * Shows background apps with the memory they hold, then stops them when the user asks. onCreate
 * either forwards a recent boost straight to the result page, or builds the list and starts
 * MeasureTask. MeasureTask fills appSizes and totalSize on a worker thread. When it finishes, it
 * shows the total, fills the list and enables the button. BoostTask then stops every package in
 * appSizes, records the time and passes totalSize to the result page. The button stays disabled
 * until measuring ends, so a boost only runs on a finished measurement.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.util.MemoryUtils;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;
import com.fw.basemodules.utils.OmAsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Phone boost screen. It lists the background apps with the memory they hold, and the boost
 * button stops them and opens the result page. A boost less than a minute old goes straight to
 * the result page, unless the intent asks to ignore the time (ignore_time).
 */
public class HorseBt extends BaseActivity {

    ListView appList;
    TextView totalSizeText;
    View boostButton;
    /**
     * Maps a package to the size it holds, summed over all of its measured processes.
     * LinkedHashMap keeps the measuring order, which becomes the row order. MeasureTask writes it
     * on the worker thread, and the UI reads it only after onPostExecute.
     */
    final Map<String, Long> appSizes = new LinkedHashMap<>();
    /**
     * Sum of every measured process, so it equals the sum of the map's values. It is the amount
     * handed to the result page after a boost.
     */
    long totalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the redirect the screen finishes and returns at once, so no layout is set and no
        // task starts for a screen that is closing. The result page gets 0 as the amount here.
        if (!getIntent().getBooleanExtra("ignore_time", false) && !AppUtils.isBoostExpired(this)) {
            AppUtils.openBoostedResult(this, 0, "PAGE_BOOST", true);
            finish();
            return;
        }
        setContentView(R.layout.activity_boost);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.phone_boost));

        appList = (ListView) findViewById(R.id.boost_app_list);
        totalSizeText = (TextView) findViewById(R.id.boost_total_size);
        boostButton = findViewById(R.id.boost_button);
        // Stays disabled until MeasureTask's onPostExecute, so a tap cannot stop apps before the
        // list and total exist.
        boostButton.setEnabled(false);
        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the task starts, so a second tap cannot start a second
                // BoostTask.
                boostButton.setEnabled(false);
                new BoostTask().execute();
            }
        });
        new MeasureTask().execute();
    }

    /** Measures the memory of each background app, one package per row. */
    final class MeasureTask extends OmAsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object[] params) {
            MemoryUtils.measureBackgroundMemory(HorseBt.this, new MemoryUtils.ProcessCallback() {
                public void onBegin() {
                }

                public void onProcessMeasured(String packageName, long size, int progress) {
                    Long old = appSizes.get(packageName);
                    // A package can run several processes, so their sizes add up. Two processes of
                    // 30 and 20 give 50 for that package, and totalSize also grows by 50.
                    appSizes.put(packageName, old == null ? size : old + size);
                    totalSize += size;
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // The two parts from splitSizeParts are shown joined by a single space.
            String[] parts = AppUtils.splitSizeParts(totalSize);
            totalSizeText.setText(parts[0] + " " + parts[1]);
            // The adapter gets its own list of the keys in measuring order, and reads sizes from
            // the live map.
            appList.setAdapter(new AppAdapter(HorseBt.this, new ArrayList<>(appSizes.keySet()), appSizes));
            boostButton.setEnabled(true);
        }
    }

    /** Stops the listed apps, stores the boost time and opens the result page. */
    final class BoostTask extends OmAsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object[] params) {
            // Stops the packages on the worker thread. It passes a new set built from the keys,
            // not the map's live key view.
            MemoryUtils.killPackages(HorseBt.this, new HashSet<>(appSizes.keySet()));
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // The time is saved before the result page opens and before this screen finishes.
            AppUtils.saveLastShortcutBoostCleanTime(HorseBt.this, System.currentTimeMillis());
            AppUtils.openBoostedResult(HorseBt.this, totalSize, "PAGE_BOOST", false);
            finish();
        }
    }

    /** The app rows of the boost and cooler screens; sizes may be null (no size shown). */
    static final class AppAdapter extends ArrayAdapter<String> {
        /**
         * Null means no size text is set on the rows.
         */
        private final Map<String, Long> sizes;

        AppAdapter(Activity activity, List<String> packages, Map<String, Long> sizes) {
            super(activity, R.layout.boost_app_item, packages);
            this.sizes = sizes;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates only otherwise.
            View item = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.boost_app_item, parent, false);
            String packageName = getItem(position);
            PackageManager pm = getContext().getPackageManager();
            // Falls back to the package name when the package manager no longer knows the package,
            // for example an app removed after measuring.
            CharSequence label = packageName;
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                label = pm.getApplicationLabel(info);
            } catch (PackageManager.NameNotFoundException e) {
            }
            ((ImageView) item.findViewById(R.id.icon)).setImageDrawable(AppUtils.getAppIcon(getContext(), packageName));
            ((TextView) item.findViewById(R.id.name)).setText(label);
            // HorseCC passes null here, so its rows never get a size set by this adapter.
            if (sizes != null) {
                ((TextView) item.findViewById(R.id.size)).setText(AppUtils.formatSize(sizes.get(packageName)));
            }
            return item;
        }
    }
}
