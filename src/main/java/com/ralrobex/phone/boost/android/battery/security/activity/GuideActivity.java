/*
 * Shows the first-start guide, or skips it. When the SP_FIRST_TIME_INSTALL_LAUNCHER preference is
 * true, it opens MainActivity at once. Otherwise it sets up the guide with both checkboxes
 * selected, their click listeners, and a terms and privacy line in which both words are clickable.
 * The launched field records whether MainActivity was started, so onDestroy logs an exit only when
 * the user left the guide without going on.
 */
package com.ralrobex.phone.boost.android.battery.security.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.util.StatsUtil;

public class GuideActivity extends BaseActivity {

	boolean lockChecked;
	boolean termsChecked;
	View bottomLayout;
	int translationDistance;
	private boolean launched;
	SharedPreferences prefs;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Starts as the unchecked image and is reused for the lock checkbox unless that box is
		// checked.
		int i = R.drawable.ic_guide_checkbox_normal;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_infos);
		launched = false;
		prefs = getSharedPreferences("CleanMyPhone", 0);
		if (prefs.getBoolean("SP_FIRST_TIME_INSTALL_LAUNCHER", false)) {
			startMainActivity();
		} else {
			bottomLayout = findViewById(R.id.bottom_layout);
			View startBtnLayout = findViewById(R.id.guide_start_btn_layout);
			this.translationDistance = getResources().getDimensionPixelSize(R.dimen.guide_file_translation_distance);
			findViewById(R.id.id_terms_privacy_layout);
			final ImageView termsCheckbox = (ImageView) findViewById(R.id.checkbox);
			findViewById(R.id.id_smart_lock_layout);
			ImageView lockCheckbox = (ImageView) findViewById(R.id.lock_checkbox);
			bottomLayout.setOnClickListener(new BottomLayoutClickListener(this));
			boolean z = true;
			int i2 = R.drawable.ic_guide_checkbox_selected;
			termsChecked = true;
			if (!termsChecked) {
				i2 = i;
			}
			termsCheckbox.setImageResource(i2);
			termsCheckbox.setOnClickListener(new TermsCheckboxClickListener(this, termsCheckbox, startBtnLayout));
			lockChecked = z;
			if (lockChecked) {
				i = R.drawable.ic_guide_checkbox_selected;
			}
			lockCheckbox.setImageResource(i);
			lockCheckbox.setOnClickListener(new LockCheckboxClickListener(this, lockCheckbox));
			TextView termsPrivacy = (TextView) findViewById(R.id.id_terms_privacy);
			// If the formatted sentence lacks either word, indexOf returns -1 and setSpan throws,
			// and the catch then leaves termsPrivacy unchanged.
			try {
				String terms,privacy;
				terms = getString(R.string.terms);
				privacy = getString(R.string.privacy);
				String text = getString(R.string.guide_terms_privacy, new Object[]{terms, privacy});
				int indexTerms = text.indexOf(terms);
				int indexPrivacy = text.indexOf(privacy);
				SpannableString spannableString = new SpannableString(text);
				TermsSpan termsSpan = new TermsSpan(this);
				PrivacySpan privacySpan = new PrivacySpan(this);
				// Each span covers the first occurrence of its word. In "Accept Terms and
				// Privacy", Terms starts at 7, so its span runs from 7 to 12.
				spannableString.setSpan(termsSpan, indexTerms, terms.length() + indexTerms, 33);
				spannableString.setSpan(privacySpan, indexPrivacy, privacy.length() + indexPrivacy, 33);
				termsPrivacy.setText(spannableString);
				// The movement method is needed for taps on the spans to reach them, and a zero
				// highlight colour keeps the tapped word from being tinted.
				termsPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
				termsPrivacy.setHighlightColor(0);
			} catch (Exception e) {}
			com.ralrobex.phone.boost.android.battery.security.util.StatsUtil.logEvent(this, "startpage", "null");
		}
		com.a.c_2.b("YOUR_DEV_KEY");
		com.a.c_2.a(this);
	}

	@Override
	protected void onDestroy() {
		if (!launched) {
			com.ralrobex.phone.boost.android.battery.security.util.StatsUtil.logExit(this);
		}
		super.onDestroy();
	}

	final void startMainActivity() {
		Intent mainIntent = new Intent();
		mainIntent.setClass(this, MainActivity.class);
		startActivity(mainIntent);
		// The flag is set before finish so that onDestroy sees it and skips the exit event.
		launched = true;
		finish();
	}
}
