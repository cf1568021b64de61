/*
 * Keeps one shared loader that pulls items through AccessibilityHint, caches the whole list and
 * hands it out in pages of five as PageResultEvent posts on the default EventBus. requestLoad is
 * the entry point: type 1 reposts the cached current page or starts a load, type 2 waits briefly
 * on the main thread and then posts the next cached page or starts a mode-5 load, and type 3
 * restarts paging with a mode-3 fetch. startTask replaces any running LoadTask. That task's
 * background step fetches the list, and its onPostExecute swaps the cache, cuts a page, posts it
 * and advances page. The fields items, pageItems, page, loading and loadMode are shared by
 * requestLoad, the delayed runnable and every LoadTask.
 */
package com.fw.si.edge.counter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fw.basemodules.proto.ItemProtos;
import com.fw.basemodules.utils.AppUtils;
import com.fw.basemodules.utils.OmAsyncTask;
import com.fw.basemodules.promo.AccessibilityHint;
import com.fw.si.eg.event.PageResultEvent;
import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Loader to fetch or load items.
 */
public final class ItemLoader {
    /**
     * Created on the first getInstance call; later calls return the same loader and ignore their
     * context argument.
     */
    public static ItemLoader instance;
    /**
     * Whole list from the last accepted load; every page is cut from it, and only
     * LoadTask.onPostExecute replaces it.
     */
    List<ItemProtos.ListItem> items = new LinkedList<ItemProtos.ListItem>();
    /**
     * Page cut most recently; subList returns a view backed by items, not a copy.
     */
    List<ItemProtos.ListItem> pageItems = new LinkedList<ItemProtos.ListItem>();
    /**
     * Set when a request starts and cleared when a cached page is posted or a task delivers its
     * result; while it is set, types 1 and 2 are dropped.
     */
    public boolean loading;
    public Context context;
    Random random;
    /**
     * One-based number of the next page to cut; after page n is posted it becomes n+1, so page 3
     * means items from index 10 onward are next.
     */
    int page = 1 ;
    public static ItemLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ItemLoader(context);
        }
        return instance;
    }

    private ItemLoader(Context context) {
        this.context = context;
        random = new Random();
    }

    public LoadTask loadTask;
    /**
     * Held on the loader rather than the task, so each new LoadTask overwrites the mode that
     * fetchItems and onPostExecute read.
     */
    int loadMode;

    /**
     * Runs one load off the main thread and applies the result to the loader's cache on the main
     * thread.
     */
    public final class LoadTask extends OmAsyncTask<Void, Void, List<ItemProtos.ListItem>> {
        public LoadTask(Context context,int loadMode) {
            // Replaces the loader's context and mode, so the latest task decides both.
            ItemLoader.this.context = context;
            ItemLoader.this.loadMode = loadMode;
            random = new Random();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<ItemProtos.ListItem> doInBackground(Void... params) {
            return fetchItems();
        }

        /**
         * Mode 3 calls fetchItems and modes 1 and 5 call loadItems, both with the string "3"; any
         * other mode, a null or empty list, or an exception all yield null.
         */
        private List<ItemProtos.ListItem> fetchItems() {
            try {
                AccessibilityHint noticeHelper = new AccessibilityHint(context, 3);
                ItemProtos.DeletableItem deletable = null;
                if (loadMode == 3) {
                    // for fetch item.
                    deletable =
                            (ItemProtos.DeletableItem) noticeHelper
                                    .fetchItems("3");
                } else if (loadMode == 1 || loadMode == 5) {
                    // for load & refresh items.
                    deletable = (ItemProtos.DeletableItem) noticeHelper
                            .loadItems("3");
                }
                if (deletable != null && deletable.items != null && !deletable.items.isEmpty()) {
                    return deletable.items;
                }
            } catch (Exception e) {
                // The exception is printed and becomes a null result, which onPostExecute reports
                // with code 2.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<ItemProtos.ListItem> items) {
            // A null or empty result ends in a post with a null list and code 2.
            if(AppUtils.isNotEmpty(items)) {
                if(loadMode==5) {
                    // A refresh keeps the cache when its first item id matches the cached first
                    // id, ignoring case, and then posts a null list with code 3; an empty cache or
                    // a different first id is replaced.
                    if(!AppUtils.isNotEmpty(ItemLoader.this.items)||!items.get(0).id.equalsIgnoreCase(ItemLoader.this.items.get(0).id)) {
                        page = 1;
                        ItemLoader.this.items = items;
                        int pageSize = 5;
                        // Page was just reset to 1, so start is 0: 12 items give subList(0, 5) and
                        // 3 items give subList(0, 3).
                        int start = (page - 1) * pageSize;
                        if (items != null && !items.isEmpty()) {
                            if (items.size() >= page * pageSize) {
                                // there are more items.
                                ItemLoader.this.pageItems = items.subList(start, page * pageSize);
                            } else {
                                // there are not so many items.
                                ItemLoader.this.pageItems = items.subList(start, items.size());
                            }
                        }
                        EventBus.getDefault().post(new PageResultEvent(pageItems,3));
                        // Moving to page 2 means the next type-2 request cuts items 5 to 9 from
                        // this list.
                        page++;
                    } else {
                        EventBus.getDefault().post(new PageResultEvent(null,3));
                    }
                } else {
                    // Modes 1 and 3 replace the cache unconditionally and always take page one.
                    ItemLoader.this.items = items;
                    // always the first page.
                    int pageSize = 5;
                    int start = 0;
                    if (items != null && !items.isEmpty()) {
                        if (items.size() >= pageSize) {
                            // there are more items.
                            ItemLoader.this.pageItems = items.subList(start, pageSize);
                        } else {
                            // there are not so many items.
                            ItemLoader.this.pageItems = items.subList(start, items.size());
                        }
                    }
                    EventBus.getDefault().post(new PageResultEvent(pageItems,3));
                    page++;
                }
            } else {
                EventBus.getDefault().post(new PageResultEvent(null,2));
            }
            // Cleared on every path, success or failure, so types 1 and 2 are accepted again.
            loading = false;
        }

    }

    /**
     * Only one task is tracked; the old one is cancelled, with interruption allowed, before the
     * new one starts.
     */
    final void startTask(int loadMode) {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadTask(context,loadMode);
        loadTask.execute();
    }


    public void requestLoad(int loadType) {
        // Type 3 is accepted even mid-load; other types are dropped while loading is set.
        if (loading && loadType != 3) {
            // Request ignored :(
            return;
        }
        loading = true;
        switch (loadType) {
            // The cache still has a page if its size exceeds the items already paged. After page 1
            // is served, page is 2, so 8 items pass (8 > 5) and the current pageItems is posted
            // again with code 1. At page 3, 10 items fail (10 > 10 is false) and start a mode-1
            // load.
            case 1: {
                // load items.
                if (AppUtils.isNotEmpty(items)) {
                    // has cached items.
                    if (items.size() > (page - 1) * 5) {
                        // still has remaining cached items, post the current page.
                        EventBus.getDefault().post(new PageResultEvent(pageItems,1));
                        loading = false;
                    } else {
                        // no remaining, start a new load.

                        startTask(loadType);
                    }
                } else {
                    // empty cache, start a new load.
                    page = 1;
                    startTask(loadType);
                }
                break;
            }
            case 2: {
                // load more after a short random delay.
                final Runnable r = new Runnable() {
                    // Runs on the main thread after a pause of 200 to 599 ms, since nextInt(400)
                    // returns 0 to 399.
                    public void run() {
                        // A null cache goes straight to a mode-5 load.
                        if (items == null) {
                            // no cached items, start a new load.
                            startTask(5);
                        } else if (items.size() > ((page - 1) * 5)) {
                            // still has remaining cached items.
                            List<ItemProtos.ListItem> newItems = null;
                            if (items != null && !items.isEmpty()) {
                                int pageSize = 5;
                                int start = (page - 1) * pageSize;
                                // With page 2, start is 5, so 12 items give subList(5, 10) and 7
                                // items give subList(5, 7).
                                if (items.size() >= page * pageSize) {
                                    // there are more items.
                                    pageItems = items.subList(start, page * pageSize);
                                } else {
                                    // there are not so many items.
                                    pageItems = items.subList(start, items.size());
                                }
                                newItems = pageItems;
                            }
                            // post the next cached page.
                            EventBus.getDefault().post(new PageResultEvent(newItems, 1));
                            // Page moves on only after a cached page is posted.
                            page++;
                        } else {
                            // no remaining, start a new load.
                            startTask(5);
                        }
                        // Cleared when the runnable finishes, whether it posted a cached page or
                        // started a task.
                        loading = false;
                    }
                };
                // Posting to the main looper keeps this paging on the same thread as
                // LoadTask.onPostExecute.
                new Handler(Looper.getMainLooper()).postDelayed(r, 200 + (random.nextInt(400)));
                break;
            }
            // Starts over from page one with a mode-3 fetch, cancelling any task already running.
            case 3: {
                // fetch items.
                page = 1;
                startTask(loadType);
                break;
            }
            default: {
                break;
            }
        }
    }
}
