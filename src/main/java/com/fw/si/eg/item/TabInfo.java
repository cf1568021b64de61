/*
 * Holds one tab's data with no logic. Type, title and icon come from the constructor, and selected
 * starts false until a caller sets it.
 */
package com.fw.si.eg.item;

/**
 * One tab of the edge panel: its type (1 favourites, 2 shortcuts, 3 recent, 4 news, 5 video,
 * 6 music), title, preview icon, and whether the user has it switched on.
 */
public class TabInfo {
    public int type;
    public String title;
    public int iconRes;
    public boolean selected;

    public TabInfo(int type, String title, int iconRes) {
        this.type = type;
        this.title = title;
        this.iconRes = iconRes;
    }
}
