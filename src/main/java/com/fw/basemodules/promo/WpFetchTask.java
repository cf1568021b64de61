/*
 * Takes the value of the strategy's first ad item in doInBackground, then in onPostExecute either
 * sends it through AdSender.sendTo, with priority as the placement id, or sets the strategy's
 * result to 0 when there is no key.
 */
package com.fw.basemodules.promo;

import android.content.Context;

import com.fw.basemodules.ad.trigger.AdRecord;
import com.fw.basemodules.utils.OmAsyncTask;

import java.util.List;

/** Looks up the strategy's promotion off the main thread and sends it (see AdSender). */
public final class WpFetchTask extends OmAsyncTask<Object, Object, String> {
    private final Context context;
    private final int priority;
    private final AdRecord strategy;

    public WpFetchTask(Context context, int priority, AdRecord strategy) {
        this.context = context;
        this.priority = priority;
        this.strategy = strategy;
    }

    @Override
    protected String doInBackground(Object... params) {
        List<AdRecord.AdItem> items = strategy.getAdItems();
        return items != null && !items.isEmpty() ? items.get(0).value : null;
    }

    @Override
    protected void onPostExecute(String key) {
        if (key == null || key.length() == 0) {
            // Result 0 records that nothing was sent; no dialog is shown and the record is not
            // marked shown.
            strategy.result = 0;
        } else {
            AdSender.sendTo(context, key, priority, strategy);
        }
    }
}
