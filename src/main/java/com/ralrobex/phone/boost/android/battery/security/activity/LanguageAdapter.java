/*
 * Binds the activity's LanguageItem rows to single-choice views and shares the activity's
 * selectedLocale. Checkmarks show its current value, and a tap replaces it before applyLocale is
 * called.
 */
package com.ralrobex.phone.boost.android.battery.security.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;
import java.util.Locale;

/**
 * Lists the languages, the selected one checked. Tapping a row selects its locale and applies it.
 */
final class LanguageAdapter extends BaseAdapter {
    private final LanguageSettingsActivity activity;
    /**
     * A raw list; getView casts each element to LanguageItem, so any other type throws
     * ClassCastException.
     */
    private final List items;

    LanguageAdapter(LanguageSettingsActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : activity.inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        final LanguageItem item = (LanguageItem) items.get(position);
        view.setText(item.displayName);
        Locale selected = activity.selectedLocale;
        // A row is checked when its language matches ignoring case and, if the row has a country,
        // the country matches too. Row pt with an empty country is checked for pt_BR; row zh with
        // TW only for zh_TW. countryCode must not be null.
        view.setChecked(selected != null && item.languageCode.equalsIgnoreCase(selected.getLanguage())
                && (item.countryCode.length() == 0 || item.countryCode.equalsIgnoreCase(selected.getCountry())));
        // Set on every bind, so a recycled row acts on its current item; selectedLocale is
        // replaced before applyLocale runs.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.selectedLocale = new Locale(item.languageCode, item.countryCode);
                LanguageSettingsActivity.applyLocale(activity);
            }
        });
        return view;
    }
}
