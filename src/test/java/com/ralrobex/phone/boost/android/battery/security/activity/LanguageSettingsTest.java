/*
 * Checks the language choice end to end. Picking a row stores the locale and country in the
 * CleanMyPhone preferences, switches the resources' locale, restarts SheepSet with isLocaleChanged
 * set and finishes the settings screen. The second test writes the same two keys itself and
 * expects a cold start to apply them, so both tests depend on those key names.
 */
package com.ralrobex.phone.boost.android.battery.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.anima.SheepSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsTest {

    @Test
    public void choosingALanguageStoresItAndAppliesIt() {
        // Opened as the settings screen opens it.
        Activity languages = Launcher.open(new Intent(RuntimeEnvironment.getApplication(), LanguageSettingsActivity.class));
        ListView list = (ListView) languages.findViewById(R.id.language_lv);
        // Row 1 is "Español", which carries the country ES.
        list.getAdapter().getView(1, null, list).performClick();

        SharedPreferences prefs = languages.getSharedPreferences("CleanMyPhone", 0);
        assertEquals("es", prefs.getString("language_locale", null));
        assertEquals("ES", prefs.getString("language_country", null));
        // es_ES is the Locale string for language es with country ES, so both stored parts reached
        // the configuration.
        assertEquals("es_ES", languages.getResources().getConfiguration().locale.toString());
        Intent back = shadowOf(languages).getNextStartedActivity();
        assertEquals(SheepSet.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("isLocaleChanged", false));
        assertTrue(languages.isFinishing());
    }

    @Test
    public void aNewStartShowsTheSavedLanguage() {
        RuntimeEnvironment.getApplication().getSharedPreferences("CleanMyPhone", 0).edit()
                .putString("language_locale", "es").putString("language_country", "ES").commit();
        assertEquals("es_ES", Launcher.start().getResources().getConfiguration().locale.toString());
    }
}
