/*
 * Feeds the app grid from its own copy of the given ShortcutItems and recycles row views through
 * an IconViewHolder stored as the view tag. Each row's badge shows selection and is disabled for
 * unselected items once the dialog reports the limit is reached. The icon comes from the search
 * suggester when an app is current and the package matches its name. Otherwise it comes from the
 * loader's cache, or an IconLoadTask is queued and a placeholder is shown meanwhile.
 */
package com.fw.si.applock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fw.res.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter to show apps list on grid view.
 */
public final class AppListAdapter extends BaseAdapter {
    /**
     * Copied from the constructor argument, so later changes to the caller's list don't reach the
     * grid; the ShortcutItem objects are shared, so selection flags are.
     */
    private List<ShortcutItem> items = new ArrayList<ShortcutItem>();
    private Context context;
    /** Queues app icon loads. */
    /*package*/ AppIconLoader iconLoader;

    /*package*/ boolean checkLimitReached = false;

    public AppListAdapter(Context ctx, List<ShortcutItem> list) {
        context = ctx;
        iconLoader = new AppIconLoader(this);
        if (null != list) {
            items.addAll(list);
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are always 0; callers identify items by position.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        IconViewHolder holder;
        View view;
        if (null == convertView) {
            holder = new IconViewHolder(this);
            view = LayoutInflater.from(context)
                    .inflate(R.layout.swipy_edit_app_item_layout, null);
            holder.icon = (ImageView) view.findViewById(R.id.edit_app_image_icon);
            holder.label = (TextView) view.findViewById(R.id.edit_app_app_name);
            holder.badge = (ImageView) view.findViewById(R.id.edit_app_edit_icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (IconViewHolder) convertView.getTag();
        }
        final ShortcutItem item = items.get(position);
        holder.badge.setSelected(item.selected);
        // Selected items stay enabled so they can always be unchecked; unselected ones are enabled
        // only below the limit.
        holder.badge.setEnabled(item.selected || !checkLimitReached);
        holder.label.setText(item.value);
        Drawable icon = null;
        if (AppQueries.hasCurrentApp() && TextUtils.equals(item.title, SwipeManager.getInstance().searchSuggester.getName())) {
            icon = SwipeManager.getInstance().searchSuggester.getIcon();
        } else {
            final AppIconLoader imageLoader = iconLoader;
            final String packageName = item.title;
            // The key identifies the ImageView, not the position. A recycled view reused for
            // another package therefore replaces its own pending task instead of queuing a second
            // load for the same image.
            final int cacheKey = holder.icon.hashCode();
            Logger.debug("AppIconLoader", "start loading image:" + packageName);
            // load app icon
            AppCacheEntry cacheEntry = imageLoader.appCache.cache.get(packageName);
            // The cached icon is held through a reference whose get() can return null, so each
            // level is checked before use.
            if (cacheEntry != null && cacheEntry.icon != null && cacheEntry.icon.get() != null) {
                icon = cacheEntry.icon.get();
            }
            if (null == icon) {
                Logger.debug("AppIconLoader", "no cache, run load task :" + packageName);
                // drop a queued task for the same view
                Iterator<IconLoadTask> iterator = imageLoader.taskQueue.iterator();
                while (iterator.hasNext()) {
                    if (cacheKey == iterator.next().position) {
                        Logger.warn("AppIconLoader", "old task, removing now");
                        iterator.remove();
                        // At most one old task per view is removed, since getView queues only one
                        // per call.
                        break;
                    }
                }
                // add new load task
                IconLoadTask task = new IconLoadTask(imageLoader, packageName, cacheKey);
                imageLoader.taskQueue.offer(task);
            } else {
                Logger.debug("AppIconLoader", "cache image found:" + packageName);
            }
        }
        // use default icon if load failed.
        if (null != icon) {
            holder.icon.setImageDrawable(icon);
        } else {
            // Covers both a queued load and a suggester entry without an icon.
            holder.icon.setImageResource(R.drawable.tile_swipe_settings);
        }
        return view;
    }

}
