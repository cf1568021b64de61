/*
 * Binds news items to RecyclerView rows and drives their loading. The constructor routes the tab's
 * pull-to-refresh and reload button to refresh(). load() and refresh() ask the shared ItemLoader
 * for pages. The public fields (items and the loading flags) are the state other classes read and
 * fill. Binding sets title, author and thumbnail, and a row tap dismisses the edge panel before
 * acting on the item's url.
 */
package com.fw.si.eg.adapter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fw.basemodules.proto.ItemListProto;
import com.fw.res.R;
import com.fw.si.edge.EdgeManager;
import com.fw.si.edge.counter.ItemLoader;
import com.fw.si.edge.item.NewsTab;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.LinkedList;
import java.util.List;

/**
 * News list of the edge panel's news tab. Pages come from ItemLoader (PageResultEvent, applied by
 * EdgeManager); pull-to-refresh or the reload button fetch again. Tapping a story opens it and
 * closes the panel.
 */
public class NewsFeedAdapter extends RecyclerView.Adapter<NewsFeedAdapter.NewsHolder> {

    /** The feed's ad settings ("sert": ad impressions per visit); none are stored for it. */
    public static final class AdSettings {
        /**
         * Always returns null, so callers never get a config for this feed.
         */
        public JSONObject getConfig() {
            return null;
        }
    }

    /**
     * Rows shown, in order; the field is public and replaceable, and getItemCount treats a null
     * list as empty.
     */
    public List<ItemListProto.ListItem> items = new LinkedList<>();
    public View loadingView;
    public View emptyView;
    public SwipeRefreshLayout refreshLayout;
    public Context context;
    public boolean loading;
    public boolean loggedIn;
    public boolean refreshing;
    /**
     * Ad chances counted by onAdTrigger. It never passes maxImpressions, which starts at 0, so
     * nothing is counted until that field is raised.
     */
    public int impressions;
    public int channel;
    public int maxImpressions;
    public final AdSettings adManager = new AdSettings();
    private final LayoutInflater inflater;

    public NewsFeedAdapter(Context context, NewsTab tab, int channel) {
        this.context = context;
        this.channel = channel;
        inflater = LayoutInflater.from(context);
        // The tab has already inflated and cached its view, so this returns that view.
        View view = tab.createView();
        loadingView = view.findViewById(R.id.loading_layout);
        emptyView = view.findViewById(R.id.no_content_layout);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.ytSwipeRefreshLayout);
        // Pull-to-refresh and the reload button both go through refresh(), so either one hides the
        // empty view and shows the swipe spinner in the same way.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        view.findViewById(R.id.reload_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    /** First load of the news pages. */
    public void load() {
        // Shows the full loading view rather than the swipe spinner, and asks ItemLoader with
        // argument 1.
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
        ItemLoader.getInstance(context).requestLoad(1);
    }

    /** Fetches the news again. */
    public void refresh() {
        loading = true;
        refreshing = true;
        // The empty view is hidden first so the spinner is not drawn over it; refresh asks
        // ItemLoader with argument 3 rather than 1.
        emptyView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        ItemLoader.getInstance(context).requestLoad(3);
    }

    /**
     * The news list shows no ad of its own: the code gives it no placement.
     */
    public void loadAd() {
    }

    /** Counts an ad chance on a page visit, up to maxImpressions. */
    public void onAdTrigger(int page) {
        // Example: with maxImpressions 2, the first two calls count and call loadAd, and later
        // calls do nothing.
        if (impressions < maxImpressions) {
            impressions++;
            loadAd();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new row inflates its own item view; binding fills it.
        return new NewsHolder(inflater.inflate(R.layout.swipy_yt_video_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(NewsHolder holder, int position) {
        final ItemListProto.ListItem item = items.get(position);
        holder.title.setText(item.title);
        holder.author.setText(item.author);
        // A recycled row may still have a pending load for an earlier item. With no thumbnail,
        // that request is cancelled and the image cleared; otherwise the new Picasso load replaces
        // both.
        if (!TextUtils.isEmpty(item.thumbnail)) {
            Picasso.with(context).load(item.thumbnail).into(holder.image);
        } else {
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }
        // The listener is reset on every bind so a recycled row acts on its current item, captured
        // as final. The panel is dismissed first, even when the item has no url, and only a
        // non-empty url is passed on.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EdgeManager.getInstance(context).dismiss();
                if (!TextUtils.isEmpty(item.url)) {
                    com.google.ads.mediation.facebook.b_2.a(context, item.url);
                }
            }
        });
    }

    /**
     * Looks up the three child views once per inflated row so binding does not search the layout
     * again.
     */
    static final class NewsHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView author;
        final TextView title;

        NewsHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.yt_image);
            author = (TextView) view.findViewById(R.id.author);
            title = (TextView) view.findViewById(R.id.yt_title);
        }
    }
}
