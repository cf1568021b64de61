/*
 * Lists installed user apps from AppsProvider with a tick for each app whose notifications are
 * intercepted. A tap on the row or on its box calls setIntercepted. That method writes the
 * inverted flag for the package and swaps in a fresh cursor, so the list redraws from the stored
 * value. The adapter owns the current cursor, and onDestroy releases it.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.bean.model.AppsProvider;
import com.squareup.picasso.Picasso;

/**
 * Notification-cleaner settings: one switch per installed user app. A ticked app has its
 * notifications intercepted (APP_IS_INTERCEPT_NOTIFICATION 0); an unticked one is let through (1).
 */
public class TigerBL extends BaseActivity {
    private ListView listView;
    private AppsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(R.string.notification_cleaner_settings);
        listView = (ListView) findViewById(R.id.intercept_list);
        adapter = new AppsAdapter(this, queryApps());
        listView.setAdapter(adapter);
    }

    private Cursor queryApps() {
        // Selects rows not marked uninstalled with APP_TYPE 1, excluding this app's own package.
        // They are sorted by name with the localized collation.
        return getContentResolver().query(AppsProvider.CONTENT_URI, null,
                "(APP_IS_UNINSTALL = 0) AND (APP_TYPE = 1) AND (PACKAGE_NAME != ?)",
                new String[]{getPackageName()}, "APP_NAME COLLATE LOCALIZED ASC");
    }

    /**
     * The stored flag is inverted: intercepted true writes 0 and false writes 1. After the update
     * a new query replaces the cursor, and changeCursor closes the old one.
     */
    final void setIntercepted(String packageName, boolean intercepted) {
        ContentValues values = new ContentValues();
        values.put("APP_IS_INTERCEPT_NOTIFICATION", intercepted ? 0 : 1);
        getContentResolver().update(AppsProvider.CONTENT_URI, values, "PACKAGE_NAME = ?",
                new String[]{packageName});
        adapter.changeCursor(queryApps());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the last cursor by swapping in null.
        adapter.changeCursor(null);
    }

    final class AppsAdapter extends CursorAdapter {
        AppsAdapter(Context context, Cursor c) {
            // The adapter does not requery on its own. The list changes only when setIntercepted
            // hands it a new cursor.
            super(context, c, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.apps_status_manager_list_item, parent, false);
            // The shared row layout has a lock button that this screen does not use.
            view.findViewById(R.id.lock_button).setVisibility(View.GONE);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final String packageName = cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"));
            // 0 means intercepted, matching what setIntercepted writes.
            final boolean intercepted = cursor.getInt(cursor.getColumnIndexOrThrow("APP_IS_INTERCEPT_NOTIFICATION")) == 0;
            ((TextView) view.findViewById(R.id.app_name)).setText(cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME")));
            Picasso.with(context).load("pkg://" + packageName).fit().centerCrop()
                    .into((ImageView) view.findViewById(R.id.app_icon), null);
            // The first row has no divider above it.
            view.findViewById(R.id.divider).setVisibility(cursor.getPosition() == 0 ? View.GONE : View.VISIBLE);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            checkBox.setChecked(intercepted);
            // The row and the box both store the opposite of the value read at bind time. The
            // redraw from the new cursor sets the box's tick.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIntercepted(packageName, !intercepted);
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIntercepted(packageName, !intercepted);
                }
            });
        }
    }
}
