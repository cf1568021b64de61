/*
 * Runs a compact game-boost window that the home-screen shortcut opens. onCreate requests ad
 * placement 15 and lists the game apps. It then either starts a BoostTask with the circle shown,
 * when more than a minute has passed since the stored last boost time, or shows the stored last
 * boosted size. Static helpers, called by the task and listeners, drive the percentage count,
 * record the cleaned amount and bind a loaded native ad into the container. onDestroy undoes the
 * timer, task, animation and ad listener set up here.
 */
package com.ralrobex.phone.boost.android.battery.security.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.adapter.AppListAdapter;
import com.ralrobex.phone.boost.android.battery.security.appsmanager.AppActions;
import com.ralrobex.phone.boost.android.battery.security.util.MemoryBoostUtil;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.loader.AdCallback;
import com.fw.basemodules.ad.loader.AdLoadListener;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.ad.view.AdListTopStyle;

public class GameBoostShortCutActivity extends Activity {
	private AdLoader adLoader;
	TextView memoryPercent;
	ImageView circleImage;
	TextView boostStatus;
	String placement;
	AdCallback adHelper;
	LinearLayout adContainer;
	AdListTopStyle adLayout;
	/**
	 * This handler posts timeoutRunnable, and onDestroy removes it so it cannot run after the
	 * window is gone.
	 */
	Handler handler = new Handler();
	Runnable timeoutRunnable = new ShortcutRunnable(this);
	ResultController scanTask;
	/**
	 * This is the end value of the percentage count in startBoostAnimation. It must be set before
	 * that call; a value of 0 keeps the count at 0.
	 */
	int targetValue;
	/**
	 * Holds the amount returned by MemoryBoostUtil.boost; clearCleanedSize resets it to 0.
	 */
	long cleanedSize;
	private BoostTask boostTask;
	com.e.a.t rotationAnimator;
	private RelativeLayout memoryPercentLayout;
	private GridView shortcutGameList;
	TextView titleView;
	ImageView gameImage;
	NativeAd nativeAd;

	private AdLoadListener adListener = new ShortcutAdLoadListener(this);

	/** Spins the boost circle and counts the memory percentage up to the target value. */
	static void startBoostAnimation(GameBoostShortCutActivity activity) {
		activity.rotationAnimator = com.e.a.t.a(activity.circleImage, "rotation", new float[]{0.0F, 3000.0F});
		activity.rotationAnimator.a(new AccelerateDecelerateInterpolator());
		activity.rotationAnimator.b(3000L);
		activity.rotationAnimator.a(new RotationAnimatorListener(activity));
		activity.rotationAnimator.a();
		// The percentage counts linearly from 0 to targetValue over 3000 ms, and each frame goes
		// to PercentUpdateListener. For a target of 40 the count is about 20 halfway through.
		ValueAnimator animator = new ValueAnimator();
		animator.setObjectValues(0, activity.targetValue);
		animator.setDuration(3000L);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new PercentUpdateListener(activity));
		animator.start();
	}

	/**
	 * Resets the stored amount and always returns 0, so a caller can use the result as the new
	 * value in one expression.
	 */
	static long clearCleanedSize(GameBoostShortCutActivity activity) {
		activity.cleanedSize = 0L;
		return 0L;
	}

	static void startBoost(GameBoostShortCutActivity activity) {
		// BoostFinishListener is told when the boost ends, and the amount returned right away is
		// stored on the activity.
		activity.cleanedSize = MemoryBoostUtil.boost(activity, new BoostFinishListener(activity));
	}

	/** Shows the loaded native ad, if any, in the ad container. */
	static void showAd(GameBoostShortCutActivity activity) {
		// Does nothing when no ad callback has arrived or when the callback holds no ad, and the
		// container then stays as the layout left it.
		if (activity.adHelper != null) {
			NativeAd ad = (NativeAd) activity.adHelper.getAd();
			if (ad != null) {
				activity.nativeAd = ad;
				activity.adContainer.setVisibility(View.VISIBLE);
				activity.adLayout.bindAd(ad, activity.adHelper.getAdInfo(), activity.placement);
				((RelativeLayout) activity.adLayout.findViewById(R.id.root))
						.setBackgroundResource(R.drawable.game_boost_shortcut_ad_bg);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean needBoost = false;
		super.onCreate(savedInstanceState);
		// Passing zero resources for both animations opens the window with no transition.
		overridePendingTransition(0, 0);
		setContentView(R.layout.activity_game_boost_shortcut);
		adLoader = AdLoader.getInstance(getApplicationContext());
		// Placement 15 is registered here and removed again in onDestroy with the same id; the
		// listener is added before the load is requested.
		adLoader.addListener(15, adListener);
		adLoader.loadAd(15);

		memoryPercentLayout = (RelativeLayout) findViewById(R.id.memory_percent_layout);

		titleView = (TextView) findViewById(R.id.title);

		boostStatus = (TextView) findViewById(R.id.boost_status);

		gameImage = (ImageView) findViewById(R.id.game_img);

		circleImage = (ImageView) findViewById(R.id.circle_img);
		memoryPercent = (TextView) findViewById(R.id.memory_percent);

		shortcutGameList = (GridView) findViewById(R.id.game_list);
		shortcutGameList.setAdapter(new AppListAdapter(this, AppActions.queryGameApps(this), "desktop"));

		adContainer = (LinearLayout) findViewById(R.id.ad_container);

		adLayout = (AdListTopStyle) findViewById(R.id.ad_layout);
		((TextView) adLayout.findViewById(R.id.ad_action)).setBackgroundResource (R.drawable.guide_start_btn_bg);

		long lastGameBoostTime = 0;
		if (this != null) {
			SharedPreferences sharedPreferences = getSharedPreferences("CleanMyPhone", MODE_PRIVATE);
			lastGameBoostTime = sharedPreferences.getLong("last_game_boost_time", 0);
		}
		// A boost runs only if more than 60000 ms have passed since the stored time. The default
		// of 0 makes the first run always boost, while a boost 45 s ago shows the stored size
		// instead.
		if (System.currentTimeMillis() - lastGameBoostTime > 60000) {
			needBoost = true;
		}
		if (needBoost) {
			circleImage.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
			gameImage.setVisibility(View.GONE);
			boostStatus.setText(getString(R.string.boosting) + "...");
			boostTask = new BoostTask(this, (byte) 0);
			boostTask.execute(new Void[0]);
		} else {
			// This is the fallback text when no size was stored.
			String lastGameBoostSize = "0MB";
			memoryPercent.setText("");
			circleImage.setVisibility(View.GONE);
			gameImage.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			if (this != null) {
				SharedPreferences sharedPreferences = getSharedPreferences("CleanMyPhone", MODE_PRIVATE);
				lastGameBoostSize = sharedPreferences.getString("last_game_boost_size", "0MB");
			}
			boostStatus.setText(getString(R.string.game_boosted_size, lastGameBoostSize));
		}
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		float width = (float) display.getWidth();
		float height = (float) display.getHeight();
		// The window spans the display width less two margin_10 gaps, and 70% of the display
		// height. On a 1080 x 1920 display with a 30 px margin, that gives 1020 x 1344 px.
		layoutParams.width = (int) (width - ((float) (getResources().getDimensionPixelSize(R.dimen.margin_10) * 2)));
		layoutParams.height = (int) (height * 0.7);
		getWindow().setAttributes(layoutParams);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the window directly and reports the key as handled.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup undoes what onCreate registered. adLoader and adHelper are cleared last, so a
		// later showAd finds no callback and does nothing.
		handler.removeCallbacks(timeoutRunnable);
		if (scanTask != null) {
			scanTask.cancel();
		}
		if (rotationAnimator != null) {
			rotationAnimator.b();
		}
		adLoader.removeListener(15, adListener);
		adLoader = null;
		adHelper = null;
	}
}
