/*
 * Maps tab type codes 1 to 6 to a SlideTab subclass and to the TabInfo holding its title string
 * and preview drawable. Any other code falls through both switches and yields null.
 */
package com.fw.si.edge.item;

import com.fw.si.eg.item.TabInfo;
import android.content.Context;

import com.fw.res.R;

public final class TabFactory {
    /**
     * Types 5 and 6 both build a VideoTab and differ only in the adapter type passed on (1 for
     * video, 2 for music layouts); position reaches only NewsTab.
     */
    public static SlideTab createSlide(Context context, TabInfo info, int position) {
        SlideTab tab = null;
        switch (info.type) {
            case 1:
                tab = new FavoritesTab(context, info);
                break;

            case 2:
                tab = new ShortcutsTab(context, info);
                break;

            case 3:
                tab = new RecentTab(context, info);
                break;

            case 4:
                tab = new NewsTab(context, info, position);
                break;

            case 5:
                tab = new VideoTab(context, info);
                break;

            case 6:
                tab = new VideoTab(context, info, 2);
                break;

        }
        return tab;
    }

    /**
     * Title strings are resolved through the given context when the info is created, so they
     * follow that context's resources.
     */
    public static TabInfo createInfo(Context context, int type) {
        TabInfo info = null;
        switch (type) {
            case 1:
                // Favorites and recent (types 1 and 3) share the same apps preview drawable.
                info = new TabInfo(type, context.getString(R.string
                        .slide_indicate_favorite_string), R.drawable.ps_preview_apps);
                break;

            case 2:
                info = new TabInfo(type, context.getString(R.string
                        .slide_indicate_tool_string), R.drawable.ps_preview_shortcuts);
                break;

            case 3:
                info = new TabInfo(type, context.getString(R.string
                        .slide_indicate_recent_string), R.drawable.ps_preview_apps);
                break;

            case 4:
                info = new TabInfo(type, context.getString(R.string.slide_indicate_news),
                        R.drawable.ps_preview_news);
                break;

            case 5:
                info = new TabInfo(type, context.getString(R.string
                        .slide_video_string), R.drawable.ps_preview_video);
                break;

            case 6:
                info = new TabInfo(type, context.getString(R.string
                        .slide_music_string), R.drawable.ps_preview_music);
                break;
        }
        return info;
    }
}
