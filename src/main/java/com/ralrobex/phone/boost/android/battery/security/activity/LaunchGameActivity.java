package com.ralrobex.phone.boost.android.battery.security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.anima.BaseActivity;
import com.squareup.picasso.Picasso;

public class LaunchGameActivity extends BaseActivity {
    String packageName;
    ImageView stackCircleIcon;
    ImageView gameIcon;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_game);

        handler = new Handler();

        Intent intent = getIntent();
        // An empty or missing package name calls finish().
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("pkg_name"))) {
            finish();
        }

        packageName = intent.getStringExtra("pkg_name");
        stackCircleIcon = (ImageView) findViewById(R.id.icon_stack_circle);
        gameIcon = (ImageView) findViewById(R.id.game_icon);

        Picasso.with(this).load("pkg://" + packageName).into(gameIcon, null);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_linear);
        stackCircleIcon.startAnimation(animation);

        // The two-second delay is posted on the handler created in onCreate.
        handler.postDelayed(new StartMainRunnable(this), 2000L);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stackCircleIcon != null) {
            stackCircleIcon.clearAnimation();
        }
    }
}
