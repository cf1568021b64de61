/*
 * RecyclerView adapter for a tab's video or music feed, drawn from a list of ProtoList items with
 * a title row at position 0. The constructor takes its loading, empty-state, reload button and
 * swipe-refresh views from the owning tab's view. Both the button and a pull-to-refresh call
 * reload, which replaces any running ItemFetchTask with a new one. The type field picks the row
 * layout (1 video, 2 music) and which stored last-update time the title row shows, and addHeader
 * puts the title item into items for the first row to bind.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.proto.ProtoList;
import com.fw.basemodules.utils.AppPrefs;
import com.fw.basemodules.utils.DateUtils2;
import com.fw.res.R;
import com.fw.si.edge.EdgeManager;
import com.fw.si.edge.item.SlideTab;
import com.fw.si.edge.task.ItemFetchTask;

import java.util.ArrayList;
import java.util.List;

public final class SwipyFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The fetch currently running, if any; reload cancels it before starting another, so only one
     * is kept.
     */
    ItemFetchTask loadTask;
    public Context context;
    public List<ProtoList.ListItem> items;
    public View loadingLayout;
    public View noContentLayout;
    public SwipeRefreshLayout swipeRefresh;
    public int type;
    private View headerView;
    private LayoutInflater inflater;
    private TextView reloadButton;
    /**
     * Read once in the constructor, so the thumbnail size does not follow a later change of screen
     * width.
     */
    private int screenWidth;
    private int iconWidth;
    private int iconHeight;
    /**
     * Set only to true in this class, so position 0 is always bound as the title row.
     */
    private boolean showHeader = true;
    private SlideTab tab;
    public ProtoList.ListItem headerItem;
    /** Ad of the list; none while null. */
    public AdLoader adLoader;

    public SwipyFeedAdapter(Context context, int type, SlideTab tab) {
        this(context, type, tab, (byte) 0);
    }

    private SwipyFeedAdapter(Context context, int type, SlideTab tab, byte b) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        // createView returns the tab's cached view here: VideoTab assigns view before building
        // this adapter, so no second inflation happens.
        headerView = tab.createView();
        loadingLayout = headerView.findViewById(R.id.loading_layout);
        noContentLayout = headerView.findViewById(R.id.no_content_layout);
        reloadButton = (TextView) headerView.findViewById(R.id.reload_btn);
        swipeRefresh = (SwipeRefreshLayout) headerView.findViewById(R.id
                .ytSwipeRefreshLayout);
        // Sets where the refresh spinner starts and stops when pulled, without scaling it, using
        // the two dimension resources.
        int start = this.context.getResources().getDimensionPixelSize(R.dimen
                .swp_to_refresh_off_start);
        int
                end = this.context.getResources().getDimensionPixelSize(R.dimen
                .swp_to_refresh_off_end);
        this.swipeRefresh.setProgressViewOffset(false, start, end);

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                reload();
            }
        });
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                reload();
            }
        });


        this.type = type;
        items = new ArrayList<>();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        iconWidth = context.getResources().getDimensionPixelSize(R.dimen
                .swp_yt_icon_width);
        iconHeight = context.getResources().getDimensionPixelSize(R.dimen
                .swp_yt_icon_height);
        this.tab = tab;

        showHeader = true;
    }

    /**
     * The feed list shows no ad of its own: the code gives it no placement.
     */
    public void loadAd() {
    }

    public void reload() {
        // Cancelling first keeps a slow earlier fetch from running alongside the new one.
        if(loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        loadTask = new ItemFetchTask(context, type);
        loadTask.execute();
    }

    private void resizeIcon(ImageView iconView) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) iconView
                .getLayoutParams();
        // Views without layout params are left unsized.
        if (param != null) {
            // The thumbnail takes two fifths of the screen width and keeps the icon dimension
            // ratio: a 1080 px screen gives width 432, and with a 320 by 180 icon the height is
            // 432*180/320 = 243.
            param.width = screenWidth * 2 / 5;
            param.height = param.width * iconHeight / iconWidth;
            iconView.setLayoutParams(param);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Returns 0 for the title row and 1 for every other row; the adapter's type field, not
        // this value, then picks video or music.
        return showHeader && position == 0 ? 0 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int
            viewType) {
        if (viewType == 0) {
            View tvLayout = inflater.inflate(R.layout.swipy_eg_title_layout,
                    parent, false);
            return new TitleViewHolder(tvLayout);
        }
        if (type == 2) {
            View musicLayout = inflater.inflate(R.layout
                    .swipy_yt_music_item_layout, parent, false);
            return new MusicViewHolder(musicLayout);
        } else if (type == 1) {
            View videoLayout = inflater.inflate(R.layout
                    .swipy_yt_video_item_layout, parent, false);
            return new VideoViewHolder(videoLayout);
        }
        return null;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
        int type = getItemViewType(position);
        // Rows index items directly, so the title row reads items.get(0), which addHeader fills
        // with the tab title; an empty list gives a null item.
        final ProtoList.ListItem item = items.isEmpty() ? null : items.get
                (position);
        if (type == 0) {
            TitleViewHolder tvh = (TitleViewHolder) vh;
            tvh.titleView.setText(item.title);
            long updateTime = AppPrefs.getInstance(context).getLong(this
                    .type ==
                    2 ? "lt_up_m" : "lt_up_v", 0);
            // 0 is the default when no time is stored and hides the label; otherwise the label
            // shows the time elapsed since the stored value, formatted by DateUtils2.
            if (updateTime != 0) {
                tvh.updatedView.setVisibility(View.VISIBLE);
                long ago = System.currentTimeMillis() - updateTime;
                String timeAgo = DateUtils2.formatTimeAgo(context, ago);
                tvh.updatedView.setText(context.getString(R.string
                        .swipy_updated_time, timeAgo));
            } else {
                tvh.updatedView.setVisibility(View.GONE);
            }
            return;
        }
        // Content rows with no item are left unbound.
        if (item == null) {
            return;
        }
        // Switches on the adapter's type field, not the local view type that shadows it.
        switch (this.type) {
            case 2:
                MusicViewHolder mvh = (MusicViewHolder) vh;
                if (!TextUtils.isEmpty(item.thumbnail)) {
                    Picasso.with(context)
                            .load(item.thumbnail)
                            .into(mvh.thumbnail, null);
                }
                mvh.authorView.setText(item.author);
                mvh.titleView.setText(item.title);
                mvh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Tapping a row first dismisses the edge panel through EdgeManager, then
                        // hands the item's URL to b_2.a.
                        EdgeManager.getInstance(context).dismiss();
                        com.google.ads.mediation.facebook.b_2.a(context,
                                item.url);
                    }
                });
                break;
            case 1:
                VideoViewHolder vvh = (VideoViewHolder) vh;
                if (!TextUtils.isEmpty(item.thumbnail)) {
                    Picasso.with(context)
                            .load(item.thumbnail)
                            .into(vvh.thumbnail, null);
                }
                vvh.authorView.setText(item.author);
                vvh.titleView.setText(item.title);
                vvh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        EdgeManager.getInstance(context).dismiss();
                        com.google.ads.mediation.facebook.b_2.a(context,
                                item.url);
                    }
                });
                break;

        }

    }

    @Override
    public final int getItemCount() {
        // Counts the header item too, since addHeader stores it in items.
        return items.size();
    }

    /**
     * Builds the title entry from the tab's title and appends it; it lands at position 0 only when
     * items is empty at the time of the call.
     */
    public final void addHeader() {
        headerItem = new ProtoList.ListItem();
        headerItem.setTitle(tab.getTitle());
        items.add(headerItem);
    }

    /**
     * Holds the title and last-updated labels of the header row.
     */
    private final class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView updatedView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            updatedView = (TextView) itemView.findViewById(R.id.last_updated);
        }
    }

    private final class MusicViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView authorView;
        public TextView titleView;

        public MusicViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.yt_image);
            authorView = (TextView) itemView.findViewById(R.id.author);
            titleView = (TextView) itemView.findViewById(R.id.yt_title);
            // Each new row's thumbnail is resized once when the holder is created, not on every
            // bind.
            resizeIcon(thumbnail);
        }
    }

    private final class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView authorView;
        public TextView titleView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.yt_image);
            authorView = (TextView) itemView.findViewById(R.id.author);
            titleView = (TextView) itemView.findViewById(R.id.yt_title);
            resizeIcon(thumbnail);
        }
    }
}
