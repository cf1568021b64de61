/*
 * For one key code and event action, runs the same installed-app name search as SearchTextWatcher.
 * Matches go to KiaSl3's result list and unlock is enabled on a DolphinNew host; otherwise the
 * suggestion grid returns and unlock is disabled. The keyboard is then hidden. It writes straight
 * into KiaSl3's fields and creates the shared AppCursorAdapter on first use.
 */
package com.evtenia.traffic;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.fw.basemodules.utils.DeviceUtils;
import com.fw.ls.timely.animal.DolphinNew;

final class SearchKeyListener implements View.OnKeyListener {
    final KiaSl3 layout;

    SearchKeyListener(KiaSl3 searchLayout) {
        this.layout = searchLayout;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Matching events are always consumed, even when searchBox is null; all other key events
        // return false, so the EditText handles them as usual.
        if (event.getAction() == 0 && keyCode == 66) {
            if (this.layout.searchBox != null) {
                String value = this.layout.searchBox.getText().toString();
                Cursor cur = null;
                String selection = null;
                if (!TextUtils.isEmpty(value)) {
                    // Quotes are doubled so the query text stays inside the SQL literal.
                    selection = "(APP_IS_UNINSTALL = 0)  AND (APP_NAME LIKE '%" + value.replace("'", "''") + "%' )";
                }
                // Empty text leaves selection null, so no query runs and the grid is shown.
                if (!TextUtils.isEmpty(selection)) {
                    cur = this.layout.queryApps(selection);
                }
                // On the first search the shared adapter is created; after that, changeCursor
                // swaps in the new cursor and closes the previous one.
                if (cur != null && cur.getCount() > 0) {
                    if (this.layout.resultAdapter == null) {
                        this.layout.resultAdapter = this.layout.new AppCursorAdapter(this.layout.context, cur);
                        this.layout.resultList.setAdapter(this.layout.resultAdapter);
                    } else {
                        this.layout.resultAdapter.changeCursor(cur);
                    }

                    this.layout.resultLayout.setVisibility(View.VISIBLE);
                    this.layout.suggestionsLayout.setVisibility(View.GONE);
                    if (this.layout.getContext() instanceof DolphinNew) {
                        ((DolphinNew)this.layout.getContext()).setUnlockEnabled(true);
                    }
                } else {
                    // A cursor with no rows is never given to the adapter, so it is closed here;
                    // the adapter keeps its previous cursor while the list is hidden.
                    if (cur != null) {
                        cur.close();
                    }
                    this.layout.resultLayout.setVisibility(View.GONE);
                    this.layout.suggestionsLayout.setVisibility(View.VISIBLE);
                    if (this.layout.getContext() instanceof DolphinNew) {
                        ((DolphinNew)this.layout.getContext()).setUnlockEnabled(false);
                    }
                }
                // Cancelling before posting keeps only one textPoller run pending, 2000 ms after
                // the latest search.
                if (this.layout.textPoller != null) {
                    this.layout.searchBox.removeCallbacks(this.layout.textPoller);
                    this.layout.searchBox.postDelayed(this.layout.textPoller, 2000);
                }
                DeviceUtils.hideKeyboard(this.layout.context, this.layout.searchBox);
            }
            return true;
        }
        return false;
    }
}
