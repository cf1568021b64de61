/*
 * News page of the edge panel, backed by a NewsFeedAdapter in a vertical RecyclerView. The
 * constructor registers the tab on the default EventBus and release unregisters it. createView
 * builds the adapter and starts the first load through onPageScrolled(-1), and the page callbacks
 * then reset or rearm the adapter's impression and ad state. onEvent only sets a flag that makes
 * the next qualifying scroll skip one ad trigger.
 */
package com.fw.si.edge.item;

import com.fw.si.eg.item.TabInfo;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.fw.basemodules.utils.AppPrefs;
import com.fw.res.R;
import com.fw.si.edge.EdgeMainView;
import com.fw.si.eg.adapter.NewsFeedAdapter;
import com.fw.si.eg.adapter.NewsLoadRunnable;
import com.fw.si.edge.counter.ItemLoader;
import com.fw.si.eg.event.RefreshEvent;

import java.util.Random;

import org.json.JSONObject;

public final class NewsTab extends SlideTab {
    public NewsFeedAdapter adapter;

    public boolean loaded;

    /**
     * Consumed by the next onPageScrolled that reaches the ad branch, which then skips onAdTrigger
     * once.
     */
    boolean eventReceived = false;
    private RecyclerView recyclerView;
    private int position;


    public NewsTab(Context context, TabInfo info, int position) {
        super(context, info);
        this.position = position;
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public final int getType() {
        return 4;
    }

    @Override
    public final String getTitle() {
        return context.getString(R.string.slide_indicate_news);
    }

    @Override
    public final View createView() {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.swipy_eg_layout_video, null);
            recyclerView = (RecyclerView) view.findViewById(R.id.yt_list);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(OrientationHelper.VERTICAL);
            recyclerView.setLayoutManager(manager);
            adapter = new NewsFeedAdapter(context, this, position);
            recyclerView.setAdapter(adapter);
            // -1 marks the initial load; onPageScrolled sets loaded after it, so the staleness
            // check runs once per tab.
            if(!loaded) {
                onPageScrolled(-1);
            }
        }
        return view;
    }

    @Override
    public final View getLeftView() {
        return view != null ? view.findViewById(R.id.left) : null;
    }

    @Override
    public final boolean isScrollable() {
        return false;
    }

    @Override
    public final void release() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onPageSelected(int page) {
        if (adapter != null) {
            // Selecting any page restarts the impression count and clears loggedIn, but the ad is
            // triggered right away only when the selected page equals the adapter's channel.
            adapter.impressions = 0;
            adapter.loggedIn = false;
            if(page == adapter.channel) {
                adapter.onAdTrigger(-1);
            }
        }
    }

    @Override
    public final void onResume() {
        if (adapter != null) {
            adapter.emptyView.setVisibility(View.GONE);
            adapter.refreshing = false;
            ItemLoader loader = ItemLoader.getInstance(adapter.context);
            // Any pending load on the loader is cancelled and its loading flag cleared, so the
            // list resumes from an idle state.
            if(loader.loadTask != null) {
                loader.loadTask.cancel(true);
            }

            loader.loading = false;
            if (adapter.refreshLayout != null) {
                adapter.refreshLayout.setRefreshing(false);
            }

            adapter.loggedIn = true;

            JSONObject config = adapter.adManager.getConfig();
            int maxImps = 0;
            if(config != null) {
                maxImps = config.optInt("sert");
            }

            // nextInt(maxImps * 2 - 1) + 1 yields 1 to 2*maxImps-1, for example 1 to 5 for maxImps
            // 3; a missing or non-positive value keeps the old cap.
            if(maxImps > 0) {
                adapter.maxImpressions = new Random().nextInt(maxImps * 2 - 1) + 1;
            }
        }
    }

    @Override
    public final void onPageScrolled(int page) {
        if (adapter != null) {
            if(page == -1 && !loaded) {
                adapter.notifyDataSetChanged();
                // Skipped while a refresh is already in progress; otherwise the load is posted 200
                // ms later on the refresh layout's handler.
                if (!adapter.refreshLayout.isRefreshing()) {
                    long updateTime = AppPrefs.getInstance(adapter.context).getLong("lt_up_n", 0);
                    // Refresh when the feed is nearly empty or older than five hours
                    if (adapter.items.size() < 2 || System.currentTimeMillis() - updateTime >
                            18000000L) {
                        adapter.refreshLayout.postDelayed(new NewsLoadRunnable(adapter), 200);
                    }
                }
                loaded = true;
            }

            // Ads trigger only when the panel has a single page or this tab sits before the last
            // two positions; with pageCount 4, positions 0 and 1 qualify.
            if(EdgeMainView.pageCount == 1 ||
                    position >= 0 && position < EdgeMainView.pageCount -2) {
                if(eventReceived) {
                    eventReceived = false;
                } else {
                    adapter.onAdTrigger(page);
                }
            }
        }
    }

    public final void onEvent(RefreshEvent event) {
        eventReceived = true;
    }
}
