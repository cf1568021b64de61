/*
 * Sorts ShortcutItems by their label field with the default-locale Collator, so order follows
 * locale rules rather than raw character codes.
 */
package com.fw.si.applock;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders the dialog's apps by label.
 */
public final class NameComparator implements Comparator<ShortcutItem> {
    final AppEditDialog dialog;
    private final Collator collator = Collator.getInstance();

    public NameComparator(AppEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final int compare(ShortcutItem a, ShortcutItem b) {
        // Null labels are compared as empty strings, so a null never reaches the collator.
        return collator.compare(a.value == null ? "" : a.value, b.value == null ? "" : b.value);
    }
}
