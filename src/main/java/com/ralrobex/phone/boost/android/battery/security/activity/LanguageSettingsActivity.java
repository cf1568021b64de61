/*
 * Lets the user pick the app language from a list and applies it. onCreate reads two parallel
 * arrays, display names and language codes. It picks the first selection: the saved locale, else
 * the device locale if its language matches a code, else English. buildLanguageItems pairs each
 * code with its name and a country code for LanguageAdapter. applyLocale acts on the current
 * selection: it updates the resource configuration, saves the language and country in the
 * CleanMyPhone preferences, and restarts SheepSet.
 */
package com.ralrobex.phone.boost.android.battery.security.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.anima.BaseActivity;
import com.ralrobex.phone.boost.android.battery.security.anima.SheepSet;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageSettingsActivity extends BaseActivity {
	private ListView languageList;
	LayoutInflater inflater;
	private String[] countryNames;
	private String[] localeCodes;
	LanguageAdapter languageAdapter;
	/**
	 * Holds the current choice; onCreate sets it and applyLocale reads it, doing nothing while it
	 * is null.
	 */
	Locale selectedLocale;
	private Toolbar toolbar;

	/** Applies the selected locale, stores it and restarts the settings screen. */
	static void applyLocale(LanguageSettingsActivity activity) {
		if (activity.selectedLocale != null) {
			if (activity.selectedLocale != null) {
				Resources resources = activity.getResources();
				DisplayMetrics displayMetrics = resources.getDisplayMetrics();
				Configuration configuration = resources.getConfiguration();
				configuration.locale = activity.selectedLocale;
				resources.updateConfiguration(configuration, displayMetrics);
			}
			// A locale made from pt and BR saves language_locale pt and language_country BR; a
			// locale with no country saves an empty country.
			String language = activity.selectedLocale.getLanguage();
			String country = activity.selectedLocale.getCountry();
			// Nothing is stored for an empty language, and storage errors are dropped, but the
			// restart below still happens.
			if (activity != null && !TextUtils.isEmpty(language)) {
				try {
					activity.getSharedPreferences("CleanMyPhone", 0).edit().putString("language_locale", language)
							.putString("language_country", country).commit();
				} catch (Exception e) {}
			}
			Intent intent = new Intent(activity, SheepSet.class);
			// Clears any activities above an existing SheepSet. isLocaleChanged tells it
			// the locale changed.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("isLocaleChanged", true);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		boolean isSupport = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_setting);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		a(toolbar);
		toolbar.setNavigationIcon(R.drawable.actionbar_back);
		setTitle(getString(R.string.language));
		this.languageList = (ListView) findViewById(R.id.language_lv);
		this.countryNames = getResources().getStringArray(R.array.countries);
		this.localeCodes = getResources().getStringArray(R.array.language_locale);
		Locale language = AppUtils.getSavedLocale(this);
		Locale deviceLanguage = AppUtils.getSystemLocale(this);
		this.inflater = LayoutInflater.from(this);
		// With no saved choice, the device language is compared with each code, ignoring case. A
		// device set to fr with no fr code falls back to English, while a device set to ES matches
		// the code es.
		if (language == null) {
			String[] strArr = this.localeCodes;
			int length = strArr.length;
			int i = 0;
			while (i < length) {
				if (strArr[i].equalsIgnoreCase(deviceLanguage.getLanguage())) {
					isSupport = true;
					break;
				}
				i++;
			}
			if (isSupport) {
				language = deviceLanguage;
			} else {
				language = Locale.ENGLISH;
			}
		}
		this.selectedLocale = language;
		this.languageAdapter = new LanguageAdapter(this, buildLanguageItems());
		this.languageList.setAdapter(this.languageAdapter);
	}

	/**
	 * Walks localeCodes by index and reads countryNames at the same index, so the countries array
	 * must be at least as long. A shorter one throws ArrayIndexOutOfBoundsException.
	 */
	private List buildLanguageItems() {
		List items = new ArrayList();
		int i = 0;
		while (i < this.localeCodes.length) {
			LanguageItem item = new LanguageItem(this);
			item.displayName = this.countryNames[i];
			item.languageCode = this.localeCodes[i];
			// Three display names get fixed country codes, and every other entry gets an empty
			// country code.
			if (this.countryNames[i].equalsIgnoreCase("Español")) {
				item.countryCode = "ES";
			} else if (this.countryNames[i].equalsIgnoreCase("Português")) {
				item.countryCode = "BR";
			} else if (this.countryNames[i].equalsIgnoreCase("हिन्दी")) {
				item.countryCode = "IN";
			} else {
				item.countryCode = "";
			}
			items.add(item);
			i++;
		}
		return items;
	}
}
