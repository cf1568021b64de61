/*
 * Provides an app search panel with a search box, a four-column grid of recently used apps and a
 * result list that an app database fills as the user types or presses Enter. initViews inflates
 * the layout, loads the suggestions once and wires every listener. Each text change, and each
 * Enter, builds a name filter over apps not flagged as uninstalled and queries the database. A
 * non-empty result replaces the suggestions with the result list and turns on unlocking when the
 * host context is a DolphinNew; otherwise the suggestions return and unlocking is turned off.
 * Tapping any app launches it, hides the keyboard and records the launch.
 */
package com.evtenia.traffic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fw.basemodules.ad.h.AppDatabase;
import com.fw.basemodules.ad.h.AppUsageTracker;
import com.fw.basemodules.utils.DeviceUtils;
import com.fw.ls.timely.R2;
import com.fw.ls.timely.animal.DolphinNew;

import java.util.ArrayList;
import java.util.List;

/**
 * The lifecycle callbacks from AdLifecycle are empty final methods, so only attach and detach do
 * any work here.
 */
public class AppSearchView extends FrameLayout implements AdLifecycle {

    Runnable textReader = new Runnable() {
        @Override
        public void run() {
            searchBox.getText().toString();
        }
    };
    /**
     * Both constructors assign this before calling initViews, which reads it for the database, the
     * inflater and the suggestion adapter.
     */
    Context context;
    EditText searchBox;
    TextView suggestionsTitle;
    ViewGroup suggestionsLayout, resultLayout;
    ListView resultList;
    private int layoutType;
    private TextView powerBy;
    private LayoutInflater inflater;
    SuggestionAdapter suggestionAdapter;
    AppCursorAdapter resultAdapter;
    /**
     * textEdited becomes true on any text change and false when the box loses focus. focused
     * mirrors the box's focus and is read by the delayed reset after a result tap.
     */
    boolean textEdited, focused;
    private AppDatabase appCache;

    public AppSearchView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public AppSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Both query helpers use this database, so it must be assigned before queryRecentApps runs
        // below.
        appCache = AppDatabase.getInstance(context);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the root is attached afterwards through addView on this
        // FrameLayout.
        View rootView = inflater.inflate(R2.layout.search_layout, null);
        searchBox = (EditText) rootView.findViewById(R2.id.search_box);
        suggestionsTitle = (TextView) rootView.findViewById(R2.id.app_suggestions_title);
        suggestionsLayout = (ViewGroup) rootView.findViewById(R2.id.app_suggestions_layout);
        resultLayout = (ViewGroup) rootView.findViewById(R2.id.search_result_layout);
        resultList = (ListView) rootView.findViewById(R2.id.search_result);
        powerBy = (TextView) rootView.findViewById(R2.id.power_by);

        powerBy.setText(getResources().getString(R2.string.power_by) + " " + DeviceUtils.getAppName(context));
        addView(rootView);

        List<String> apps = queryRecentApps();
        // This lookup runs on this view, so it finds the grid only because addView has already
        // attached the inflated root.
        RecyclerView appList = (RecyclerView) findViewById(R2.id.app_suggestions_list);
        // Four columns, matching the LIMIT 4 that queryRecentApps puts in its sort clause, so the
        // suggestions fit in one row.
        appList.setLayoutManager(new GridLayoutManager(context, 4));
        suggestionAdapter = new SuggestionAdapter(context, apps);
        suggestionAdapter.listener = new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position comes from the holder's adapter position and indexes the same list
                // the grid is showing.
                String pkg = suggestionAdapter.packageNames.get(position);
                DeviceUtils.launchApp(context, pkg);
                DeviceUtils.hideKeyboard(context, searchBox);
                AppUsageTracker.getInstance(context).recordLaunch(pkg);
            }
        };
        appList.setAdapter(suggestionAdapter);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!textEdited) {
                    textEdited = true;
                }
                String keyword = searchBox.getText().toString();
                Cursor cursor = null;
                String searchSelect = null;
                // An empty keyword leaves searchSelect null, so no query runs, the cursor stays
                // null and the else branch shows the suggestions again. Clearing the box therefore
                // restores the suggestion grid.
                if (!TextUtils.isEmpty(keyword)) {
                    StringBuilder sb = new StringBuilder();
                    // For the keyword Joe's the selection becomes (APP_IS_UNINSTALL = 0)  AND
                    // (APP_NAME LIKE '%Joe''s%' ), which matches the text anywhere in the name.
                    sb.append("(APP_IS_UNINSTALL = 0) ");
                    // quotes are doubled so the keyword stays inside the SQL literal
                    sb.append(" AND (APP_NAME LIKE '%" + keyword.replace("'", "''") + "%' )");
                    searchSelect = sb.toString();
                }
                if (!TextUtils.isEmpty(searchSelect)) {
                    cursor = queryApps(searchSelect);
                }
                // The first non-empty result creates the adapter. Later results use changeCursor,
                // which swaps in the new cursor and closes the old one.
                if (cursor != null && cursor.getCount() > 0) {
                    if (resultAdapter == null) {
                        resultAdapter = new AppCursorAdapter(context, cursor);
                        resultList.setAdapter(resultAdapter);
                    } else {
                        resultAdapter.changeCursor(cursor);
                    }
                    resultLayout.setVisibility(View.VISIBLE);
                    suggestionsTitle.setVisibility(View.GONE);
                    suggestionsLayout.setVisibility(View.GONE);
                    if (getContext() instanceof DolphinNew) {
                        ((DolphinNew) getContext()).setUnlockEnabled(true);
                    }
                } else {
                    // A cursor with no rows is never given to the adapter, so it is closed here.
                    // The adapter keeps its previous cursor, and only the layout is hidden.
                    if (cursor != null) cursor.close();
                    resultLayout.setVisibility(View.GONE);
                    suggestionsTitle.setVisibility(VISIBLE);
                    suggestionsLayout.setVisibility(VISIBLE);
                    if (getContext() instanceof DolphinNew) {
                        ((DolphinNew) getContext()).setUnlockEnabled(false);
                    }
                }

                // Removing the pending callback before posting it again means textReader runs
                // once, two seconds after the last edit, and not once per keystroke.
                if (textReader != null) {
                    searchBox.removeCallbacks(textReader);
                    searchBox.postDelayed(textReader, 2000);
                }
            }
        });

        searchBox.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled and consumed. The key-up and all other
                // keys return false and get their default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (searchBox != null) {
                            // Runs the same search as afterTextChanged on the current text and
                            // then hides the keyboard, so Enter confirms the search without
                            // changing the text.
                            String keyword = searchBox.getText().toString();
                            Cursor cursor = null;
                            String searchSelect = null;
                            if (!TextUtils.isEmpty(keyword)) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("(APP_IS_UNINSTALL = 0) ");
                                // quotes are doubled so the keyword stays inside the SQL literal
                                sb.append(" AND (APP_NAME LIKE '%" + keyword.replace("'", "''") + "%' )");
                                searchSelect = sb.toString();
                            }
                            if (!TextUtils.isEmpty(searchSelect)) {
                                cursor = queryApps(searchSelect);
                            }
                            if (cursor != null && cursor.getCount() > 0) {
                                if (resultAdapter == null) {
                                    resultAdapter = new AppCursorAdapter(context, cursor);
                                    resultList.setAdapter(resultAdapter);
                                } else {
                                    resultAdapter.changeCursor(cursor);
                                }
                                resultLayout.setVisibility(View.VISIBLE);
                                suggestionsTitle.setVisibility(View.GONE);
                                suggestionsLayout.setVisibility(View.GONE);
                                if (getContext() instanceof DolphinNew) {
                                    ((DolphinNew) getContext()).setUnlockEnabled(true);
                                }
                            } else {
                                if (cursor != null) cursor.close();
                                resultLayout.setVisibility(View.GONE);
                                suggestionsTitle.setVisibility(VISIBLE);
                                suggestionsLayout.setVisibility(VISIBLE);
                                if (getContext() instanceof DolphinNew) {
                                    ((DolphinNew) getContext()).setUnlockEnabled(false);
                                }
                            }

                            if (textReader != null) {
                                searchBox.removeCallbacks(textReader);
                                searchBox.postDelayed(textReader, 2000);
                            }

                            DeviceUtils.hideKeyboard(context, searchBox);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        searchBox.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus resets textEdited, so the next edit after focus returns sets it
                // again.
                if (!hasFocus) {
                    textEdited = false;
                }
                focused = hasFocus;
            }
        });

        // Any touch on the result list hides the keyboard. Returning false lets the list still
        // scroll and deliver clicks.
        resultList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DeviceUtils.hideKeyboard(context, searchBox);
                return false;
            }
        });
    }

    @Override
    public final void onResume() {

    }

    @Override
    public final void onShow() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registers only when the parent is a BackgroundLayout. The matching unregister in
        // onDetachedFromWindow keeps the parent from holding this view after detach.
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).unregister(this);
        }
    }

    /**
     * layoutType is only stored and returned; nothing else in this class reads it.
     */
    public int getmLayoutType() {
        return layoutType;
    }

    public void setmLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void setHidden(boolean hidden) {
    }

    @Override
    public final void onScreenOn() {
    }

    @Override
    public final void onPause() {
    }

    /**
     * Cached on each row's tag by newView, so bindView reaches the child views without calling
     * findViewById again.
     */
    static final class ItemViews {
        TextView name;
        ImageView icon;
        View divider;
    }

    final class AppCursorAdapter extends CursorAdapter {

        public AppCursorAdapter(Context context, Cursor c) {
            // The third argument turns on auto-requery, so the adapter refreshes its cursor when
            // the underlying data reports a change.
            super(context, c, true);
        }

        @Override
        public View newView(Context context, Cursor cursor,
                            ViewGroup parent) {
            final View root = LayoutInflater.from(context)
                    .inflate(R2.layout.apps_list_item, parent, false);
            ItemViews holder = new ItemViews();
            holder.name = (TextView) root.findViewById(R2.id.name);
            holder.icon = (ImageView) root.findViewById(R2.id.icon);
            holder.divider = root.findViewById(R2.id.divider);
            root.setTag(holder);
            return root;
        }

        @Override
        public void bindView(final View view, Context context, Cursor cursor) {
            ItemViews holder = (ItemViews) view.getTag();
            // The cursor must contain APP_NAME and PACKAGE_NAME columns. Otherwise
            // getColumnIndexOrThrow throws while the row is bound.
            String name = cursor
                    .getString(cursor.getColumnIndexOrThrow("APP_NAME"));
            final String pkg = cursor
                    .getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"));
            holder.name.setText(name);
            // The icon's tag holds the URI it last loaded. A recycled row bound again to the same
            // package skips the Picasso load, and a different package triggers a new load and a
            // new tag.
            if (holder.icon.getTag() == null
                    || !holder.icon.getTag().equals("pkg://" + pkg)) {
                Picasso.with(AppSearchView.this.context)
                        .load("pkg://" + pkg).into(holder.icon, null);

                holder.icon.setTag("pkg://" + pkg);
            }
            int position = cursor.getPosition();
            // The first row hides its divider, so dividers appear only between rows.
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // A new listener is set on every bind so that it captures this row's package and not
            // one from an earlier bind of a recycled view.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceUtils.launchApp(AppSearchView.this.context, pkg);
                    // 收起键盘
                    DeviceUtils.hideKeyboard(AppSearchView.this.context, searchBox);

                    AppUsageTracker.getInstance(AppSearchView.this.context).recordLaunch(pkg);

                    // reset the search state after a short delay
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The reset runs only if results are still shown or the box still has
                            // focus. Setting the text to empty also triggers afterTextChanged,
                            // which takes the empty-keyword path. clearFocus resets textEdited
                            // through the focus listener.
                            if (resultLayout.getVisibility() == View.VISIBLE || focused) {
                                resultLayout.setVisibility(GONE);
                                suggestionsTitle.setVisibility(VISIBLE);
                                suggestionsLayout.setVisibility(VISIBLE);
                                searchBox.setText("");
                                searchBox.clearFocus();
                            }

                            // Unlocking is turned off whether or not the reset above ran.
                            if (getContext() instanceof DolphinNew) {
                                ((DolphinNew) getContext()).setUnlockEnabled(false);
                            }
                        }
                    }, 1500);
                }
            });
        }
    }

    public final class SuggestionAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        /**
         * The constructor replaces this empty list, so the adapter shows exactly the list that
         * queryRecentApps returned.
         */
        List<String> packageNames = new ArrayList<>();
        OnItemClickListener listener;

        public SuggestionAdapter(Context context, List<String> packageNames) {
            inflater = LayoutInflater.from(context);
            this.packageNames = packageNames;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SuggestionHolder suggestionHolder = (SuggestionHolder) holder;
            String pkg = packageNames.get(position);
            // Unlike the result rows, the icon is loaded on every bind without a tag check.
            Picasso.with(context)
                    .load("pkg://" + pkg).into(suggestionHolder.icon, null);
            // The label is looked up from the package manager on each bind and shows ? for a
            // package that cannot be found.
            String appName = getAppLabel(context, pkg);
            suggestionHolder.name.setText(appName);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R2.layout.app_item, parent, false);
            return new SuggestionHolder(v);
        }

        @Override
        public int getItemCount() {
            return packageNames.size();
        }

        public final class SuggestionHolder extends RecyclerView.ViewHolder implements OnClickListener {
            public TextView name;
            public ImageView icon;

            public SuggestionHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R2.id.app_icon);
                name = (TextView) itemView.findViewById(R2.id.app_name);
                // The holder listens to clicks on its own item view and passes the click on to the
                // adapter's listener field.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Does nothing while no listener is set; initViews sets one right after it
                    // creates the adapter.
                    listener.onItemClick(getAdapterPosition());
                }
            }
        }
    }

    /**
     * Returns package names of apps not flagged as uninstalled, newest first by APP_OTS and then
     * by APP_LAST_MODI_VALUE. The LIMIT in the sort clause caps the result at four. A null cursor
     * gives an empty list.
     */
    private List<String> queryRecentApps() {
        List<String> item = new ArrayList<String>();
        String[] projection = new String[]{"PACKAGE_NAME"};
        StringBuilder selection = new StringBuilder();
        selection.append("APP_IS_UNINSTALL = 0");
        String sortOrder = "APP_OTS DESC, APP_LAST_MODI_VALUE DESC LIMIT 4";
        // The query itself sits outside the try, so an exception thrown by it reaches the caller.
        // Exceptions while reading rows are logged, and the rows read so far are returned.
        Cursor cursor = appCache.query(projection, selection.toString(),
                sortOrder);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    item.add(cursor.getString(0));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The finally block closes the cursor even if reading fails partway.
            if (cursor != null)
                cursor.close();
        }
        return item;
    }

    /**
     * Method that returns the name for the given package name.
     *
     * @param context     App context.
     * @param packageName The given package name.
     * @return If the package name have a bind application, return the application name.
     */
    public static String getAppLabel(Context context, String packageName) {
        // Only NameNotFoundException is caught. For a package that is not installed the method
        // returns ? instead of a name.
        String label;
        try {
            label = context.getPackageManager()
                    .getApplicationInfo(packageName, 0)
                    .loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            label = "?";
        }
        return label;
    }

    /**
     * A null projection returns every column, which includes the APP_NAME and PACKAGE_NAME columns
     * that bindView reads. Results are sorted by name with a locale-aware collation.
     */
    private Cursor queryApps(String selection) {
        Cursor c = null;
        try {
            c = appCache.query(null, selection,
                    "APP_NAME  COLLATE LOCALIZED ASC ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Gives only the adapter position of the tapped item; the listener looks up the package in the
     * adapter's list itself.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
