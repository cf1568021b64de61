/*
 * Drives the home screen: a score dashboard, storage and RAM bars, and entry points to cleaning,
 * boosting, the app manager and the CPU cooler. onCreateView binds views, sets click listeners and
 * starts a storage scan. c(Bundle) computes the RAM percentage, schedules the dashboard set-up and
 * posts a score update on the handler it creates. The score comes from RAM use and the number of
 * running apps, and is shown through an objects and delayed runnables. Event handlers update the
 * score and the junk and cooler notices. The boolean fields gate the boost button and are reset in
 * n() and o().
 */
package com.ralrobex.phone.boost.android.battery.security.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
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

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.activity.AppsStatusManagerActivity;
import com.ralrobex.phone.boost.android.battery.security.activity.BoostActivity;
import com.ralrobex.phone.boost.android.battery.security.activity.CleanActivity;
import com.ralrobex.phone.boost.android.battery.security.activity.CpuCoolerActivity;
import com.ralrobex.phone.boost.android.battery.security.activity.LockPatternActivity;
import com.ralrobex.phone.boost.android.battery.security.activity.MainActivity;
import com.ralrobex.phone.boost.android.battery.security.event.CleanCompletedEvent;
import com.ralrobex.phone.boost.android.battery.security.event.JunkFoundEvent;
import com.ralrobex.phone.boost.android.battery.security.event.JunkNoticeHideEvent;
import com.ralrobex.phone.boost.android.battery.security.event.ScoreUpdatedEvent;
import com.ralrobex.phone.boost.android.battery.security.util.AnalyticsUtil;
import com.ralrobex.phone.boost.android.battery.security.util.AppSettingsUtil;
import com.ralrobex.phone.boost.android.battery.security.util.MemoryUtil;
import com.ralrobex.phone.boost.android.battery.security.util.StatsUtil;
import com.e.a.an;
import com.fw.basemodules.ad.interstitial.AdInterstitialLoader;
import com.fw.basemodules.ad.loader.AdLoader;

import view.dashboardview.view.DashboardView;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private View homeBoostView;
    private View boostButtonLayout;
    private View cleanEntryLayout;
    private View boostEntryLayout;
    private View appManagerEntryLayout;
    private View cpuCoolerEntryLayout;

    DashboardView memoryDashboard;

    TextView scoreView;
    TextView coolerNotice;
    TextView junkNotice;
    ImageView cpuCoolerIcon;
    private ImageView appManagerIcon;
    private ImageView cleanIcon;
    ProgressBar storageProgress;
    ProgressBar ramProgress;
    /**
     * Percentage of total memory in use; 0 when the RAM check is off or the total reads as zero.
     */
    int ramPercent;
    int lastScore;

    an dashboardAnimator;
    private an animator;

    private TextView boostButton;
    long lastUpdateTime = 0;
    Handler handler;
    AdLoader adController;

    boolean navigating = false;
    boolean junkNoticeShown = false;
    boolean visible = true;
    /**
     * While false, boost clicks only set boostPending; canBoost then stops repeated taps from
     * starting a second boost.
     */
    boolean boostReady = false;
    boolean boostPending = false;
    boolean canBoost = true;

    Runnable hideNoticeTask = new TimeoutTask(this);

    final int stateIdle = 0;

    final int stateBoost = 1;

    /**
     * Starts the animation of a progress bar after a short delay.
     */
    void animateProgressDelayed(ProgressBar bar, long current, long total) {
        // Each call makes its own Handler and waits 1000 ms before running ProgressAnimTask.
        new Handler().postDelayed(new ProgressAnimTask(this, current, total, bar), 1000L);
    }

    void animateScoreFromCurrent(int score) {
        animateScore(score, true);
    }

    /**
     * Shows the rating text that matches the given score.
     */
    void showScoreRating(int score) {
        // Below 60 gives bad, 60 to 79 gives good, and 80 or more gives excellent; for example 75
        // shows good.
        String rating = score < 60 ? a(R.string.bad)
                : score >= 60 && score < 80 ? a(R.string.good)
                : a(R.string.excellent);
        scoreView.setText(rating);
        // The text is set while hidden, and ScoreRevealTask runs 100 ms later.
        scoreView.setVisibility(View.INVISIBLE);
        scoreView.postDelayed(new ScoreRevealTask(this), 100L);
    }

    void animateCountDown(int target) {
        // Counts down from 100 to the target over 2000 ms with startSize 1 and no end listener.
        animateNumbers(100, target, 2000L, 1, null);
    }

    void postAnimatedScoreUpdate() {
        postScoreUpdate(true);
    }

    void resetDashboard() {
        memoryDashboard.setValueWithCallback(0, false, new DashboardResetListener(this));
    }

    void animateDashboardIfVisible() {
        if (visible) {
            // Skipped while the fragment is not visible, which n() and o() mark.
            memoryDashboard.setValueWithCallback(70, true, new DashboardAnimListener(this));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        homeBoostView = (View) view.findViewById(R.id.home_boost);
        boostButtonLayout = (View) view.findViewById(R.id.boost_button_layout);
        cleanEntryLayout = (View) view.findViewById(R.id.clean_entry_layout);
        boostEntryLayout = (View) view.findViewById(R.id.boost_entry_layout);
        appManagerEntryLayout = (View) view.findViewById(R.id.app_manager_entry_layout);
        cpuCoolerEntryLayout = (View) view.findViewById(R.id.cpu_cooler_entry_layout);
        memoryDashboard = (DashboardView) view.findViewById(R.id.memory_progress);
        scoreView = (TextView) view.findViewById(R.id.score);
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

        storageProgress = (ProgressBar) view.findViewById(R.id.storage_progressbar);
        ramProgress = (ProgressBar) view.findViewById(R.id.ram_progressbar);
        // Starts a StorageScanTask as soon as the views exist.
        refreshStorage();
        StatsUtil.track(b(), "homepage", "null");
        return view;
    }

    @Override
    public final void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        if (AppSettingsUtil.isRamCheckEnabled(b())) {
            computeRamPercent();
        } else {
            ramPercent = 0;
        }
        // DashboardInitTask runs 300 ms after the dashboard is posted to.
        memoryDashboard.postDelayed(new DashboardInitTask(this), 300);
        // The handler must exist before postScoreUpdate, which posts to it, and before the event
        // handlers and o() use it.
        handler = new Handler();
        postScoreUpdate(false);
        // Paired with the b(this) call in o().
        de.a.a.c_2.a().a(this);
    }

    private void postScoreUpdate(boolean animate) {
        handler.post(new PostScoreUpdateTask(this, animate));
    }

    private void refreshStorage() {
        new StorageScanTask(this).start(new Void[0]);
    }

    final void computeRamPercent() {
        long fixedMem = MemoryUtil.getTotalMemory();
        long availableMem = MemoryUtil.getAvailableMemory(b());
        long internalUsedMem = fixedMem - availableMem;
        ramPercent = 0;
        // A zero total leaves 0 and avoids a divide by zero. The result is truncated: total 4000
        // and available 1000 give used 3000 and 75.
        if (fixedMem != 0) {
            ramPercent = Float.valueOf(100.0F * internalUsedMem / fixedMem).intValue();

        }
    }

    @Override
    public final void l() {
        super.l();
        visible = true;
    }

    @Override
    public final void n() {
        super.n();
        visible = false;
        // Resets the click guards so boost can be tapped again after the fragment comes back.
        navigating = false;
        canBoost = true;
    }

    @Override
    public final void m() {
        super.m();
    }

    @Override
    public final void o() {
        super.o();
        navigating = false;
        visible = false;
        canBoost = true;
        // Releases the ad loader, the pending notice runnable and the latest score an object.
        if (adController != null) {
            adController.destroy();
        }
        if (handler != null) {
            handler.removeCallbacks(hideNoticeTask);
        }
        if (animator != null) {
            animator.b();
        }
        de.a.a.c_2.a().b(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.boost_button_layout:
            case R.id.boost_button:
                // A tap before boostReady is only remembered in boostPending and starts nothing.
                if (!boostReady) {
                    boostPending = true;
                    break;
                }
                // Cleared here and set back to true only by n() or o(), so later taps are ignored
                // until then.
                if (canBoost) {
                    canBoost = false;
                    startBoost();
                }
                break;


            case R.id.clean_entry_layout:
                navigating = false;
                // The MainActivity callback runs before CleanActivity starts, and only when the
                // host is a MainActivity.
                if (b() instanceof MainActivity)
                    ((MainActivity) b()).onCleanEntryClicked();
                startActivity(new Intent(b(), CleanActivity.class));
                break;
            case R.id.boost_entry_layout:
                navigating = false;
                startActivity(new Intent(b(), BoostActivity.class));
                break;
            case R.id.app_manager_entry_layout:
                // Does nothing when d() is false or b() returns null.
                if (!d() || b() == null)
                    break;
                // When app lock is on, LockPatternActivity is opened with ACTION_COMPARE_PATTERN
                // and this app's package name instead of going straight to
                // AppsStatusManagerActivity.
                if (AppSettingsUtil.isAppLockEnabled(b())) {
                    Intent intent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null,
                            b(), LockPatternActivity.class);
                    intent.putExtra(LockPatternActivity.EXTRA_PATTERN,
                            haibison.android.lockpattern.a.c_2.b(b()));
                    intent.putExtra("SHOW_ACTIONBAR", true);
                    intent.putExtra(LockPatternActivity.EXTRA_PACKAGE_NAME,
                            b().getPackageName());
                    startActivity(intent);
                } else {
                    AppsStatusManagerActivity.startAppLocker(b(), false);
                }
                break;
            case R.id.cpu_cooler_entry_layout:
                navigating = false;
                Intent intent = new Intent(b(), CpuCoolerActivity.class);
                intent.putExtra("from_home", "home");
                startActivity(intent);
                break;
        }
    }

    final void startBoost() {
        // An interstitial is loaded only when the user is not ad-free and boost ads are not
        // disabled.
        if (!AppSettingsUtil.isAdFree(a())) {

            if (!AppSettingsUtil.isBoostAdDisabled(a()))
                new AdInterstitialLoader(b(), 1).load();
        }

        // BoostStartTask runs 350 ms later, whether or not an ad was loaded.
        boostButtonLayout.postDelayed(new BoostStartTask(this), 350);
        AnalyticsUtil.logEvent(b(), "home_boost");
        StatsUtil.track(b(), "homepage", "boost");
    }


    private int updateScore(int percent, boolean animate) {
        int score = 100;
        FragmentActivity activity = b();
        // A percent of 0 keeps the score at 100 without counting running apps.
        if (percent != 0) {
            // score = 100 − 0.4·percent − 0.6·runningApps, truncated and clamped to 0 to 100. For
            // example, 50 percent and 10 apps give 100 − 20 − 6 = 74.
            score = Float.valueOf(100.0f - percent * 0.4f - MemoryUtil.getRunningApps(activity, true).size() * 0.6f).intValue();
            if (score < 0) {
                score = 0;
            } else if (score > 100) {
                score = 100;
            }
        }
        // The text animation starts from 0 here, because boost is false.
        animateScore(score, false);
        // When animating, the dashboard is updated by ScoreDelayTask after 100 ms; otherwise it is
        // set at once.
        if (animate) {
            Handler handler = new Handler();
            handler.postDelayed(new ScoreDelayTask(this, score), 100);
        } else {
            memoryDashboard.setValue(score, false);
        }
        return score;
    }

    private void animateScore(int targetScore, boolean boost) {
        // This local hides the field of the same name. It starts at 0 and, in boost mode, takes
        // the number currently shown; text that is not a number, such as a rating word, leaves it
        // at 0.
        int lastScore = 0;
        if (boost) {
            try {
                lastScore = Integer.valueOf(scoreView.getText().toString());
            } catch (Exception e) {
                // Start from 0 when the current text is not a number
            }
        }
        // The field is replaced on every call, so o() reaches only the most recent one.
        animator = an.b(new int[]{lastScore, targetScore});
        animator.c(1200);
        animator.a(new AccelerateDecelerateInterpolator());
        animator.a(new NumberUpdateListener(this));
        animator.a(new ScoreEndListener(this, boost, targetScore));

        animator.a();
    }

    public void onEventMainThread(ScoreUpdatedEvent event) {
        if (event != null) {
            // Shows the top rating and fills the dashboard to 100 before rescanning storage.
            scoreView.setText(a(R.string.excellent));
            memoryDashboard.setValue(100, false);
            refreshStorage();
        }
    }

    public void onEventMainThread(JunkNoticeHideEvent event) {
        // Acts only when junkNoticeShown is set. It restores the cooler icon, hides the cooler
        // notice and cancels hideNoticeTask.
        if (event != null && junkNoticeShown) {
            cpuCoolerIcon.setVisibility(View.VISIBLE);
            coolerNotice.setVisibility(View.GONE);
            handler.removeCallbacks(hideNoticeTask);
            junkNoticeShown = false;
        }
    }

    public void onEventMainThread(JunkFoundEvent event) {
        // Needs a non-zero size, the junk reminder turned on, and no notice already shown.
        if (event != null && event.size != 0 && AppSettingsUtil.isJunkReminderEnabled(b())
                && !junkNoticeShown) {
            final long size = event.size;
            if (size != 0) {
                showJunkNotice(size);
            }
        }
    }

    public void onEventMainThread(CleanCompletedEvent event) {
        if (event != null) {
            // Swaps the junk notice back to the clean icon only if the notice is showing.
            if (junkNotice.getVisibility() == View.VISIBLE) {
                cleanIcon.setVisibility(View.VISIBLE);
                junkNotice.setVisibility(View.GONE);
            }
            refreshStorage();
        }
    }

    private void showJunkNotice(long size) {
        // Below 100 MiB (104857600 bytes) nothing is shown and no reminder time is saved.
        if (size >= 100 * 1024 * 1024) {
            cleanIcon.setVisibility(View.GONE);
            junkNotice.setVisibility(View.VISIBLE);
            // Above 1 GiB the count runs to 1024 over 4000 ms and JunkSizeEndListener receives the
            // real size. Otherwise it counts to whole MiB over 3000 ms, for example 314572800
            // bytes to 300; exactly 1 GiB takes this second branch and reaches 1024.
            if (size > 1024 * 1024 * 1024) {
                animateNumbers(0, 1024, 4000, 0, new JunkSizeEndListener(this, size));
            } else {
                animateNumbers(0, (int) (size / (1024 * 1024)), 3000, 0, null);
            }
            Context context = b();
            long now = System.currentTimeMillis();

            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
                Editor editor = sp.edit();
                // The reminder time is written only when the notice was shown and the context is
                // not null.
                editor.putLong("last_junk_file_reminder_time", now);
                editor.commit();
            }
        }
    }

    final void animateNumbers(int fromDigit, int toDigit, long duration, final int startSize, com.e.a.b_2 listener) {
        // A new an object is made on each call and not stored, so o() does not reach it. startSize
        // passes through to AnimationUpdateListener: 1 for the countdown and 0 for the junk
        // counts.
        an animator = new an();
        animator.a(new Object[]{fromDigit, toDigit});
        animator.c(duration);
        animator.a(new AnimationUpdateListener(this, startSize));
        if (listener != null) {
            animator.a(listener);
        }
        animator.a();
    }
}
