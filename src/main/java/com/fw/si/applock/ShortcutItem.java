/*
 * Plain mutable holder: selected starts false, and all fields are public and changed in place by
 * callers.
 */
package com.fw.si.applock;

/**
 * An app in the edit-favourites dialog: title holds the package name, value the label.
 */
public final class ShortcutItem {
    public boolean selected;
    public String title;
    public String value;

    public ShortcutItem(String packageName, String label) {
        this.title = packageName;
        this.value = label;
    }
}
