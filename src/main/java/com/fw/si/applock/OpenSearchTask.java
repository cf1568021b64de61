/*
 * Runnable that starts the activity the intent names, tagging the search source as swipe1 in a
 * bundle nested under one extra.
 */
package com.fw.si.applock;

import android.content.Intent;
import android.os.Bundle;

import com.fw.browser.lite.DolphinLtBro;

final class OpenSearchTask implements Runnable {
    final SwipeManager manager;

    OpenSearchTask(SwipeManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Intent searchIntent = new Intent(manager.context, DolphinLtBro.class);
        // The manager's context is an Application, and starting an activity from a non-activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("searchSourceTagKey", "swipe1");
        searchIntent.putExtra("yahooBundleKey", bundle);
        manager.context.startActivity(searchIntent);
    }
}
