/*
 * Runs a charging lock screen. onCreate inflates the layout id from ChargeStore, sets up the
 * background, a pager with paging off and a clock, starts loading work and records the show time.
 * While resumed it sets AwesomeFramework's lockScreenState to 3, and 4 while paused. A pause that
 * is not finishing schedules RelaunchRunnable if the lock screen is enabled. Back presses close
 * the theme picker, the menu or the second page in that order. startActivity picks a launch route
 * by URI scheme and can hold non-web intents behind the keyguard through AniActivity.
 */
package com.fw.ls.timely.activity;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.background.BackgroundView;
import ch.garsavel.timely.controller.ThemeController;
import ch.garsavel.timely.themes.BackgroundThemes;
import ch.garsavel.timely.view.DigitalClockView_;

import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.ad.stats.AdEventLogger;
import com.fw.basemodules.event.AdEvent;
import com.fw.basemodules.util.AppInfo;
import com.fw.basemodules.util.PrefUtils;
import com.fw.ls.timely.R;
import com.fw.ls.timely.data.ChargeStore;
import com.fw.ls.timely.data.FragmentHost;
import com.fw.ls.timely.event.PageChangeEvent;
import com.fw.ls.timely.fragment.ThemesFragment;
import com.fw.ls.timely.utils.DensityUtil;
import com.fw.ls.timely.utils.ThemeUtil;
import com.fw.ls.timely.view.LockViewPager;

import java.util.concurrent.Executors;

public class MobileChargingActivity extends BaseLockScreenActivity {

	private long resumeTime;
	
	private Handler handler = new Handler();

	/**
	 * Default 1; showThemes stores the current id here so restoreTheme can apply it again.
	 */
	private int themeId = 1;

	StringBuilder logBuffer = new StringBuilder();

	private boolean themesShowing = false;
	
	public boolean unlocked = false;

	private View rootView;

	private int lockscreenStyle;

	private BackgroundView backgroundView;

	public ThemesFragment themesFragment;

	private ChargingPagerAdapter pagerAdapter;

	private LockViewPager viewPager;

	private DigitalClockView_ clockView;

	int currentPage;

	protected FragmentHost fragmentHost;

	String lastTag;
	
	int themeIndex;

	private View slideToUnlockLayout;
	
	/**
	 * A web intent launched while the keyguard restricts input is kept here, with a
	 * UserPresentReceiver registered at the same time.
	 */
	Intent pendingIntent = null;
	
	/**
	 * Milliseconds between the last onResume and this onPause.
	 */
	private long pausedDuration;

	/**
	 * Launches through superStartActivity, skipping this class's routing and the AdEvent posting.
	 */
	static void startActivityDirectly(MobileChargingActivity activity, Intent intent) {
		activity.superStartActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		int viewTheme = ChargeStore.instance.layoutId;
		
		int designatedTheme = ChargeStore.instance.designatedLayoutId;

		fragmentHost = ChargeStore.instance.getFragmentHost();

		themeIndex = ChargeStore.instance.themeIndex;
		
		
		// A positive designated layout id overrides layoutId; 0 or less keeps the default.
		if (designatedTheme > 0) {

			viewTheme = designatedTheme;
		}

		rootView = LayoutInflater.from(this).inflate(viewTheme, null);
		
		setContentView(rootView);

		lockscreenStyle = DensityUtil.getLockscreenStyle(this);

		backgroundView = (BackgroundView) findViewById(R.id.background);

		viewPager = (LockViewPager) findViewById(R.id.view_pager);

		// Each view is null-checked because the inflated layout id varies.
		if (viewPager != null) {

			pagerAdapter = new ChargingPagerAdapter(this, getSupportFragmentManager());

			viewPager.setAdapter(pagerAdapter);

			viewPager.setPagingEnabled(false);
		}

		clockView = (DigitalClockView_) findViewById(R.id.clock_view);

		slideToUnlockLayout = findViewById(R.id.slid_to_unlock_layout);
		
		if (clockView != null) {

			clockView.setColorSampler(getColorSampler());
		}

		// LoadTask runs on a new cached thread pool, and InitThread runs on its own thread.
		Executors.newCachedThreadPool().execute(new LoadTask(this));

		AdEventLogger.onLockScreenShown(this);

		PrefUtils.setLastShowTime(this, System.currentTimeMillis());

		new InitThread(this).start();

		de.a.a.c_2.a().a(this);

	}
	
	@Override
	public final BackgroundView getBackgroundView() {
		
		return backgroundView;
	}

	@Override
	protected void onResume() {

		super.onResume();

		// 3 while resumed; onPause sets 4.
		AwesomeFramework.getInstance(this).lockScreenState = 3;

		if (clockView != null) {

			clockView.startTicking();
		}

		resumeTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {

		super.onPause();

		AwesomeFramework.getInstance(this).lockScreenState = 4;

		if (clockView != null) {

			clockView.stopTicking();
		}

		// Finishing clears ChargeStore; otherwise, with the lock screen enabled, the time on
		// screen is recorded and RelaunchRunnable is posted after 50 ms.
		if (isFinishing()) {
			ChargeStore.instance.clear();
		} else { 
				if (AppInfo.isLockScreenEnabled(getApplication())) {
					
					pausedDuration = System.currentTimeMillis() - resumeTime;
					handler.postDelayed(new RelaunchRunnable(this), 50);
				}
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		de.a.a.c_2.a().b(this);

	}

	/**
	 * Moves the pager to event.page; a null event or missing pager is ignored.
	 */
	public void onEventMainThread(PageChangeEvent event) {

		if (event != null && viewPager != null) {

			viewPager.setCurrentItem(event.page);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is handled in order: an attached theme fragment saves its selected theme; an open
		// themes state closes the menu; page 1 goes back to page 0; anything else falls through to
		// the default.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			if (themesFragment != null) {

				if (themesFragment.isAdded()) {

					((MobileChargingActivity) themesFragment.getActivity())
							.saveTheme(themesFragment.selectedThemeId);

					return true;
				}
			}

			if (themesShowing) {

				themesShowing = false;

				if (menuView != null) {

					menuView.close();
				}

				return true;
			}

			if (viewPager != null && viewPager.getCurrentItem() == 1) {

				viewPager.setCurrentItem(0);

				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reuses one ThemesFragment and passes the current id as "theme_id"; the clock is hidden and
	 * the menu switched to themes mode until hideThemes reverses both.
	 */
	public final void showThemes() {

		themeId = ThemeUtil.getThemeId(this);

		if (themesFragment == null) {

			themesFragment = new ThemesFragment();
		}

		Bundle args = new Bundle();

		args.putInt("theme_id", themeId);

		themesFragment.setArguments(args);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		transaction.setCustomAnimations(R.anim.fade_in,
				R.anim.fade_out);

		transaction.a(R.id.fragment_container,
				themesFragment, "themes");

		transaction.a();

		if (clockView != null) {

			clockView.setVisibility(View.INVISIBLE);
		}

		if (menuView != null) {

			menuView.setThemesMode(true);
		}
	}

	private void hideThemes() {

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		transaction.setCustomAnimations(R.anim.fade_in,
				R.anim.fade_out);

		transaction.a(themesFragment);

		transaction.a();

		if (clockView != null) {

			clockView.setVisibility(View.VISIBLE);
		}

		if (menuView != null) {

			menuView.setThemesMode(false);
		}
	}

	public final void restoreTheme() {

		// The saved themeId is applied again before the picker closes, undoing any preview.
		applyTheme(themeId);

		hideThemes();
	}

	public final void saveTheme(int index) {

		SharedPreferences prefs = getSharedPreferences("LS_THEMES",
				MODE_PRIVATE);

		// Saved under THEME_ID in LS_THEMES; the logged value is one-based, so index 0 is logged
		// as 1.
		prefs.edit().putInt("THEME_ID", index).apply();

		hideThemes();

		AdEventLogger.onThemeSelected(this, index + 1);
	}

	public final void applyTheme(int index) {

		// index must be a valid position in BackgroundThemes.list.
		BackgroundTheme theme = (BackgroundTheme) BackgroundThemes.list.get(index);

		ThemeController themeController = getThemeController();

		if (themeController != null) {

			themeController.applyTheme(theme);
		}

		if (clockView != null) {

			clockView.refreshColors();
		}
	}

	@Override
	public void startActivity(Intent intent) {

		// Route type starts from the launching intent's extra, default -1. A market scheme gives
		// 2, http or https gives 1, and no data or no scheme gives 2. Any other scheme keeps the
		// extra's value, so a "tel:" link with no extra uses the plain launch.
		int clickRedirectionType = getIntent().getIntExtra(
				"EXTRA_AD_CLICK_REDIRECTION_TYPE", -1);

		// market links and links without a scheme go through the unlock flow, web links open directly
		if (intent.getData() != null && intent.getData().getScheme() != null) {

			final String scheme = intent.getData().getScheme();

			if ("market".equals(scheme)) {

				clickRedirectionType = 2;

			} else if ("http".equals(scheme) || "https"
					.equals(scheme)) {

				clickRedirectionType = 1;
			}
		} else {

			clickRedirectionType = 2;
		}

		// Type 1 always launches at once; if the keyguard restricts input it also keeps the intent
		// and listens for USER_PRESENT.
		if (clickRedirectionType == 1) {

			KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

			if (km.inKeyguardRestrictedInputMode()) {

				pendingIntent = intent;

				registerReceiver(new UserPresentReceiver(this), new IntentFilter(
						Intent.ACTION_USER_PRESENT));
			}

			super.startActivity(intent);

		} else if (clickRedirectionType == 2) {

			// Type 2 launches directly when EXTRA_OPEN_DIRECTLY is set or no keyguard is up;
			// otherwise it is wrapped in AniActivity under "target_intent".
			boolean needPresent = intent.getBooleanExtra(
					"EXTRA_OPEN_DIRECTLY", false);

			KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

			if (needPresent || !km.inKeyguardRestrictedInputMode()) {

				super.startActivity(intent);

			} else {

				Intent aniIntent = new Intent(this,
						AniActivity.class);

				aniIntent.putExtra("target_intent", intent);

				super.startActivity(aniIntent);
			}
		} else {

			super.startActivity(intent);
		}

		// Every launch routed through this method passes an AdEvent built from AdEventLogger's
		// last placement, source and id, plus this intent.
		de.a.a.c_2.a().c(
				new AdEvent(AdEventLogger.lastAdPlacement,
						AdEventLogger.lastAdSource,
						AdEventLogger.lastAdId, this,
						intent));

	}

	/**
	 * Calls the base startActivity without routing or event posting.
	 */
	private void superStartActivity(Intent intent) {
		super.startActivity(intent);
	}
}
