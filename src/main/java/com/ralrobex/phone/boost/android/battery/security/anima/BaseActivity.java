/*
 * Applies a saved locale before the activity is created, offers two identical ways to make a
 * toolbar the action bar, and closes the screen on the home item.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;

import java.util.Locale;

/**
 * Base of the app's screens: an AppCompat activity whose toolbar is the action bar. The toolbar's
 * back arrow (android.R.id.home) closes the screen.
 */
public class BaseActivity extends AppCompatActivity {

    /** Applies the language saved in LanguageSettingsActivity, as it applies it when chosen. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Locale saved = AppUtils.getSavedLocale(this);
        if (saved != null) {
            // This runs before super.onCreate and before any subclass inflates a layout, so
            // strings and layouts loaded afterwards use the saved language. With none saved, the
            // system language stays.
            Configuration configuration = getResources().getConfiguration();
            configuration.locale = saved;
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Does the same as setupToolbar; both only call setSupportActionBar.
     */
    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item handled; other items get the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
