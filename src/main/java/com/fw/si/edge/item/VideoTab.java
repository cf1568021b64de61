/*
 * Video or music feed page of the edge panel, shown through a SwipyFeedAdapter in a vertical
 * RecyclerView. position is passed to the adapter as its type, which chooses the row layout and
 * the last-update preference key. Each onPageScrolled call redraws the list and, if it is nearly
 * empty or stale and no refresh is running, schedules a reload.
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
import com.fw.basemodules.utils.AppUtils;
import com.fw.res.R;
import com.fw.si.eg.adapter.SwipyFeedAdapter;

public final class VideoTab extends SlideTab {
    public int position;
    public SwipyFeedAdapter adapter;
    private RecyclerView recyclerView;

    public VideoTab(Context context, TabInfo info) {
        // Defaults to position 1, the video layout; TabFactory passes 2 for the music tab.
        this(context, info, 1);
    }

    public VideoTab(Context context, TabInfo info, int position) {
        super(context, info);
        this.position = position;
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
            // view is assigned before the adapter is built, because the adapter's constructor
            // calls createView again to reach the refresh and loading views; that nested call
            // returns the cached view instead of inflating a second one.
            adapter = new SwipyFeedAdapter(context, position, this);
            recyclerView.setAdapter(adapter);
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
    }

    @Override
    public final void onPageSelected(int page) {
        // Redraws only when the adapter already holds items.
        if (adapter != null && AppUtils.isNotEmpty(adapter.items)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onResume() {

    }

    @Override
    public final void onPageScrolled(int page) {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if(adapter != null && !adapter.swipeRefresh.isRefreshing()) {
            long updateTime = AppPrefs.getInstance(adapter.context).getLong(adapter.type ==
                    2 ? "lt_up_m" : "lt_up_v", 0);
            // Refresh when the list is nearly empty or older than five hours
            if (adapter.items.size() < 2|| System.currentTimeMillis() - updateTime >
                    18000000L) {
                adapter.swipeRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // setRefreshing does not invoke the OnRefreshListener, so the spinner is
                        // shown and reload is called explicitly.
                        adapter.swipeRefresh.setRefreshing(true);
                        adapter.reload();
                    }
                }, 200);
            }
        }



    }
}
