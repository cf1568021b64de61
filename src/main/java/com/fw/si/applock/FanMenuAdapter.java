/*
 * Binds each AppInfo in the list to a fan-menu cell that shows an icon, a title and a corner
 * badge. Cells are recycled through an IconViewHolder kept in the view tag. The badge's visibility
 * depends on the checker callback and on each item's isEnabled. Each bind attaches an
 * ItemClickListener for that position to the badge.
 */
package com.fw.si.applock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fw.res.R;

import java.util.ArrayList;
import java.util.List;

public final class FanMenuAdapter extends ItemListAdapter {

    /**
     * When this is null or not enabled, every badge is hidden; when it is enabled, each item's
     * isEnabled decides.
     */
    public SlideCallback checker;

    private Context context2;
    /**
     * Snapshot of each item's key as a string, taken in list order at construction; it is not
     * rebuilt when getView runs.
     */
    private List<String> packageNames = new ArrayList<>();

    public FanMenuAdapter(Context context, List<AppInfo> list) {
        super(context, list);
        for(int i=0;i<list.size();i++) {
            packageNames.add(list.get(i).getKey().toString());
        }
        this.context2 = context;
    }

    @Override
    public final View getView(final int position, View itemView, ViewGroup parentView) {
        // Positions at or beyond getCount are not bound, and the passed view is returned
        // unchanged, even if it is null.
        if (position < getCount()) {
            IconViewHolder holder;
            // A null itemView means there is no recycled cell, so one is inflated and its child
            // views are cached in the holder tag to skip findViewById on reuse.
            if (itemView == null) {
                holder = new IconViewHolder(this);

                itemView = View.inflate(this.context2, R.layout.swipy_fan_menu_item_layout, null);
                holder.icon = (ImageView) itemView.findViewById(R.id.image_icon);
                holder.label = (TextView) itemView.findViewById(R.id.app_name);
                holder.badge = (ImageView) itemView.findViewById(R.id.del_icon);

                itemView.setTag(holder);
            } else {
                holder = (IconViewHolder) itemView.getTag();
            }

            AppInfo info = (AppInfo) getItem(position);
            holder.icon.setImageDrawable(info.getIcon());
            holder.label.setText(info.getTitle());

            if (checker != null && checker.isEnabled()) {
                ImageView imageView = holder.badge;
                boolean enabled = info.isEnabled();

                // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the badge shows only for items
                // whose isEnabled returns false.
                int visibility = 0;
                if(enabled) {
                    visibility = 4;
                }

                imageView.setVisibility(visibility);
            } else {
                holder.badge.setVisibility(View.INVISIBLE);
            }

            // Clears any rotation still set on a recycled cell before it is shown.
            itemView.setRotation(0.0F);
            // A new listener is bound on every call, so a recycled badge reports the current
            // position and not the one it was first built for.
            holder.badge.setOnClickListener(new ItemClickListener(this, position));

        }
        return itemView;
    }
}
