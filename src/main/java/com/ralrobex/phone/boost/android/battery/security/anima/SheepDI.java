/*
 * Shows a device information screen as a list of cards, one per category such as basic, storage,
 * CPU, GPU and battery, each with a title, an icon and one row per name/value pair. A background
 * LoadInfoTask builds the categories in a fixed order and publishes each as soon as it is ready,
 * so the UI thread appends it to infoItems and the list fills in card by card. A hidden
 * GLSurfaceView uses this activity as its renderer, so that onSurfaceCreated can read the GPU
 * vendor and renderer strings on the GL thread. refreshGpuInfo writes those strings into the GPU
 * card's placeholder rows. It is called both when the surface is ready and when the task finishes,
 * because either can happen first.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.bean.CacheGroup;
import com.ralrobex.phone.boost.android.battery.security.util.BehaviorTracker;
import com.ralrobex.phone.boost.android.battery.security.util.DeviceInfo;
import com.fw.basemodules.utils.OmAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as its own GL renderer only to reach a GL context; onSurfaceChanged and onDrawFrame stay
 * empty because nothing is ever drawn.
 */
public class SheepDI extends BaseActivity implements GLSurfaceView.Renderer {

    private RecyclerView recyclerView;

    private Toolbar toolbar;
    /**
     * Keys must match the path values that the loading task gives each group, because
     * onBindViewHolder looks up the card icon by CacheGroup.path.
     */
    private HashMap<String, Integer> iconResIds = new HashMap<>();

    /**
     * Written on the GL thread in onSurfaceCreated and read on the UI thread in refreshGpuInfo;
     * both strings stay null until the surface is created.
     */
    private String gpuVendor;
    private String gpuRenderer;
    private LoadInfoTask loadTask;
    private InfoAdapter adapter;

    /**
     * The list the adapter reads from. It grows on the UI thread as progress arrives, and
     * onPostExecute then replaces it with the task's complete list.
     */
    private List<CacheGroup> infoItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        // Kept hidden until the first category arrives in onProgressUpdate, so an empty list is
        // never shown.
        recyclerView.setVisibility(View.GONE);

        iconResIds.put("BASIC", R.drawable.device_basic_info);
        iconResIds.put("STORAGE", R.drawable.device_storage);
        iconResIds.put("CPU", R.drawable.device_cpu);
        iconResIds.put("GPU", R.drawable.device_gpu);
        iconResIds.put("BATTERY", R.drawable.device_battery);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.actionbar_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        setTitle(getString(R.string.device_info));
        // Temporary GL surface, used only to query the GPU vendor and renderer
        GLSurfaceView tmpSurface = new GLSurfaceView(this);
        // Registering this activity as the renderer gives the view a GL thread, which calls
        // onSurfaceCreated once the view is attached to the layout below.
        tmpSurface.setRenderer(this);
        ((ViewGroup) findViewById(R.id.temp_surface)).addView(tmpSurface);


        adapter = new InfoAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Started only after the adapter is set, because every progress callback calls
        // notifyDataSetChanged on it.
        loadTask = new LoadInfoTask();
        loadTask.execute();
        BehaviorTracker.recordBehavior(this, "deviceinfo", "null");
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread, which is why the list update below is handed to the UI thread.
        gpuVendor = gl.glGetString(GL10.GL_VENDOR);
        gpuRenderer = gl.glGetString(GL10.GL_RENDERER);
        // The list is read on the UI thread, the only thread that appends to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshGpuInfo();
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl) {

    }

    private void refreshGpuInfo() {
        // If the task has not published any group yet there is nothing to patch; the call from
        // onPostExecute repeats the patch once the whole list exists.
        if (infoItems == null || infoItems.isEmpty()) return;
        for (CacheGroup g : infoItems) {
            // Relies on the GPU group keeping the OEM row at index 0 and the version row at index
            // 1; these replace the "??" placeholders set by the task.
            if (g.path.equals("GPU")) {
                g.items.get(0).path = gpuVendor;
                g.items.get(1).path = gpuRenderer;
                if (adapter != null) {
                    // The refresh happens one second later.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    }, 1000);
                }
                // The task builds one GPU group, so the search stops at the first match.
                return;
            }
        }
    }


    private final class InfoAdapter extends RecyclerView.Adapter {

        /**
         * Returning the position gives every row its own view type. The i passed to
         * onCreateViewHolder is therefore the position, so each holder is built with that group's
         * row count and is never reused for a group of a different size.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = getLayoutInflater().inflate(R.layout.device_info_list_item, null);
            int dataNum = infoItems.get(i).items.size();
            ItemViewHolder holder = new ItemViewHolder(v, dataNum);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
            ItemViewHolder holder = (ItemViewHolder) vh;

            CacheGroup data = infoItems.get(i);
            holder.titleView.setText(data.name);
            // The group's path picks the icon; a non-positive id leaves the image view as
            // inflated.
            int iconResId = iconResIds.get(data.path);
            if (iconResId > 0) holder.iconView.setImageResource(iconResId);

            // The number of rows was fixed from this group's item count when the holder was
            // created, so index stays within data.items.
            for (int index = 0; index < holder.rowViews.size(); index++) {
                View row = holder.rowViews.get(index);
                CacheGroup.CacheFile recorder = data.items.get(index);

                TextView t1, t2;
                t1 = (TextView) row.findViewById(R.id.name);
                t2 = (TextView) row.findViewById(R.id.value);
                t1.setText(recorder.name);
                t2.setText(recorder.path);
            }
        }

        @Override
        public int getItemCount() {
            return infoItems.size();
        }
    }

    private final class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        ImageView iconView;
        TextView titleView;
        List<RelativeLayout> rowViews = new ArrayList<>();

        /**
         * Inflates one meta row per name/value pair and appends it to the card's root layout after
         * the title and icon.
         */
        public ItemViewHolder(View itemView, int childViewNum) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.item_root);
            titleView = (TextView) rootLayout.findViewById(R.id.title);
            iconView = (ImageView) rootLayout.findViewById(R.id.icon);

            for (int i = 0; i < childViewNum; i++) {
                RelativeLayout childView = (RelativeLayout) getLayoutInflater().inflate(R.layout.device_info_list_item_meta, null);
                rowViews.add(childView);
                rootLayout.addView(childView);
            }
        }
    }

    /**
     * Builds each category off the UI thread and hands it over through publishProgress, so each
     * card can appear before the slower lookups finish.
     */
    private final class LoadInfoTask extends OmAsyncTask {

        @Override
        protected final Object doInBackground(Object[] params) {
            // This local list shadows the activity field. It collects the same group objects that
            // are published one by one and is returned whole for onPostExecute.
            List infoItems = new ArrayList<>();
            Context ctx = SheepDI.this;
            Resources resources = ctx.getResources();
            CacheGroup summary;
            summary = new CacheGroup();
            summary.path = "BASIC";
            summary.name = resources.getString(R.string.basic_info);
            CacheGroup.CacheFile record = new CacheGroup.CacheFile();
            record.name = resources.getString(R.string.brand);
            record.path = Build.BRAND;
            summary.items.add(record);

            record = new CacheGroup.CacheFile();
            record.name = resources.getString(R.string.model);
            record.path = Build.MODEL;
            summary.items.add(record);

            record = new CacheGroup.CacheFile();
            record.name = resources.getString(R.string.android);
            record.path = Build.VERSION.RELEASE;
            summary.items.add(record);

            record = new CacheGroup.CacheFile();
            record.name = resources.getString(R.string.resolution);
            record.path = DeviceInfo.getScreenResolution(ctx);
            summary.items.add(record);


            record = new CacheGroup.CacheFile();
            record.name = resources.getString(R.string.camera);
            int[] camInfo = DeviceInfo.getCameraPictureSizes();
            // Joins the two values from getCameraPictureSizes, for example "8 Mega Pixels/5 Mega
            // Pixels" for values 8 and 5.
            record.path = camInfo[0] + " Mega Pixels" + "/" + camInfo[1] + " Mega Pixels";
            summary.items.add(record);

            infoItems.add(summary);
            publishProgress(new CacheGroup[]{summary});
            summary = DeviceInfo.getStorageInfo(SheepDI.this);
            infoItems.add(summary);
            publishProgress(new CacheGroup[]{summary});
            // Reset so that the CPU card is added only when getCpuInfo returns a non-empty map;
            // otherwise the list goes straight on to the GPU card.
            summary = null;
            Map<String, String> map = DeviceInfo.getCpuInfo(ctx);
            if (map != null && !map.isEmpty()) {
                resources = ctx.getResources();
                summary = new CacheGroup();
                summary.path = "CPU";
                summary.name = "CPU";
                record = new CacheGroup.CacheFile();
                record.name = "CPU " + resources.getString(R.string.model);
                record.path = map.get("Hardware");
                summary.items.add(record);

                record = new CacheGroup.CacheFile();
                record.name = resources.getString(R.string.cores);
                int cores = Integer.valueOf(map.get("processor"));
                // The processor entry is treated as a zero-based index, so a value of 7 is shown
                // as 8 cores.
                record.path = String.valueOf(cores + 1);
                summary.items.add(record);

                record = new CacheGroup.CacheFile();
                record.name = resources.getString(R.string.clock_range);
                String minFreq = map.get("min_freq");
                String maxFreq = map.get("max_freq");
                record.path = minFreq + " - " + maxFreq;
                summary.items.add(record);
                if (summary != null) {
                    infoItems.add(summary);
                    publishProgress(new CacheGroup[]{summary});
                }
            }

            resources = SheepDI.this.getResources();
            summary = new CacheGroup();
            summary.path = "GPU";
            summary.name = "GPU";
            record = new CacheGroup.CacheFile();
            record.name = "OEM";
            // Placeholder until refreshGpuInfo writes the GL vendor string here; the version row
            // below gets the renderer string the same way, matched by index.
            record.path = "??";
            summary.items.add(record);

            record = new CacheGroup.CacheFile();
            record.name = resources.getString(R.string.version);
            record.path = "??";
            summary.items.add(record);

            record = new CacheGroup.CacheFile();
            record.name = resources.getString(R.string.clock_speed);
            String gpuClockStr = DeviceInfo.readFileContents("/sys/class/kgsl/kgsl-3d0/gpuclk");
            if (TextUtils.isEmpty(gpuClockStr)) {
                record.path = "N/A MHZ";
            } else {
                // The file value is divided by one million to give MHz, so 450000000 is shown as
                // 450MHZ.
                long gpuClock = Long.valueOf(gpuClockStr);
                record.path = gpuClock / (1000 * 1000) + "MHZ";
            }
            summary.items.add(record);
            infoItems.add(summary);
            publishProgress(new CacheGroup[]{summary});

            summary = new CacheGroup();
            summary.path = "BATTERY";
            summary.name = resources.getString(R.string.battery);
            record = new CacheGroup.CacheFile();
            record.name = resources.getString(R.string.battery_level);
            // The battery level is cut to a whole number before the percent sign is added.
            record.path = (int) DeviceInfo.getBatteryLevel(ctx) + "%";
            summary.items.add(record);

            record = new CacheGroup.CacheFile();
            record.name = resources.getString(R.string.temperature);
            // The sticky battery broadcast reports temperature in tenths of a degree Celsius
            float temperature = ctx.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"))
                    .getIntExtra("temperature", 0) / 10.0F;
            // Example: a raw value of 312 gives 31.2, shown as 31°C / 88°F, because 1.8 × 31.2 +
            // 32 = 88.16 is cut to 88.
            record.path = (int) temperature + "\u00b0C / " + (int) (1.8F * temperature + 32.0F) + "\u00b0F";
            summary.items.add(record);
            infoItems.add(summary);
            publishProgress(new CacheGroup[]{summary});
            return infoItems;
        }

        @Override
        protected final void onProgressUpdate(Object[] values) {
            CacheGroup[] result = (CacheGroup[]) values;
            if (result != null && result.length > 0) {
                // Runs on the UI thread and appends to the activity's list, not the task's local
                // one, so the adapter sees each new card at once.
                infoItems.add(result[0]);
                if (recyclerView.getVisibility() != View.VISIBLE)
                    recyclerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected final void onPostExecute(Object o) {
            List<CacheGroup> results = (List<CacheGroup>) o;
            if (results != null && results.size() > 0) {
                // The task's list holds the same group objects in the same order, so swapping it
                // in changes no card. refreshGpuInfo then patches the GPU rows in case the GL
                // strings arrived before the GPU group existed.
                infoItems = results;
                refreshGpuInfo();
            }

        }
    }
}
