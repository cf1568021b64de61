/*
 * Activity that shows one already-loaded ad in an AudiATFS card. A caller sets the static
 * currentAd and then starts the intent from createIntent. onCreate takes the ad and clears the
 * field, so each ad goes to one screen only. A click on the ad closes the screen.
 */
package com.fw.basemodules.animal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fw.basemodules.ad.listener.AdClickListener;
import com.fw.basemodules.ad.loader.AdReleasable;
import com.fw.basemodules.ad.traffic.AudiATFS;

/**
 * The cross-promotion ("transfer flow") screen: the promoted ad in the transfer-flow card. The
 * ad is handed over in currentAd and let go when the card goes away.
 */
public class BeeTF extends AppCompatActivity {

    /**
     * Static hand-off slot: it must be set before the activity is created, or the card gets null.
     */
    public static AdReleasable currentAd;

    public static Intent createIntent(Context context, String placement, int position, int displayMode) {
        Intent intent = new Intent(context, BeeTF.class);
        // The new-task flag lets the intent be started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("placement", placement);
        intent.putExtra("position", position);
        intent.putExtra("display_mode", displayMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudiATFS card = new AudiATFS(this);
        card.addView(card.inflatedView);
        card.setViews(Color.WHITE);
        card.releasable = currentAd;
        // Cleared right after the hand-off, so the static field no longer holds the ad and the
        // next screen cannot take it again.
        currentAd = null;
        card.setOnAdClickedListener(new AdClickListener() {
            @Override
            public void onAdClicked() {
                finish();
            }
        });
        setContentView(card);
    }
}
