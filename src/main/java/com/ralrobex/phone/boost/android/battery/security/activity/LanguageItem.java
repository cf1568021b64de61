/*
 * Plain row data filled after construction; an empty countryCode makes the row match any country
 * of its language.
 */
package com.ralrobex.phone.boost.android.battery.security.activity;

/**
 * One row of the language list: the name shown and the locale it stands for.
 */
final class LanguageItem {
    final LanguageSettingsActivity activity;
    String displayName;
    String languageCode;
    String countryCode;

    LanguageItem(LanguageSettingsActivity activity) {
        this.activity = activity;
    }
}
