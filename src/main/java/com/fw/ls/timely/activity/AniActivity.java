/*
 * Starts the intent passed in the "target_intent" extra on its second onResume, then finishes; the
 * first resume only sets the flag, so the target waits until the user comes back to this screen.
 */
package com.fw.ls.timely.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;

public class AniActivity extends Activity {

    public Intent targetIntent;

    public boolean resumed;

    BroadcastReceiver screenReceiver = new ScreenReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        targetIntent = (Intent)getIntent().getParcelableExtra("target_intent");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // resumed stays false until the first onResume.
        if(!resumed) {
            resumed = true;
        } else {
            startActivity(targetIntent);

            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        targetIntent = null;
    }
}
