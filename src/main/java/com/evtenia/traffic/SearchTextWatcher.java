/*
 * Re-runs the installed-app name search after every change to the search box text. Results are
 * handled as in SearchKeyListener, but the keyboard is not hidden. Text with a match shows
 * KiaSl3's result list and enables unlock on a DolphinNew host; empty text or no match shows the
 * suggestion grid and disables it.
 */
package com.evtenia.traffic;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.fw.ls.timely.animal.DolphinNew;

final class SearchTextWatcher implements TextWatcher {
    final KiaSl3 layout;

    SearchTextWatcher(KiaSl3 searchLayout) {
        this.layout = searchLayout;
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        s.length();
    }

    public final void afterTextChanged(Editable s) {
        // Marks that the text changed since focus was last lost. The setText("") from the delayed
        // reset after a row click also counts as an edit.
        if (!this.layout.textEdited) {
            this.layout.textEdited = true;
        }
        String value = this.layout.searchBox.getText().toString();
        Cursor cur = null;
        String selection = null;
        // Example: typing "ma" gives APP_NAME LIKE '%ma%' over apps not flagged as uninstalled,
        // and "Bob's" is sent as Bob''s.
        if (!TextUtils.isEmpty(value)) {
            // Quotes are doubled so the query text stays inside the SQL literal.
            selection = "(APP_IS_UNINSTALL = 0)  AND (APP_NAME LIKE '%" + value.replace("'", "''") + "%' )";
        }
        if (!TextUtils.isEmpty(selection)) {
            cur = this.layout.queryApps(selection);
        }
        // Empty text, a failed query and zero rows all land here; only a non-null empty cursor
        // needs closing.
        if (cur == null || cur.getCount() <= 0) {
            if (cur != null) {
                cur.close();
            }
            this.layout.resultLayout.setVisibility(View.GONE);
            this.layout.suggestionsLayout.setVisibility(View.VISIBLE);
            if (this.layout.getContext() instanceof DolphinNew) {
                ((DolphinNew)this.layout.getContext()).setUnlockEnabled(false);
            }
        } else {
            // Created once and then reused; changeCursor closes the cursor it replaces.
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
        }
        // Each edit cancels the pending textPoller and posts it again 2000 ms later.
        if (this.layout.textPoller != null) {
            this.layout.searchBox.removeCallbacks(this.layout.textPoller);
            this.layout.searchBox.postDelayed(this.layout.textPoller, 2000);
        }
    }
}
