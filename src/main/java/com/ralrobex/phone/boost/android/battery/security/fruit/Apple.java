/*
 * Home-screen fragment that shows a memory score on a dashboard, storage and RAM bars, and
 * reminders for high CPU temperature or large junk, and runs a memory boost when the boost button
 * is tapped. onCreateView binds the views and starts a StorageScanTask that fills the two bars.
 * onActivityCreated computes the memory percent, draws the score after 300 ms, creates the shared
 * Handler and registers on EventBus, which feeds the four onEventMainThread methods. A boost runs
 * MemoryBoostTask, whose progress nudges the score up and whose end redraws it.
 * ScoreBounceRunnable then finishes the score animation and opens the boost result while boosting
 * is set.
 */
package com.ralrobex.phone.boost.android.battery.security.fruit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.anima.BearSMg;
import com.ralrobex.phone.boost.android.battery.security.anima.CarrotPt;
import com.ralrobex.phone.boost.android.battery.security.anima.HorseBt;
import com.ralrobex.phone.boost.android.battery.security.anima.HorseCC;
import com.ralrobex.phone.boost.android.battery.security.anima.HorseJC;
import com.ralrobex.phone.boost.android.battery.security.anima.Lion;
import com.ralrobex.phone.boost.android.battery.security.d.ElapsedTime;
import com.ralrobex.phone.boost.android.battery.security.d.RefreshEvent;
import com.ralrobex.phone.boost.android.battery.security.d.ResetEvent;
import com.ralrobex.phone.boost.android.battery.security.d.StartEvent;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;
import com.ralrobex.phone.boost.android.battery.security.util.BehaviorTracker;
import com.ralrobex.phone.boost.android.battery.security.util.CpuTemperatureUtil;
import com.ralrobex.phone.boost.android.battery.security.util.MemoryUtils;
import com.ralrobex.phone.boost.android.battery.security.util.StorageUtils;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.event.EventMessage;
import com.fw.basemodules.utils.OmAsyncTask;

import java.util.HashSet;

import de.greenrobot.event.EventBus;

import view.dashboardview.view.DashboardView;

public class Apple extends Fragment implements View.OnClickListener {

	/**
	 * Sum of the memory sizes reported for background processes during the last boost; reset at
	 * the start of each scanJunk and passed to the result page by ScoreBounceRunnable.
	 */
	long junkSize = 0;

	/**
	 * Set by MemoryBoostTask.onPreExecute and cleared on stop, destroy or any entry tap; the
	 * result page opens only if it is still true when the score bounce ends.
	 */
	boolean boosting = false;
	private boolean temperatureShown = false;

	/**
	 * BoostSweepStart and BoostSweepCycle keep chaining only while this is true, so clearing it in
	 * onStop or at the end of a boost ends the sweep.
	 */
	boolean visible = true;

	/**
	 * Becomes true only when a score bounce ends; a boost tapped before then is recorded in
	 * pendingBoost and started by ScoreBounceRunnable, and canBoost blocks repeat taps until the
	 * bounce ends or onStop runs.
	 */
	boolean animationDone = false;
	boolean pendingBoost = false;
	boolean canBoost = true;

	private View boostView, boostButtonLayout,
	boostEntryLayout, cleanEntryLayout, appManagerEntryLayout, cpuCoolerEntryLayout;

	private TextView junkNotice, coolerNotice;
	private ImageView cpuCoolerIcon, appManagerIcon, cleanIcon;

	private TextView boostButton;
	private ProgressBar storageProgressBar, ramProgressBar;
	private Handler handler;
	/**
	 * Last score returned by updateScore; onProgressUpdate adds its step counts to this base.
	 */
	private int displayedScore;
	TextView scoreText;
	ValueAnimator progressAnimator, scoreAnimator;
	/**
	 * Used RAM as a percentage, or 0 when the boost has not expired, which makes updateScore show
	 * 100.
	 */
	private int memoryPercent;
	DashboardView memoryProgress;
	/**
	 * Holds only MemoryBoostTask instances; StorageScanTask is started without being stored, so
	 * onDestroy cannot cancel it.
	 */
	OmAsyncTask scanTask;

	// Value types understood by animateJunkValue.
	final int valueTypeMegabytes;
	final int valueTypeTenMegabytes;

	/**
	 * The values 0 and 1 match the type arguments that showJunkReminder passes to
	 * animateJunkValue.
	 */
	public Apple() {
		valueTypeMegabytes = 0;
		valueTypeTenMegabytes = 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_home, container, false);

		boostView = view.findViewById(R.id.home_boost);

		boostButtonLayout = view.findViewById(R.id.boost_button_layout);
		cleanEntryLayout = view.findViewById(R.id.clean_entry_layout);
		boostEntryLayout = view.findViewById(R.id.boost_entry_layout);
		appManagerEntryLayout = view.findViewById(R.id.app_manager_entry_layout);
		cpuCoolerEntryLayout = view.findViewById(R.id.cpu_cooler_entry_layout);

		memoryProgress = (DashboardView) view.findViewById(R.id.memory_progress);
		scoreText = (TextView) view.findViewById(R.id.score);
		boostButton = (TextView) view.findViewById(R.id.boost_button);

		cpuCoolerIcon = (ImageView) view.findViewById(R.id.cpu_cooler_small);
		appManagerIcon = (ImageView) view.findViewById(R.id.app_manager_small);
		cleanIcon = (ImageView) view.findViewById(R.id.clean_small);
		junkNotice = (TextView) view.findViewById(R.id.junk_notice);
		coolerNotice = (TextView) view.findViewById(R.id.cooler_notice);

		boostButtonLayout.setOnClickListener(this);
		boostButton.setOnClickListener(this);
		boostEntryLayout.setOnClickListener(this);
		cleanEntryLayout.setOnClickListener(this);
		appManagerEntryLayout.setOnClickListener(this);
		cpuCoolerEntryLayout.setOnClickListener(this);

		storageProgressBar = (ProgressBar) view.findViewById(R.id.storage_progressbar);
		ramProgressBar = (ProgressBar) view.findViewById(R.id.ram_progressbar);

		// Bars stay empty until this scan finishes and then fill 1 s later.
		startJunkScan();

		BehaviorTracker.recordBehavior(getActivity(), "homepage", "null");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// When the boost has not expired, memoryPercent stays 0 so the score is drawn as 100
		// without measuring.
		if (AppUtils.isBoostExpired(getActivity())) {
			computeMemoryPercent();
		} else {
			memoryPercent = 0;
		}

		// Delayed 300 ms; isAdded guards against the fragment having been detached in the
		// meantime.
		memoryProgress.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					displayedScore = updateScore(memoryPercent, false);
				}
			}
		}, 300);

		// Must exist before showTemperatureReminder posts to it and before registering, because
		// the ResetEvent handler removes callbacks from it.
		handler = new Handler();

		showTemperatureReminder(false);

		EventBus.getDefault().register(this);

	}

	/**
	 * b is false for the first check from onActivityCreated and true for each repeat from
	 * temperatureCheckRunnable; a shown notice schedules the next repeat, otherwise the junk
	 * reminder is tried.
	 */
	private void showTemperatureReminder(final boolean b) {
		handler.post(new Runnable() {

			public void run() {
				CpuTemperatureUtil.loadTemperature(Apple.this.getActivity(), new CpuTemperatureUtil.TemperatureCallback() {
					public void onTemperatureLoaded(final CpuTemperatureUtil.TemperatureInfo info) {
						// A repeated check always shows the current temperature.
						boolean showTemperature = b && info != null;
						// On the first check, the notice shows only if more than 120000 ms have
						// passed since the last stored reminder, info is present and the
						// temperature is at least 55; e.g. a reminder 90 s ago skips it, and with
						// no activity the gap is 0 so it is skipped too.
						if (!b) {
							Context context = getActivity();
							long currentTimeMillis = System.currentTimeMillis();
							long longValue = (context != null ? context.getSharedPreferences("CleanMyPhone", 0).getLong("last_show_tempature_reminder", 0) : 0);
							showTemperature = ((context != null ? currentTimeMillis - longValue : 0) > 120000) && info != null && info.temperature >= 55;
						}
						if (showTemperature) {
							cpuCoolerIcon.setVisibility(8);
							coolerNotice.setVisibility(0);
							int temperature = info.temperature;
							AppUtils.highlightText(Apple.this.getActivity(), coolerNotice, 1.6f, String.valueOf(temperature), AppUtils.formatTemperature(Apple.this.getActivity(), temperature), R.color.home_notice_txt);
							temperatureShown = true;
							// Only the first check stores the reminder time, so repeats do not
							// push the 120000 ms window forward.
							if (!b) {
								Context context2 = getActivity();
								long currentTimeMillis2 = System.currentTimeMillis();
								if (context2 != null) {
									context2.getSharedPreferences("CleanMyPhone", 0).edit().putLong("last_show_tempature_reminder", currentTimeMillis2).commit();
								}
							}
							// Rechecks every 2000 ms until ResetEvent or onDestroy removes this
							// runnable.
							handler.postDelayed(Apple.this.temperatureCheckRunnable, 2000);
							return;
						}
						// When no temperature notice is shown, a scanned junk size above 104857600
						// bytes (100 MB) is shown 2 s later, if the reminder is due.
						if (AppUtils.shouldShowJunkReminder(Apple.this.getActivity())) {
							final long elapsedTime = AppUtils.getScannedJunkSize(Apple.this.getActivity());
							if (elapsedTime > 100 * 1024 * 1024) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										showJunkReminder(elapsedTime);
									}
								}, 2000);
							}
						}
					}
				});
			}
		});
	}

	private void startJunkScan() {
		new StorageScanTask().execute();
	}

	/**
	 * e.g. total 4000 and available 1000 give used 3000 and 75; a total of 0 yields 0 instead of
	 * dividing by zero.
	 */
	private void computeMemoryPercent() {
		FragmentActivity activity = getActivity();
		long memTotal = MemoryUtils.getTotalMemory();
		long memAvailale = MemoryUtils.getAvailableMemory(activity);
		long memUsed = memTotal - memAvailale;

		memoryPercent = memTotal == 0 ? 0 : Float.valueOf(memUsed * 100f / memTotal).intValue();
	}


	@Override
	public void onResume() {
		super.onResume();
		visible = true;
	}

	/**
	 * Clearing boosting stops a later bounce from opening the result page, canBoost re-enables the
	 * button and clearing visible ends the sweep.
	 */
	@Override
	public void onStop() {
		super.onStop();
		visible = false;
		boosting = false;
		canBoost = true;
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		boosting = false;
		visible = false;
		canBoost = true;

		if (scanTask != null) {
			scanTask.cancel(true);
		}

		if (handler != null)
			handler.removeCallbacks(temperatureCheckRunnable);

		if (scoreAnimator != null) {
			scoreAnimator.cancel();
		}

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.boost_button_layout:
			case R.id.boost_button:
				// Taps before the first score bounce ends are queued, and canBoost stops a second
				// boost from starting while one is pending.
				if (!animationDone) {
					pendingBoost = true;
				} else if (canBoost) {
					canBoost = false;
					startBoost();
				}
				break;
			case R.id.clean_entry_layout:
			{
				// Each entry clears boosting so a bounce that is still running does not open the
				// result page over the new screen.
				boosting = false;
				if(getActivity() instanceof Lion){
					((Lion) getActivity()).unbindCleanerService();
				}
				startActivity(new Intent(getActivity(), HorseJC.class));
				EventBus.getDefault().post(new EventMessage("fb_mobile_complete_registration"));
			}
			break;
			case R.id.boost_entry_layout:
			{
				boosting = false;
				startActivity(new Intent(getActivity(), HorseBt.class));
				EventBus.getDefault().post(new EventMessage("fb_mobile_complete_registration"));
			}
			break;
			case R.id.app_manager_entry_layout:
			{
				// Reads from getActivity below need an attached activity, so the tap is ignored
				// when detached.
				if (!isAdded() || getActivity() == null) {
					break;
				}

				// With a lock pattern set, the pattern screen opens with the stored pattern and
				// this package name; otherwise the locker opens directly.
				if (AppUtils.hasLockPattern(getActivity())) {
					Intent i = new Intent(CarrotPt.ACTION_CHECK_PATTERN);
					i.setClass(getActivity(),CarrotPt.class);
					i.putExtra(CarrotPt.EXTRA_PATTERN,
							haibison.android.lockpattern.a.a_2.b_2.b(getActivity()));
					i.putExtra("SHOW_ACTIONBAR", true);
					i.putExtra(CarrotPt.EXTRA_PACKAGE_NAME, getActivity().getPackageName());
					startActivity(i);
				} else {
					BearSMg.startAppsLocker(getActivity(), false);
				}
				EventBus.getDefault().post(new EventMessage("fb_mobile_complete_registration"));
			}
			break;
			case R.id.cpu_cooler_entry_layout:
			{
				boosting = false;
				Intent coolerIntent = new Intent(getActivity(), HorseCC.class);
				coolerIntent.putExtra("from_home", "home");
				startActivity(coolerIntent);
				EventBus.getDefault().post(new EventMessage("fb_mobile_complete_registration"));
			}
			break;
		}
	}

	/**
	 * Package-private because ScoreBounceRunnable starts a queued boost through it.
	 */
	final void startBoost() {

		// An ad loader is created only when neither ad check returns true.
		if (!AppUtils.shouldShowAd(getContext()) && !AppUtils.shouldShowNotificationAd(getContext())) {
			AdLoader adLoader = new AdLoader(getActivity(), 1);
			adLoader.load();
		}

		// After 350 ms any previous boost task is cancelled before a new MemoryBoostTask starts,
		// so only one runs through scanTask.
		boostButtonLayout.postDelayed(new Runnable() {
			public void run() {
				if (scanTask != null) {
					scanTask.cancel(true);
				}
				scanTask = new MemoryBoostTask();
				scanTask.execute();
			}
		}, 350);

		BehaviorTracker.recordBehavior(getActivity(), "homepage", "boost");
	}


	/**
	 * A percent of 0 gives 100; otherwise the score is 100 − 0.4 × percent − 0.6 × background
	 * package count, clamped to 0..100, e.g. 75% with 10 packages gives 100 − 30 − 6 = 64.
	 */
	private int updateScore(int percent, boolean useAnimation) {
		FragmentActivity activity = getActivity();
		if (percent == 0) {
			percent = 100;
		} else {
			percent = Float.valueOf(100 - 0.4f * percent - MemoryUtils.getBackgroundPackages(activity, true).size() * 0.6f).intValue();

			if (percent < 0) {
				percent = 0;
			} else if (percent > 100) {
				percent = 100;
			}
		}

		// Always animates the number from 0 and ends with the rating and bounce, since isAnimation
		// is false.
		animateScore(percent, false);

		// With animation, 0 is passed first and the target is passed from that call's callback,
		// 100 ms later.
		if (useAnimation) {
			final int target = percent;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					memoryProgress.a(0,true, new DashboardView.a_2(){
						@Override
						public void a() {
							memoryProgress.a(target,true);
						}
					});
				}
			}, 100);
		} else {
			memoryProgress.a(percent,false);
		}
		return percent;
	}

	/**
	 * With isAnimation true the count starts from the number now shown and keeps it at the end; a
	 * non-numeric text such as a rating fails to parse and leaves the start at 0.
	 */
	private void animateScore(final int percent, boolean isAnimation) {
		int oldValue = 0;
		try {
			if(isAnimation) oldValue = Integer.valueOf(scoreText.getText().toString());
		} catch (Exception e) {
		}

		scoreAnimator = ValueAnimator.ofInt(new int[]{oldValue, percent});
		scoreAnimator.setDuration(1200);
		scoreAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		scoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				scoreText.setText(animator.getAnimatedValue().toString());
			}
		});
		final boolean finalIsAnimation = isAnimation;
		scoreAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (!finalIsAnimation) {
					// Below 60 is bad, 60 to 79 good and 80 or more excellent, e.g. 64 shows good;
					// the text is hidden so the bounce can reveal it 100 ms later.
					String score = percent < 60 ? getString(R.string.bad) : (percent >= 60 && percent < 80 ? getString(R.string.good) : getString(R.string.excellent));
					scoreText.setText(score);
					scoreText.setVisibility(View.INVISIBLE);
					scoreText.postDelayed(new ScoreBounceRunnable(Apple.this), 100);
				}
			}
		});
		scoreAnimator.start();
	}

	/**
	 * In the background it measures background processes, waits 2 s and kills them, reporting
	 * progress that raises the shown score; at the end it redraws the score and stops the sweep.
	 */
	final class MemoryBoostTask extends OmAsyncTask<Object, Integer, Object> implements MemoryUtils.ProgressListener {
		int progressStep = 0;
		long lastUpdateTime;

		@Override
		protected void onPreExecute() {
			boosting = true;
			progressStep = 0;
			lastUpdateTime = 0;
			// Swings the dashboard between 70 and 30 while the fragment is visible.
			memoryProgress.a(0,false, new BoostSweepStart(Apple.this));
		}

		protected Object doInBackground(Object[] objects) {
			return scanJunk();
		}

		protected void onProgressUpdate(Integer[] values) {
			super.onProgressUpdate(values);
			// At most 10 steps, each at least 2 s after the last; step n shows displayedScore + n,
			// e.g. from 64 the steps show 65, 66, 67, capped at 100.
			if (progressStep < 10 && System.currentTimeMillis() - lastUpdateTime > 2 * 1000) {
				++progressStep;
				lastUpdateTime = System.currentTimeMillis();
				int newScore = displayedScore + progressStep;
				if (newScore > 100)
					newScore = 100;
				animateScore(newScore, true);
			}
		}

		protected void onPostExecute(Object o) {
			if (isAdded()) {
				// Clearing visible ends the BoostSweepCycle loop before the dashboard is redrawn.
				visible = false;
				computeMemoryPercent();
				if (isAdded()) {
					// Passing 0 makes updateScore return 100, so the score after a boost is always
					// 100, and its bounce then opens the result page.
					displayedScore = updateScore(0, true);
				}
			}
		}

		private Void scanJunk() {
			// The set keeps each package once even if several of its processes are measured.
			final HashSet<String> packages = new HashSet<String>();

			junkSize = 0;

			MemoryUtils.measureBackgroundMemory(getActivity(), new MemoryUtils.ProcessCallback() {
				public void onBegin() {

				}

				public void onProcessMeasured(String packageName, long memSize, int category) {
					junkSize += memSize;
					packages.add(packageName);
				}
			});

			// An interruption is only printed; the kill step still runs.
			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			MemoryUtils.killPackagesWithProgress(getActivity(), packages, this);

			return null;
		}

		/**
		 * Each progress value is passed to publishProgress, which drives onProgressUpdate.
		 */
		public void onProgress(int max) {
			publishProgress(max);
		}
	}

	/**
	 * Sets the score text to excellent, passes 100 to the dashboard and rescans storage for the
	 * bars.
	 */
	public void onEventMainThread(StartEvent startEvent) {
		if (startEvent == null) return;

		scoreText.setText(getString(R.string.excellent));
		memoryProgress.a(100, false);

		startJunkScan();
	}

	/**
	 * Hides the temperature notice, restores the icon and stops the 2 s recheck loop.
	 */
	public void onEventMainThread(ResetEvent resetEvent) {
		if (resetEvent == null) return;

		if (temperatureShown) {
			cpuCoolerIcon.setVisibility(View.VISIBLE);
			coolerNotice.setVisibility(View.GONE);
			handler.removeCallbacks(temperatureCheckRunnable);
			temperatureShown = false;
		}
	}

	/**
	 * The event's elapsed value is passed to showJunkReminder as a byte count; it is skipped when
	 * 0, when the reminder is not due or while the temperature notice is shown.
	 */
	public void onEventMainThread(ElapsedTime elapsedTime) {
		if (elapsedTime != null) {

			if (elapsedTime.elapsed == 0) return;

			if (!AppUtils.shouldShowJunkReminder(getActivity())) return;

			if (temperatureShown) return;

			long time = elapsedTime.elapsed;
			if (time != 0) {
				showJunkReminder(time);
			}
		}
	}

	/**
	 * Hides any junk notice and rescans storage so the bars are refilled.
	 */
	public void onEventMainThread(RefreshEvent refreshEvent) {
		if (refreshEvent == null) return;

		if (junkNotice.getVisibility() == View.VISIBLE) {
			cleanIcon.setVisibility(View.VISIBLE);
			junkNotice.setVisibility(View.GONE);
		}

		startJunkScan();
	}

	/**
	 * Repeat check with b set to true; ResetEvent and onDestroy remove it from the handler.
	 */
	private Runnable temperatureCheckRunnable = new Runnable() {
		@Override
		public void run() {
			showTemperatureReminder(true);
		}
	};

	/**
	 * Only sizes of at least 100 MB are shown. Above 1 GB it counts 0 to 1024 MB over 4 s, then in
	 * 10 MB units from 100 to 100 + (bytes − 1 GB) / 10 MB over 2 s; e.g. 1610612736 bytes gives
	 * 536870912 / 10485760 = 51, so 100 to 151, shown as 1510 MB. Otherwise it counts megabytes
	 * over 3 s, e.g. 300 MB counts 0 to 300.
	 */
	private void showJunkReminder(final long byteCount) {
		if (byteCount >= (100 * 1024 * 1024)) {
			cleanIcon.setVisibility(View.GONE);
			junkNotice.setVisibility(View.VISIBLE);
			if (byteCount > (1024 * 1024 * 1024)) {
				animateJunkValue(0, 1024, 4000, 0, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						junkNotice.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						animateJunkValue(100, ((int) ((byteCount - 1024 * 1024 * 1024) / (10 * 1024 * 1024))) + 100, 2000, 1, null);
					}
				});
			} else {
				animateJunkValue(0, ((int) (byteCount / (1024 * 1024))), 3000, 0, null);
			}
			// Stores when the reminder was shown.
			Context context = getActivity();
			long currentTimeMillis = System.currentTimeMillis();
			if (context != null) {
				context.getSharedPreferences("CleanMyPhone", 0)
						.edit().putLong("last_junk_file_reminder_time", currentTimeMillis).commit();
			}
		}
	}

	/**
	 * Animate value.
	 *
	 * @param from     start value.
	 * @param to       end value.
	 * @param duration animation duration
	 * @param type     1 when the value counts units of 10 MB, otherwise megabytes.
	 * @param callback to do something after animation completed.
	 */
	private void animateJunkValue(int from, int to, long duration, final int type, Animator.AnimatorListener callback) {
		ValueAnimator animator = new ValueAnimator();
		animator.setObjectValues(new Object[]{from, to});
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				try {
					// Type 1 shows value × 10 MB as split by splitSizeParts; the other type shows
					// the value with MB, gray below 300 and in the low-score color from 300 on.
					// Any exception in an update is swallowed so the count keeps running.
					if (type == 1) {
						int value = (int) animation.getAnimatedValue();
						long j = 10 * value;
						String[] strings = AppUtils.splitSizeParts(j * 1024 * 1024);
						AppUtils.highlightText(getActivity(), junkNotice, 1.6f, strings[0], strings[0] + strings[1], R.color.progress_score_low);
					} else {
						int value = (Integer) animation.getAnimatedValue();
						AppUtils.highlightText(getActivity(), junkNotice, 1.6f, String.valueOf(value), value + "MB", value < 300 ? R.color.home_notice_txt_gray : R.color.progress_score_low);
						junkNotice.setTextColor(value < 300 ? getResources().getColor(R.color.home_notice_txt_gray) : getResources().getColor(R.color.progress_score_low));
					}
				} catch (Exception e) {

				}
			}
		});
		if (callback != null) {
			animator.addListener(callback);
		}
		animator.start();


	}

	/**
	 * Reads external storage totals and RAM use off the main thread; each bar is reset to 0 and
	 * filled 1 s later, only when both its used and total values are positive.
	 */
	final class StorageScanTask extends OmAsyncTask<Object, Object, Object> {
		StorageUtils.StorageInfo storageInfo;
		private long usedRam;
		private long totalRam;

		@Override
		protected Object doInBackground(Object[] p1) {
			String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
			storageInfo = StorageUtils.getStorageInfo(externalStorage);
			totalRam = MemoryUtils.getTotalMemory();
			usedRam = totalRam - MemoryUtils.getAvailableMemory(getActivity());
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);

			if (storageInfo != null && storageInfo.totalBytes > 0 && storageInfo.usedBytes > 0) {
				storageProgressBar.setProgress(0);
				new Handler().postDelayed(new ProgressFillRunnable(Apple.this, storageInfo.usedBytes, storageInfo.totalBytes, storageProgressBar), 1000);
			}

			if (totalRam > 0 && usedRam > 0) {
				ramProgressBar.setProgress(0);
				new Handler().postDelayed(new ProgressFillRunnable(Apple.this, usedRam, totalRam, ramProgressBar), 1000);
			}
		}
	}
}
