/*
 * Menu entries supply only a name, a description and an icon; the defaults derive title, id and
 * text from those two strings.
 */
package com.fw.si.applock;

import android.graphics.drawable.Drawable;

/**
 * An entry with a name, a description and an icon that the menu can show as one of its items
 * (the name also serves as its title and item id).
 */
public interface LabeledIcon {
    String getName();

    String getDescription();

    Drawable getIcon();

    default String getTitle() {
        return getName();
    }

    /**
     * Since the id is the name, two entries with equal names share an id.
     */
    default String getId() {
        return getName();
    }

    default String getText() {
        return getDescription();
    }
}
