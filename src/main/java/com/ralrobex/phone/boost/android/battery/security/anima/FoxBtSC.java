/*
 * Runs a one-tap game boost in a window covering most of the screen; it is the target of the
 * home-screen shortcut that FoxBt installs. If the last boost saved in the CleanMyPhone
 * preferences is more than a minute old, MemoryUsageTask measures used memory and then starts a
 * three-second spin. During the spin, BoostTask measures background memory and calls
 * MemoryUtils.killBackgroundServices. When the spin ends, finishRunnable shows the freed size and
 * saves the time and size; otherwise the saved size is shown at once. Meanwhile an ad cache
 * listener registered under 15 binds any Facebook native ad that arrives, using the link from the
 * latest ad response.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.animation.ValueAnimator;
import android.app.Activity;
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

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.adapter.GameBoostAdapter;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;
import com.ralrobex.phone.boost.android.battery.security.util.MemoryUtils;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.cache.AbstractAd;
import com.fw.basemodules.ad.cache.AdCache;
import com.fw.basemodules.ad.cache.CacheListener;
import com.fw.basemodules.ad.cache.FacebookAd;
import com.fw.basemodules.ad.response.AdResponse;
import com.fw.basemodules.ad.traffic.BydLTS;
import com.fw.basemodules.utils.OmAsyncTask;

public class FoxBtSC extends Activity {
    private RelativeLayout memoryPercentLayout;
    private TextView titleView;
    private GridView gameList;
    private ImageView gameImage;
    private ImageView circleImage;
    TextView memoryPercent;
    private TextView boostStatus;

    /**
     * Created with the activity on the main thread, so finishRunnable runs on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Switches from the spinning state to the result state and saves last_game_boost_time, which
     * onCreate compares against to skip a boost within a minute, plus last_game_boost_size, which
     * is shown in that case. freedSize is read as it stands when this runs, 500 ms after the spin
     * ends.
     */
    Runnable finishRunnable = new Runnable() {
        @Override
        public final void run() {
            circleImage.clearAnimation();
            circleImage.setVisibility(View.GONE);
            memoryPercent.setText("");
            gameImage.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            String boostSize = AppUtils.formatSize(freedSize);
            boostStatus.setText(getString(R.string.game_boosted_size, boostSize));
            getSharedPreferences("CleanMyPhone", 0).edit().putLong("last_game_boost_time", System.currentTimeMillis()).commit();
            getSharedPreferences("CleanMyPhone", 0).edit().putString("last_game_boost_size", boostSize).apply();
        }
    };
    BoostTask boostTask;
    /**
     * percent is set by MemoryUsageTask and counted down by its animator; freedSize is written by
     * BoostTask on its background thread and read by finishRunnable.
     */
    int percent;
    long freedSize;

    private ObjectAnimator rotationAnimator;
    private MemoryUsageTask memoryTask;
    private LinearLayout adContainer;

    BydLTS adLayout;
    private String adLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero transitions, so the window appears with no open animation.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_game_boost_shortcut);
        // The listener is added before fetchAds so this fetch's callbacks reach it; onDestroy
        // removes it again.
        adManager = AdCache.getInstance(getApplicationContext());
        adManager.addListener(15, adListener);
        adManager.fetchAds(15);

        memoryPercentLayout = (RelativeLayout) findViewById(R.id.memory_percent_layout);
        titleView = (TextView)findViewById(R.id.title);
        boostStatus = (TextView)findViewById(R.id.boost_status);
        gameImage = (ImageView) findViewById(R.id.game_img);
        circleImage = (ImageView) findViewById(R.id.circle_img);
        memoryPercent = (TextView) findViewById(R.id.memory_percent);
        gameList = (GridView)findViewById(R.id.game_list);

        gameList.setAdapter(new GameBoostAdapter(FoxBtSC.this, com.ralrobex.phone.boost.android.battery.security.common.AppUtils.queryGameBoostedApps(FoxBtSC.this), "desktop"));
        adContainer = (LinearLayout)findViewById(R.id.ad_container);
        adLayout = (BydLTS)findViewById(R.id.ad_layout);
        TextView adBtn = (TextView)adLayout.findViewById(R.id.whirl_ad_action);
        adBtn.setBackgroundResource(R.drawable.guide_start_btn_bg);
        // Boost again only if the last boost was more than a minute ago
        boolean isBoostTimeOut = System.currentTimeMillis() - getSharedPreferences("CleanMyPhone", 0).getLong("last_game_boost_time", 0L) > 60*1000;
        if(isBoostTimeOut) {
            circleImage.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            gameImage.setVisibility(View.GONE);
            boostStatus.setText(getString(R.string.boosting)+"...");
            memoryTask = new MemoryUsageTask();
            memoryTask.execute();
        }else {
            memoryPercent.setText("");
            circleImage.setVisibility(View.GONE);
            gameImage.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            boostStatus.setText(getString(R.string.game_boosted_size, getSharedPreferences("CleanMyPhone", 0).getString("last_game_boost_size", "0MB")));
        }

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attrs =getWindow().getAttributes();
        // Width is the display width less margin_10 on each side, and height is 70% of the display
        // height. Example: a 1080 by 1920 display with a 30 px margin gives 1020 by 1344.
        attrs.width = display.getWidth() - getResources().getDimensionPixelSize(R.dimen.margin_10)*2;
        attrs.height = (int)(display.getHeight()*0.7);
        getWindow().setAttributes(attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and reports the key as handled; other keys get the default
        // handling.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending finishRunnable is dropped so it cannot touch views after destroy, and the task
        // and the spin are stopped. Removing the listener keeps the ad cache from calling back
        // into this activity.
        handler.removeCallbacks(finishRunnable);
        if(boostTask != null) {
            boostTask.cancel(true);
        }
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        adManager.removeListener(15, adListener);
        adManager = null;
        currentAd = null;

    }

    /**
     * Measures background memory into freedSize and then calls MemoryUtils.killBackgroundServices
     * with itself as the progress listener; onProgress is empty, so no progress is shown.
     */
    final class BoostTask extends OmAsyncTask<Object, Integer, Object> implements MemoryUtils.ProgressListener {
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return killProcesses();
        }

        @Override
        public final void onProgress(int progress) {
        }

        private Void killProcesses() {
            // onBegin resets freedSize and each measured process adds its pss, so the callback
            // keeps a running total; the value that measureBackgroundMemory returns then replaces
            // it.
            MemoryUtils.ProcessCallback cb = new MemoryUtils.ProcessCallback() {

                @Override
                public void onBegin() {
                    freedSize = 0;
                }

                @Override
                public void onProcessMeasured(String pname, long pss, int count) {
                    freedSize += pss;
                }
            };
            freedSize = MemoryUtils.measureBackgroundMemory(FoxBtSC.this, cb);
            MemoryUtils.killBackgroundServices(FoxBtSC.this, this);
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Only the shortcut clean time is saved here; the game boost time and size are written
            // by finishRunnable.
            AppUtils.saveLastShortcutBoostCleanTime(FoxBtSC.this, System.currentTimeMillis());


        }
    }

    /**
     * Reads total and available memory off the UI thread, then on the UI thread shows the used
     * percentage and starts both animations.
     */
    private final class MemoryUsageTask extends OmAsyncTask<Void, Void, Void> {
        /**
         * Used memory size.
         */
        private long usedMemory;

        /**
         * Total memory size.
         */
        private long totalMemory;

        @Override
        protected final Void doInBackground(Void[] params) {
            totalMemory = MemoryUtils.getTotalMemory();
            usedMemory = totalMemory - MemoryUtils.getAvailableMemory(FoxBtSC.this);
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            if (totalMemory > 0 && usedMemory > 0) {
                // Used share as a whole percent, multiplied as long before dividing. Example:
                // total 4 GB with 1 GB available gives 3 GB used and 75. If either value is not
                // positive, percent keeps its earlier value, 0 on first use, and no text is set.
                percent = (int) (usedMemory * 100 / totalMemory);
                memoryPercent.setText(percent + "%");
            }
            // Spins the ring 3000 degrees, a little over eight turns, in 3000 ms; the animation's
            // start launches BoostTask, so the work runs during the spin.
            rotationAnimator = ObjectAnimator.ofFloat(circleImage, "rotation", new float[]{0f, 3000f});
            rotationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            rotationAnimator.setDuration(3000L);
            rotationAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    boostTask = new BoostTask();
                    boostTask.execute();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Any earlier post is removed first, so only one finishRunnable is queued.
                    handler.removeCallbacks(finishRunnable);
                    handler.postDelayed(finishRunnable, 500);
                }

            });
            rotationAnimator.start();
            ValueAnimator percentAnimator = new ValueAnimator();
            // Integer end values, so integers are animated. The label shows percent minus the
            // animated value, counting down linearly to 0%. Example: with percent 75, halfway
            // through rate is 37 and the label reads 38%.
            percentAnimator.setObjectValues(0, percent);
            percentAnimator.setDuration(3000);
            percentAnimator.setInterpolator(new LinearInterpolator());
            percentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int rate = (Integer)animation.getAnimatedValue();
                    memoryPercent.setText((percent-rate)+"%");
                }
            });
            percentAnimator.start();
        }
    }

    private AbstractAd currentAd;

    private AdCache adManager;
    /**
     * onAdResponse stores the link that the load and update callbacks pass to bindAd; an ad bound
     * before any response gets adLink as it stands at that moment.
     */
    private CacheListener adListener = new CacheListener() {

        @Override
        public void onAdResponse(AdResponse response) {
            // Only the first item of the first group is used; missing or empty groups leave adLink
            // unchanged.
            if(response != null && response.groups != null && response.groups.size() > 0) {
                AdResponse.AdGroup group = response.groups.get(0);
                if(group != null && group.items != null && group.items.size() > 0) {
                    adLink = group.items.get(0).link;
                }
            }
        }

        @Override
        public void onAdFailed() {

        }

        @Override
        public void onAdLoaded(AbstractAd ad) {
            // Only Facebook ads are shown: the wrapped object is cast to NativeAd, the container
            // is made visible, and the ad is bound with its placement id and the saved link.
            if(ad != null && ad instanceof FacebookAd) {
                currentAd = ad;
                if(currentAd != null){
                    NativeAd nativeAd = (NativeAd) currentAd.getAd();
                    if(nativeAd != null) {
                        FoxBtSC.this.nativeAd = nativeAd;
                        adContainer.setVisibility(View.VISIBLE);
                        adLayout.bindAd(nativeAd, currentAd.getPlacementId(), adLink);
                        RelativeLayout root = (RelativeLayout)adLayout.findViewById(R.id.root);
                        root.setBackgroundResource(R.drawable.game_boost_shortcut_ad_bg);
                    }
                }
            }
        }

        @Override
        public void onAdUpdated(AbstractAd ad) {
            // Same binding as onAdLoaded, applied when the cache hands over a replacement ad.
            if(ad != null && ad instanceof FacebookAd) {
                currentAd = ad;
                if(currentAd != null){
                    NativeAd nativeAd = (NativeAd) currentAd.getAd();
                    if(nativeAd != null) {
                        FoxBtSC.this.nativeAd = nativeAd;
                        adContainer.setVisibility(View.VISIBLE);
                        adLayout.bindAd(nativeAd, currentAd.getPlacementId(), adLink);
                        RelativeLayout root = (RelativeLayout)adLayout.findViewById(R.id.root);
                        root.setBackgroundResource(R.drawable.game_boost_shortcut_ad_bg);
                    }
                }
            }

        }
    };
    /**
     * Last native ad bound into adLayout, set by both load callbacks.
     */
    NativeAd nativeAd;
}
