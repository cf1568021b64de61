/*
 * Activity base whose onStop only calls the AppCompatActivity implementation.
 */
package com.fw.basemodules.animal;

import android.support.v7.app.AppCompatActivity;

public class SwallowCardBase extends AppCompatActivity {
    @Override
    public void onStop() {
        super.onStop();
    }
}
