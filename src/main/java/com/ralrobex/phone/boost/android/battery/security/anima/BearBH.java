/*
 * Queries the backup provider once in onCreate and binds the rows to a two-line list. It swaps in
 * the empty view when nothing comes back, and releases the cursor in onDestroy.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.bean.model.BackupAppsProvider;

/**
 * Backup history: the APKs recorded in BackupAppsProvider, newest first, with their paths.
 */
public class BearBH extends BaseActivity {
    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(R.string.backup_history);

        // The query may return null; the adapter accepts that, and the empty check below covers
        // it.
        Cursor cursor = getContentResolver().query(BackupAppsProvider.CONTENT_URI, null, null, null, "_id DESC");
        // APP_NAME fills the first line and APP_APK_PATH the second. Flags 0 registers no content
        // observer, so the list does not change while the screen is open.
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[]{"APP_NAME", "APP_APK_PATH"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        ListView listView = (ListView) findViewById(R.id.backup_history_list);
        listView.setAdapter(adapter);
        boolean empty = cursor == null || cursor.getCount() == 0;
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        findViewById(R.id.backup_history_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // changeCursor closes the old cursor, so this releases the query result.
        adapter.changeCursor(null);
    }
}
