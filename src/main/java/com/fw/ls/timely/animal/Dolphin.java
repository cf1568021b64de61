package com.fw.ls.timely.animal;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.background.BackgroundView;
import ch.garsavel.timely.cache.ThemeManager;
import ch.garsavel.timely.util.ThemeLibrary;
import ch.garsavel.timely.view.DigitalClockView_;

import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.ad.log.AdLogger;
import com.fw.basemodules.ad.config.AdConfigLoader;
import com.fw.basemodules.ad.loader.preload.AdPreloader;
import com.fw.basemodules.analytics.Tracker;
import com.fw.basemodules.event.StartActivityEvent;
import com.fw.basemodules.proto.AdCacheProtos;
import com.fw.basemodules.utils.AppUtils;
import com.fw.basemodules.utils.DeviceUtils;
import com.fw.basemodules.utils.SettingsPrefs;
import com.fw.ls.timely.R;
import com.fw.ls.timely.battery.BatteryMonitor;
import com.fw.ls.timely.counter.IntBox;
import com.fw.ls.timely.counter.Placeholder;
import com.fw.ls.timely.launcher.DisplayUtils;
import com.fw.ls.timely.launcher.ThemePrefs;
import com.fw.ls.timely.launcher.UserPresentMonitor;
import com.fw.ls.timely.theme.ThemeSelectFragment;
import com.evtenia.traffic.LockScreenPager;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lock screen activity; running stays true from onCreate until onDestroy.
 */
public class Dolphin extends LockScreenActivity implements DolphinNew {
	
	public static boolean running;
	
	// Pager
	private LockScreenPager pager;
	private ThemePagerAdapter pagerAdapter;

	public static final class LayoutFragment extends Fragment {

		private int layoutId;

		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

				Bundle args = getArguments();
				if(args != null) layoutId = args.getInt("layoutId");
			
		}

		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
				final Bundle savedInstanceState) {

			return inflater.inflate(layoutId, container, false);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			if(BatteryMonitor.getInstance().getListener() != null) {
				getActivity();
				getView();
			}
		}
	}

	private final class ThemePagerAdapter extends FragmentPagerAdapter {

		public ThemePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Page 0 is always the layout fragment; page 1 is the battery panel's fragment when one
		 * exists, otherwise the same layout. With a count of 2 the default branch is not reached
		 * by the pager.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment m;
			switch(position) {
			case 0:
				m = createLayoutFragment();
				break;
			case 1:
				m = (fragmentProvider != null ? fragmentProvider.getFragment() : createLayoutFragment());
				break;
			default:
				m = new LayoutFragment();
				break;
			}
			return m;
		}

		private LayoutFragment createLayoutFragment() {
			LayoutFragment fragment = new LayoutFragment();
			Bundle args = new Bundle();
			args.putInt("layoutId", layoutId);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}


	// Themes
	private BackgroundView background;
	private DigitalClockView_ clockView;
	private int themeId = 1, themeStyle;

	private boolean locked;
	private boolean themesShowing = false;

	public boolean active = false;
	
	Intent pendingIntent = null;
	
	public ThemeSelectFragment themeFragment;
	private int layoutId;

	protected BatteryMonitor.Panel fragmentProvider;

	@Override
	protected final void setupWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The keyguard dialog type and FLAG_SHOW_WHEN_LOCKED let this window appear above the
		// keyguard.
		getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		// setSystemUiVisibility does not exist below API 11.
		if (Build.VERSION.SDK_INT >= 11)
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		running = true;

		// A ready preloaded ad for placement 105 selects layoutDefault2; a positive mode overrides
		// both and is inflated as the layout id.
		AdCacheProtos.AdCacheItem item = AdPreloader.findAd(this, 105);
		boolean isAd = item != null && item.ready;
		int layout = isAd ? BatteryMonitor.getInstance().layoutDefault2 : 
			BatteryMonitor.getInstance().layoutDefault;
		
		int mode = BatteryMonitor.getInstance().mode;
		
		// Both values are read before the adapter is created, because getItem uses them to build
		// pages.
		fragmentProvider = BatteryMonitor.getInstance().getPanel();
		layoutId = BatteryMonitor.getInstance().state;
		
		contentView = LayoutInflater.from(this).inflate(
				(mode > 0 ? mode : layout), 
				null);
		setContentView(contentView);

		themeStyle = DisplayUtils.getThemeStyle(this);

		background = (BackgroundView) findViewById(R.id.background);

		// Not every layout has a pager or clock, so these views are null-checked wherever used.
		pager = (LockScreenPager) findViewById(R.id.view_pager);
		if (pager != null) {
			pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager());
			pager.setAdapter(pagerAdapter);
			// Swiping is off; pages change only through IntBox events and the back key.
			pager.setPagingEnabled(false);
		}

		clockView = (DigitalClockView_) findViewById(R.id.clock_view);
		slideToUnlockLayout = findViewById(R.id.slid_to_unlock_layout);

		if (clockView != null) clockView
				.setColorSampler(getColorSampler());
		
		// Runs the home-package lookup off the main thread.
		ExecutorService exec = Executors.newCachedThreadPool();
		exec.execute(new Runnable() {
			@Override
			public void run() {
				DeviceUtils.getHomePackages(getApplication());
			}
		});
				
		SettingsPrefs.setSwitchTime(this, System.currentTimeMillis());
		// Config loading runs on its own thread so onCreate is not held up.
		new Thread() {
			public void run() {
				AdConfigLoader adConfigLoader = new AdConfigLoader(Dolphin.this, (byte) 0);
				adConfigLoader.load(new String[]{"2"});
			};
		}.start();

		// Paired with unregister in onDestroy; events arrive through the onEventMainThread
		// methods.
		EventBus.getDefault().register(this);

		locked = AppUtils.isDomesticUser(this);

		if(UserPresentMonitor.getInstance() != null)
			UserPresentMonitor.getInstance().busy = false;
		
		Tracker t = AwesomeFramework.getInstance(this).settings.tracker;
		if(t != null) 
			t.track("ls", "imp", null);

	}

	private View contentView;

	private View slideToUnlockLayout;


	@Override
	public final BackgroundView getBackground() {
		return background;
	}

	protected void onResume() {
		super.onResume();
	
		// screenState is 3 while resumed and 4 while paused.
		AwesomeFramework.getInstance(this).screenState = 3;

		if(UserPresentMonitor.getInstance() != null)
			UserPresentMonitor.getInstance().initialized = true;
			
		if (clockView != null) {
			clockView.restart();
		}
		resumeTime = System.currentTimeMillis();
	}
	
	private long resumeTime;
	private long pauseDuration;

	protected void onPause() {
		super.onPause();
		
		AwesomeFramework.getInstance(this).screenState = 4;
		
		if (clockView != null) {
			clockView.stop();
		}
	
		// Finishing stops the screen handlers at once; otherwise, with the screen on, the app that
		// took over is checked 50 ms later.
		if(isFinishing()) BatteryMonitor.getInstance().stopScreenHandlers();
		else if(DeviceUtils.isScreenOn3(getApplication())) {
			// Time visible since the last resume, e.g. resumed at 1000 ms and paused at 4500 ms
			// gives 3500.
			pauseDuration = System.currentTimeMillis() - resumeTime;
			
			// shortly after pausing, check which app came to the foreground
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					topPackage = DeviceUtils.getForegroundPackage(getApplication());
					
					// With no foreground name nothing is counted and the handlers keep running.
					if(TextUtils.isEmpty(topPackage)) return;
					
					List<String> list = DeviceUtils.getHomePackages(getApplication());
					boolean isHome = false;
					if(list != null && list.size() > 0) {
						for(String pkg : list) {
							if(topPackage.equals(pkg)) {
								isHome = true;
								break;
							}
						}
					}
					
					// Apps that are neither this one nor a launcher are appended as
					// "count-package|", e.g. the second one as "2-pkg|".
					if(!com.fw.ls.timely.animal.Dolphin.this.getPackageName().equals(topPackage) && !isHome) {
						foreignAppCount++;
						foreignApps.append(foreignAppCount).append("-").append(topPackage).append("|");
					}
					
					// Going home stops the screen handlers, the same as finishing.
					if(isHome) BatteryMonitor.getInstance().stopScreenHandlers();
				}
			}, 50);
		}
	}
	
	private Handler handler = new Handler(); 
	String topPackage;
	
	int foreignAppCount;
	StringBuilder foreignApps = new StringBuilder();

	protected void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
		running = false;
		
		if(UserPresentMonitor.getInstance() != null)
		UserPresentMonitor.getInstance().initialized = false;
	}

	/**
	 * box.value is the page index; only 0 and 1 exist.
	 */
	public void onEventMainThread(IntBox box) {
		if (box != null && pager != null)
			pager.setCurrentItem(box.i);
	}

	/**
	 * Any Placeholder event closes the lock screen.
	 */
	public void onEventMainThread(Placeholder dummy) {
		finish();
	}

	/**
	 * Back first closes the theme picker, applying its theme, then dismisses the popup, then
	 * returns from page 1 to page 0; otherwise default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (themeFragment != null
					&& themeFragment.isAdded()) {
				themeFragment.applyTheme();
				return true;
			} else if (themesShowing) {
				themesShowing = false;
				if (callback != null)
					callback.dismissPopup();
				return true;
			} else if (pager != null
					&& pager.getCurrentItem() == 1) {
				pager.setCurrentItem(0);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One ThemeSelectFragment is reused; its arguments carry the saved theme id each time.
	 */
	public final void showThemes() {
		themeId = ThemePrefs.getThemeId(this);
		if(themeFragment == null) themeFragment = new ThemeSelectFragment();
		Bundle args = new Bundle();
		args.putInt("theme_id", themeId);
		themeFragment.setArguments(args);
	    
		FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
		fragTrans.setCustomAnimations(R.anim.fade_in,
				R.anim.fade_out);
		fragTrans.add(R.id.fragment_container,
				themeFragment, "themes");
		// The picker takes the clock's place: the clock is hidden and unlocking enabled, and
		// showClock reverses both.
		fragTrans.commit();

		if (clockView != null) {
			clockView.setVisibility(View.INVISIBLE);
		}
		if (callback != null) {
			callback.setUnlockEnabled(true);
		}
	}
	
	/**
	 * Lets the views on the lock screen switch unlocking on and off, as the theme picker does.
	 */
	public final void setUnlockEnabled(boolean enabled) {
		if (callback != null) {
			callback.setUnlockEnabled(enabled);
		}
	}

	private void showClock() {
		FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
		fragTrans.setCustomAnimations(R.anim.fade_in,
				R.anim.fade_out);
		fragTrans.remove(themeFragment);
		fragTrans.commit();

		if (clockView != null) {
			clockView.setVisibility(View.VISIBLE);
		}
		if (callback != null) {
			callback.setUnlockEnabled(false);
		}
	}

	/**
	 * Restores the saved theme on the background before the picker closes; applyTheme only stores
	 * the new id.
	 */
	public final void resetTheme() {
		setBackgroundTheme(themeId);
		showClock();
	}

	public final void applyTheme(final int id) {
		ThemePrefs.setThemeId(this, id);
		showClock();
	}

	public final void setBackgroundTheme(final int id) {
		final BackgroundTheme theme = ThemeLibrary.themes.get(id);
		final ThemeManager tm = getThemeManager();
		if (tm != null)
			tm.setTheme(theme);
		if (clockView != null)
			clockView.initColors();
	}

	@Override
	public void startActivity(Intent intent) {
        // Redirection type comes from the launching intent, overridden by the target's URI scheme
        int redirectionType = getIntent().getIntExtra("EXTRA_AD_CLICK_REDIRECTION_TYPE", -1);
        if (intent.getData() != null && intent.getData().getScheme() != null) {
            String scheme = intent.getData().getScheme();
            if ("market".equals(scheme)) redirectionType = 2;
            else if ("http".equals(scheme) || "https".equals(scheme)) redirectionType = 1;
        }

        if (redirectionType == 1) {
        	
        	KeyguardManager keyguard = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

        	// While the keyguard blocks input the web link is still started below, and is kept to
        	// start again on the first unlock if active is set; the receiver removes itself after
        	// that broadcast.
        	if (keyguard.inKeyguardRestrictedInputMode()) {
            	pendingIntent = intent;
            	
        		registerReceiver(new BroadcastReceiver() {

            		@Override
        			public void onReceive(Context context, Intent intent) {
        				if(active) {
        					if(pendingIntent != null) 
        						Dolphin.super.startActivity(pendingIntent);
        				}
        				
           				unregisterReceiver(this);
        			}
            	}, new IntentFilter(Intent.ACTION_USER_PRESENT));

    		}
        	
            super.startActivity(intent);
        }  else if (redirectionType == 2) {
            // AdActivity intents start directly; other store links wait behind Ani until after
            // unlock unless EXTRA_OPEN_DIRECTLY is set.
            if (intent.getComponent() == null || !"com.google.android.gms.ads.AdActivity".equals(intent.getComponent().getClassName())) {
                boolean openDirectly = intent.getBooleanExtra("EXTRA_OPEN_DIRECTLY", false);
                KeyguardManager keyguard = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                if (openDirectly || !keyguard.inKeyguardRestrictedInputMode()) {
                    super.startActivity(intent);
               } else {
                    Intent i = new Intent(this, Ani.class);
                    i.putExtra("target_intent", intent);
    
                    super.startActivity(i);
               }
            } else {
                super.startActivity(intent);
            }
        } else {
            super.startActivity(intent);
        }
        // Every start, redirected or not, is reported with the last recorded click source,
        // placement and ad.
        EventBus.getDefault().post((new StartActivityEvent(AdLogger.clickSource, AdLogger.clickPlacement, AdLogger.clickAd, this, intent)));
    }

}
