/*
 * Fetches one list of items for a numeric type and announces it on the default EventBus.
 * onPreExecute posts an IndexEvent for the type unless highlightFirst is set. doInBackground
 * pauses and then asks AccessibilityHint.loadItems for the type as a string. onPostExecute posts
 * an ItemsEvent with a random pick from the result, or with the empty or null result itself. A
 * non-empty result also stores the current time in AppPrefs under a key chosen by type 1 or 2;
 * other types store nothing.
 */
package com.fw.si.edge.task;

import android.content.Context;

import com.fw.basemodules.proto.ItemProtos;
import com.fw.basemodules.utils.AppPrefs;
import com.fw.basemodules.utils.AppUtils;
import com.fw.basemodules.utils.OmAsyncTask;
import com.fw.basemodules.promo.AccessibilityHint;
import com.fw.si.edge.IndexEvent;
import com.fw.si.edge.ItemsEvent;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Task to load items and post them as events.
 */
public final class ItemFetchTask extends OmAsyncTask<Void, Void, List<ItemProtos.ListItem>> {
    /**
     * Used both for AccessibilityHint and for AppPrefs.
     */
    private Context context;
    private int type;
    private boolean highlightFirst;
    private int highlightIndex;

    public ItemFetchTask(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public ItemFetchTask(Context context, int type, byte highlightIndex) {
        this.context = context;
        this.type = type;
        highlightFirst = false;
        this.highlightIndex = 0;
    }

    @Override
    protected void onPreExecute() {
        if (!highlightFirst) {
            EventBus.getDefault().post(new IndexEvent(type));
        }
    }

    @Override
    protected List<ItemProtos.ListItem> doInBackground(Void... params) {
        return fetchData();
    }

    @Override
    protected void onPostExecute(List<ItemProtos.ListItem> result) {
        if (highlightFirst) {
            if (AppUtils.isNotEmpty(result)) {
                List<ItemProtos.ListItem> newResult = new ArrayList<ItemProtos.ListItem>();
                // The highlighted item leads only for indexes 1 to size - 1, followed by four
                // random picks; otherwise five random picks fill the list. A null or empty result
                // posts nothing in this branch.
                if (this.highlightIndex > 0 && this.highlightIndex < result.size()) {
                    newResult.add(result.get(this.highlightIndex));
                    newResult.addAll(AppUtils.pickRandomSubList(result, 4));
                } else {
                    newResult.addAll(AppUtils.pickRandomSubList(result, 5));
                }
                EventBus.getDefault().post(new ItemsEvent(newResult, type));
            }
        } else {
            // A null or empty result is forwarded as it is, so listeners still hear back for this
            // type.
            if (AppUtils.isNotEmpty(result)) {
                EventBus.getDefault().post(
                        new ItemsEvent(AppUtils.pickRandomSubList(result, 5), type));
            } else {
                // empty list.
                EventBus.getDefault().post(new ItemsEvent(result, type));
            }
        }

        if (AppUtils.isNotEmpty(result)) {
            // The timestamp is recorded only for results that hold items.
            Long ts = System.currentTimeMillis();
            if (type == 2) {
                AppPrefs.getInstance(context).putLong2("lt_up_m", ts.longValue());
            } else if (type == 1) {
                AppPrefs.getInstance(context).putLong2("lt_up_v", ts.longValue());
            }
        }
    }

    /**
     * nextInt(400) gives 0 to 399, so the pause is 200 to 599 ms; an interrupt cuts it short and
     * loading goes ahead.
     */
    private List<ItemProtos.ListItem> fetchData() {
        try {
            // short random delay.
            Thread.sleep(200 + (new Random().nextInt(400)));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AccessibilityHint noticeHelper = new AccessibilityHint(context, type);
        ItemProtos.DeletableItem deletable = (ItemProtos.DeletableItem) noticeHelper
                .loadItems(String.valueOf(type));
        // Null is returned both when nothing came back and when the list is empty.
        if (deletable != null && deletable.items != null && !deletable.items.isEmpty()) {
            return deletable.items;
        }
        return null;
    }

}
