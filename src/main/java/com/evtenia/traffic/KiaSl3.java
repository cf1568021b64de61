/*
 * Builds an app search panel: a search box above a four-column grid of suggested apps and a result
 * list, with only the grid or the list shown at a time. The suggestions are read once from the app
 * database at construction. Typing, or pressing the key SearchKeyListener handles, runs queryApps;
 * matching rows are bound to AppCursorAdapter and the list is shown, otherwise the grid returns.
 * The listener classes share state through this view's package-private fields, and tapping any app
 * launches it and records the launch.
 */
package com.evtenia.traffic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fw.basemodules.ad.appdata.AppDatabase;
import com.fw.basemodules.ad.appdata.AppUsageTracker;
import com.fw.basemodules.utils.DeviceUtils;
import com.fw.ls.timely.R2;
import com.fw.ls.timely.animal.DolphinNew;

import java.util.ArrayList;
import java.util.List;

public class KiaSl3 extends FrameLayout implements AdLifecycle {
    Context context;
    private LayoutInflater inflater;
    private AppDatabase appDataStore;
    private Long lastAttachTime;
    ViewGroup suggestionsLayout;
    ViewGroup resultLayout;
    EditText searchBox;
    ListView resultList;
    SuggestionAdapter suggestionAdapter;
    AppCursorAdapter resultAdapter;
    /**
     * Mirrors whether the search box has focus; SearchFocusListener writes it and the delayed
     * reset after a row click reads it.
     */
    boolean focused;
    /**
     * Set by SearchTextWatcher on the first edit and cleared by SearchFocusListener when the box
     * loses focus.
     */
    boolean textEdited;
    // Re-posted after every search; only reads the current query text.
    Runnable textPoller = new Runnable() {
        public void run() {
            KiaSl3.this.searchBox.getText().toString();
        }
    };

    public KiaSl3(Context context) {
        super(context);
        this.context = context;
        setupViews();
    }

    public KiaSl3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        this.appDataStore = AppDatabase.getInstance(this.context);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's XML layout params are not applied; addView then
        // gives it this frame's default params.
        View searchLayout = this.inflater.inflate(R2.layout.search_layout3, null);
        this.searchBox = (EditText) searchLayout.findViewById(R2.id.search_box);
        this.suggestionsLayout = (ViewGroup) searchLayout.findViewById(R2.id.app_suggestions_layout);
        this.resultLayout = (ViewGroup) searchLayout.findViewById(R2.id.search_result_layout);
        this.resultList = (ListView) searchLayout.findViewById(R2.id.search_result);
        addView(searchLayout);
        // Grid rows hold four cells, the same number as the LIMIT in loadRecentApps.
        List<String> mostFrequentUsedList = loadRecentApps();
        // Looked up on this view rather than on searchLayout; that works only because searchLayout
        // was added as a child just above.
        RecyclerView suggestionsList = (RecyclerView) findViewById(R2.id.app_suggestions_list);
        suggestionsList.setLayoutManager(new GridLayoutManager(this.context, 4));
        this.suggestionAdapter = new SuggestionAdapter(this.context, mostFrequentUsedList);
        // The adapter has no setter; SuggestionHolder forwards clicks only while this field is
        // non-null.
        this.suggestionAdapter.listener = new SuggestionClickListener(this);
        suggestionsList.setAdapter(this.suggestionAdapter);

        this.searchBox.addTextChangedListener(new SearchTextWatcher(this));
        this.searchBox.setOnKeyListener(new SearchKeyListener(this));
        this.searchBox.setOnFocusChangeListener(new SearchFocusListener(this));
        this.resultList.setOnTouchListener(new SearchTouchListener(this));

        // The keyboard call is deferred 500 ms on a Handler bound to the constructing thread's
        // looper, so it runs after construction has returned rather than inside it.
        this.searchBox.requestFocus();
        new Handler().postDelayed(new ShowKeyboardTask(this), 500);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration and removal both test the parent type, so under any other parent this view
        // receives no lifecycle callbacks.
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).addListener(this);
        }
        // Refreshed on every attach, so it holds the latest attach time.
        this.lastAttachTime = Long.valueOf(System.currentTimeMillis());
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).removeListener(this);
        }
    }

    /**
     * All six AdLifecycle callbacks in this class are empty, so events from the parent change
     * nothing here.
     */
    @Override
    public final void onBatteryChanged() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onChargingStateChanged() {
    }

    @Override
    public final void onHide(boolean quickHide) {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onRelease() {
    }

    /**
     * Reads package names of apps not flagged as uninstalled, sorted by APP_OTS and then
     * APP_LAST_MODI_VALUE, both descending, with the sort string also ending in LIMIT 4. A query
     * or read error is printed and the names read so far are returned, possibly none. The cursor
     * is closed in every case.
     */
    private List<String> loadRecentApps() {
        List<String> recentApps = new ArrayList<String>();
        Cursor cursor = this.appDataStore.query(new String[]{"PACKAGE_NAME"}, "APP_IS_UNINSTALL = 0", "APP_OTS DESC, APP_LAST_MODI_VALUE DESC LIMIT 4");
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    recentApps.add(cursor.getString(0));
                }
            }
        } catch (Exception queryError) {
            queryError.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recentApps;
    }

    /**
     * Looks up the installed app's display label; a package that is not installed yields "?"
     * instead of an exception, so suggestion cells always get some text.
     */
    public static String getAppLabel(Context context, String packageName) {
        String appName = "?";
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return appName;
        }
    }

    /**
     * Passes null as the column list and sorts by APP_NAME with the LOCALIZED collation. Returns
     * null if the query throws, and callers treat that like an empty result. A returned cursor
     * belongs to the caller, which either hands it to the result adapter or closes it.
     */
    Cursor queryApps(String selection) {
        Cursor appCursor = null;
        try {
            appCursor = this.appDataStore.query(null, selection, "APP_NAME  COLLATE LOCALIZED ASC ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appCursor;
    }

    /**
     * Receives the adapter position of a tapped suggestion cell.
     */
    public interface ItemClickListener {
        void onItemClick(int i);
    }

    final class AppCursorAdapter extends CursorAdapter {

        public AppCursorAdapter(Context context, Cursor c) {
            // The third argument is CursorAdapter's autoRequery flag.
            super(context, c, true);
        }

        public final View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Each row is built once and its child views are cached in an AppItemHolder tag, so
            // bindView can reuse them when ListView recycles the row.
            View view = LayoutInflater.from(context).inflate(R2.layout.apps_list_item3, parent, false);
            final AppItemHolder holder = new AppItemHolder();
            holder.root = view.findViewById(R2.id.root_layout);
            holder.title = (TextView) view.findViewById(R2.id.name);
            holder.icon = (ImageView) view.findViewById(R2.id.icon);
            holder.divider = view.findViewById(R2.id.divider);
            view.setTag(holder);
            return view;
        }

        public final void bindView(final View itemView, Context context, Cursor cursor) {
            final AppItemHolder holder = (AppItemHolder) itemView.getTag();

            String appName = cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME"));
            final String packageName = cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"));
            holder.title.setText(appName);

            if (holder.icon.getTag() == null || !holder.icon.getTag().equals("pkg://" + packageName)) {
                Picasso.with(KiaSl3.this.context).load("pkg://" + packageName).into(holder.icon, null);
                holder.icon.setTag("pkg://" + packageName);
            }

            cursor.getPosition();
            // A new listener is set on every bind, so the captured packageName always matches the
            // row's current data.
            holder.root.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    DeviceUtils.launchApp(KiaSl3.this.context, packageName);
                    DeviceUtils.hideKeyboard(KiaSl3.this.context, KiaSl3.this.searchBox);
                    AppUsageTracker.getInstance(KiaSl3.this.context).recordLaunch(packageName);
                    // 1500 ms after the launch, the search is reset if the list still shows or the
                    // box still has focus. The setText("") also fires SearchTextWatcher, which on
                    // empty text shows the grid and disables unlock.
                    itemView.postDelayed(new Runnable() {
                        public final void run() {
                            KiaSl3 searchLayout = KiaSl3.this;

                            if (searchLayout.resultLayout.getVisibility() == View.VISIBLE || searchLayout.focused) {
                                searchLayout.resultLayout.setVisibility(View.GONE);
                                searchLayout.suggestionsLayout.setVisibility(View.VISIBLE);
                                searchLayout.searchBox.setText("");
                                searchLayout.searchBox.clearFocus();
                            }
                            // Runs whether or not the reset above happened.
                            if (getContext() instanceof DolphinNew) {
                                ((DolphinNew)getContext()).setUnlockEnabled(false);
                            }
                        }
                    }, 1500);
                }
            });
        }
    }

    /**
     * Holds the given list by reference, the same list SuggestionClickListener indexes into, so a
     * position means the same package in both.
     */
    public final class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionHolder> {
        ItemClickListener listener;
        List<String> packages = new ArrayList<String>();
        private LayoutInflater inflater;

        public SuggestionAdapter(Context context, List<String> packages) {
            this.inflater = LayoutInflater.from(context);
            this.packages = packages;
        }

        @Override
        public final int getItemCount() {
            return this.packages.size();
        }

        @Override
        public final void onBindViewHolder(SuggestionHolder holder, int position) {
            String packageName = this.packages.get(position);
            Picasso.with(KiaSl3.this.context).load("pkg://" + packageName).into(holder.icon, null);
            // The label is fetched through PackageManager on every bind, on the UI thread.
            holder.name.setText(getAppLabel(KiaSl3.this.context, packageName));
        }

        @Override
        public final SuggestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SuggestionHolder(this.inflater.inflate(R2.layout.app_item3, parent, false));
        }

        public final class SuggestionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView icon;
            public TextView name;

            public SuggestionHolder(View itemView) {
                super(itemView);
                itemView.findViewById(R2.id.root_view).setOnClickListener(this);
                this.icon = (ImageView) itemView.findViewById(R2.id.app_icon);
                this.name = (TextView) itemView.findViewById(R2.id.app_name);
            }

            /**
             * Passes the holder's current adapter position; nothing happens when no listener is
             * set.
             */
            public final void onClick(View v) {
                if (SuggestionAdapter.this.listener != null) {
                    SuggestionAdapter.this.listener.onItemClick(getAdapterPosition());
                }
            }
        }
    }

    /**
     * Cached child views of one result row, stored as the row's tag.
     */
    static final class AppItemHolder {
        View divider;
        ImageView icon;
        View root;
        TextView title;
    }
}
