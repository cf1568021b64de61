/*
 * Trampoline activity: it starts the app's boost screen and finishes at once, so it never shows a
 * screen of its own.
 */
package com.fw.basemodules.animal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralrobex.phone.boost.android.battery.security.anima.HorseBt;

/** The framework's memory-clean entry: opens the app's boost screen. */
public class HorseMC extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, HorseBt.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
}
