/*
 * Shows a Facebook native ad as a small egg icon, placed either as an action view in a menu or
 * inside a container view. The constructor checks for a hit EggsStrategy and only then builds the
 * views and calls loadAd, which registers adListener with AdCache and supplies the ad source. An
 * accepted ad starts IconLoadTask, which downloads the icon, then places the egg and wires its
 * click handler through setupClick. A tap starts the shakeDetector path, whose onStart and
 * onFinish callbacks open the full ad through ButterflyNoPadding or fall back to
 * showFailureDialog, and record the outcome on eggStrategy.
 */
package com.fw.basemodules.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.AppResources;
import com.fw.basemodules.ad.cache.AbstractAd;
import com.fw.basemodules.ad.cache.AdCache;
import com.fw.basemodules.ad.cache.CacheListener;
import com.fw.basemodules.ad.cache.FacebookAd;
import com.fw.basemodules.ad.response.AdItem;
import com.fw.basemodules.ad.response.AdResponse;
import com.fw.basemodules.ad.trigger.AdConfigManager;
import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdManager;
import com.fw.basemodules.ad.trigger.AdRecord;
import com.fw.basemodules.ad.strategy.EggsStrategy;
import com.fw.basemodules.animal.ButterflyNoPadding;
import com.fw.basemodules.proto.egg.EggSettings;
import com.fw.basemodules.proto.settings.StrategySettings;
import com.fw.basemodules.view.AudiBlV;
import com.fw.basemodules.view.GifView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public final class EggAdView {
    public Context context;
    public AdCache adLoader;
    public Menu menu;
    /**
     * Passed unchanged to ButterflyNoPadding.show when the full ad opens.
     */
    public int adStyle;
    /**
     * Cache key for adListener; with useHomepageAd any value of zero or less falls back to 109, so
     * the default -1 registers under 109.
     */
    public int placementId;
    /**
     * 1 is the only type adListener accepts ads for, and it shows the static icon; 0 shows the gif
     * egg, reloads the ad on each tap and is passed as fromEgg.
     */
    public int adType;
    /**
     * Set once IconLoadTask has attached the icon and AdChoices; not read in this class.
     */
    public boolean adIconLoaded;
    /**
     * True picks the locally built response and the menu placement; false fetches by placementId
     * and places the egg in container.
     */
    boolean useHomepageAd;
    View eggView;
    /**
     * Used only when useHomepageAd is false, and must be set before the icon finishes loading for
     * the egg to be added there.
     */
    ViewGroup container;
    View staticIconContainer;
    ImageView staticIconView;
    /**
     * Overlay shown by onAdFailed as a tap target and hidden again once a new icon loads.
     */
    View coverView;
    LinearLayout adChoicesContainer;
    GifView eggGifView;
    /**
     * The shown ad and the cache entry it came from are replaced together in adListener and read
     * by the shake callbacks.
     */
    NativeAd nativeAd;
    AbstractAd currentAd;
    AudiBlV shakeDetector;
    /**
     * Set only by hasEggStrategy; null when no strategy was hit, in which case the shake callbacks
     * skip the strategy bookkeeping.
     */
    private AdRecord eggStrategy;
    EggListener listener;
    /**
     * Guards against adding eggView to the menu or container more than once.
     */
    boolean eggAdded;
    /**
     * When true, IconLoadTask and setupClick start shake_anim on the visible icon.
     */
    boolean shakeEnabled;
    private boolean forceStrategy;
    public EggAdView(Context context, AudiBlV shake, EggListener listener) {
        this.context = context;
        this.shakeDetector = shake;
        this.listener = listener;
        this.adType = 1;
        this.useHomepageAd = true;
        this.placementId = -1;
        this.forceStrategy = false;
        this.shakeEnabled = false;

        boolean hasStrategy = true;

        // Show the egg only if a strategy is hit
        if (!forceStrategy) {
            // hasEggStrategy also stores the matched strategy in eggStrategy for the shake
            // callbacks; without a hit no views are built and no ad is requested here.
            hasStrategy = hasEggStrategy(this.context);
        } else {
            AdRecord r = AdManager.getInstance(this.context).getStrategy(EggsStrategy.class);
            if (r != null) {
                r.load();
            }
        }

        if (hasStrategy) {
            // Init views
            initViews();

            // Load ad
            loadAd();
        }
    }

    private void initViews() {
        // Inflated with no parent; it is attached later as a menu action view or as a child of
        // container.
        eggView = View.inflate(context, AppResources.LayoutIds.main_egg_layout, null);
        eggGifView = (GifView) eggView.findViewById(AppResources.ResourceIds.egg_icon);
        staticIconView = (ImageView) eggView.findViewById(AppResources.ResourceIds.egg_icon_static);
        staticIconContainer = eggView.findViewById(AppResources.ResourceIds.egg_icon_static_container);
        adChoicesContainer = (LinearLayout) eggView.findViewById(AppResources.ResourceIds.ad_choices_container);
        coverView = eggView.findViewById(AppResources.ResourceIds.cover);

        // shakeDetector is dereferenced here with no null check, so the constructor needs a
        // non-null one whenever a strategy is hit.
        shakeDetector.setActionListener(new AudiBlV.ActionListener() {
            @Override
            public final void onStart() {

                // With showTip false, a missing ad at the start of the animation stays silent;
                // onFinish repeats the same steps but shows the failure fallback.
                boolean showTip = false;
                if (adLoader != null) {

                    boolean shown = false;
                    // The full ad needs both currentAd for its ids and nativeAd for its content;
                    // adListener sets them together.
                    if (currentAd != null) {
                        if (nativeAd != null) {
                            if (shakeDetector != null) {
                                shakeDetector.stop(false);
                            }

                            // fromEgg is true only for adType 0, the gif egg.
                            boolean fromEgg = adType == 0;
                            ButterflyNoPadding.show(context, nativeAd, currentAd.getAdUnitId(), currentAd.getPriority(), currentAd.getPlacementId(), currentAd.getSlotId(), fromEgg, true, adStyle);
                            shown = true;
                        } else {
                            if (showTip) {
                                showFailureDialog();

                            }
                        }

                    } else {
                        if (showTip) {
                            showFailureDialog();

                        }
                    }

                    // A shown ad is counted as the strategy's show; a miss zeroes its result.
                    if (eggStrategy != null) {

                        if (shown) {
                            eggStrategy.markShown();

                        } else {
                            eggStrategy.result = 0;
                        }

                    }

                }
            }

            @Override
            public final void onFinish() {

                // Unlike onStart, a miss here posts showFailureDialog, which either calls the
                // listener's showEgg or opens the failure dialog.
                boolean showTip = true;


                if (adLoader != null) {

                    boolean shown = false;
                    if (currentAd != null) {
                        if (nativeAd != null) {
                            if (shakeDetector != null) {
                                shakeDetector.stop(false);
                            }

                            boolean fromEgg = adType == 0;
                            ButterflyNoPadding.show(context, nativeAd, currentAd.getAdUnitId(), currentAd.getPriority(), currentAd.getPlacementId(), currentAd.getSlotId(), fromEgg, true, adStyle);
                            shown = true;
                        } else {
                            if (showTip) {
                                showFailureDialog();

                            }


                        }

                    } else {
                        if (showTip) {
                            showFailureDialog();

                        }
                    }

                    if (eggStrategy != null) {

                        if (shown) {
                            eggStrategy.markShown();

                        } else {
                            eggStrategy.result = 0;
                        }

                    }

                }
            }
        });

    }

    /**
     * Needs menu and eggView to be set first; the item uses id 1 and order 1, and its visibility
     * re-runs hasEggStrategy, which also refreshes eggStrategy.
     */
    public final void addToMenu() {
        MenuItem item = menu.add(Menu.NONE, 1, 1, AppResources.StringIds.app_name);
        if (item != null) {
            boolean hasStrategy = hasEggStrategy(context);
            item.setVisible(hasStrategy);
            item.setActionView(eggView);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // setupClick runs after setActionView so the click handler lands on the view now in
            // the menu; eggAdded then blocks a second add.
            setupClick();
            eggAdded = true;
        }
    }

    /**
     * Downloads the icon in doInBackground and builds the visible egg in onPostExecute; it reads
     * nativeAd when it runs, so it uses whatever ad adListener stored last.
     */
    private final class IconLoadTask extends OmAsyncTask {
        @Override
        protected final Object doInBackground(Object[] data) {
            return downloadIcon();
        }

        @Override
        protected final void onPostExecute(Object object) {
            Bitmap bitmap = (Bitmap) object;
            // A null bitmap from a failed download leaves the egg unchanged and not added, so a
            // later ad load can try again.
            if (bitmap != null) {
                staticIconView.setImageBitmap(bitmap);
                staticIconView.clearAnimation();

                // Add Shake animation to static image.
                if (shakeEnabled) {
                    Animation shakeAnim = AnimationUtils.loadAnimation(context, AppResources.AnimIds.shake_anim);
                    staticIconView.startAnimation(shakeAnim);
                }

                // Add Ad Choice to Egg Icon View
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                adChoicesView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = adChoicesView.getLayoutParams();
                // AdChoices is sized to a square whose side is the margin_12 dimension in pixels.
                params.width = context.getResources().getDimensionPixelSize(AppResources.DimenIds.margin_12);
                params.height = params.width;
                adChoicesView.setLayoutParams(params);
                adChoicesContainer.addView(adChoicesView);
                adIconLoaded = true;

                // Hides the retry cover that onAdFailed may have shown.
                coverView.setVisibility(View.GONE);

                // Register the static icon for ad interaction
                nativeAd.registerViewForInteraction(staticIconView);


                // Show the egg in the menu bar or in the container
                if (!eggAdded) {

                    // Menu placement needs useHomepageAd and a menu, container placement needs the
                    // opposite flag and a container; with neither, eggAdded stays false.
                    if (useHomepageAd && menu != null) {
                        addToMenu();


                    } else if (!useHomepageAd && container != null) {
                        if (container != null) {
                            container.addView(eggView);
                            eggAdded = true;
                        }

                        setupClick();

                    }
                }

            }
        }

        private Bitmap downloadIcon() {
            Bitmap bitmap = null;
            try {
                // Picasso's get() loads synchronously, which is why it runs in doInBackground; on
                // IOException the method returns null.
                bitmap = Picasso.with(context).load(nativeAd.getAdIcon().getUrl()).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }

    public interface EggListener {
        void onEggClicked();

        void onEggDismissed();

        boolean shouldHideEgg();

        /** The egg may show while the listener does not ask to hide it. */
        default boolean isEggAvailable() {
            return !shouldHideEgg();
        }

        /**
         * Does nothing by default; showFailureDialog calls it instead of showing its dialog while
         * isEggAvailable is true.
         */
        default void showEgg() {
        }
    }

    /**
     * Registered with AdCache by loadAd and removed again in onAdFailed; onAdLoaded and
     * onAdUpdated take the same steps.
     */
    public CacheListener adListener = new CacheListener() {
        @Override
        public final void onAdResponse(AdResponse adResponse) {

        }

        @Override
        public final void onAdLoaded(AbstractAd ad) {
            if (ad != null) {
                // Only supports facebook now
                FacebookAd facebookAd = (FacebookAd) ad;
                // pollAd's result becomes the shown ad; a null result leaves the current ad in
                // place.
                NativeAd nativeAd = facebookAd.pollAd();
                if (nativeAd != null) {
                    // An ad is taken only when adType is 1 and NativeAdUtils.isAdEligible returns
                    // false for it; otherwise the previous ad stays.
                    if (adType == 1 && !NativeAdUtils.isAdEligible(nativeAd)) {

                        currentAd = ad;
                        EggAdView.this.nativeAd = nativeAd;

                        // Init view
                        if (eggView == null) {
                            // Views may be missing when the constructor found no strategy, so they
                            // are built on demand before they are touched.
                            initViews();
                        }

                        eggGifView.setVisibility(View.GONE);
                        staticIconContainer.setVisibility(View.VISIBLE);
                        staticIconView.setVisibility(View.VISIBLE);
                        // Without an icon no IconLoadTask starts, so the egg is not placed for
                        // this ad.
                        if (EggAdView.this.nativeAd != null && EggAdView.this.nativeAd.getAdIcon() != null) {
                            new IconLoadTask().execute();
                        }
                    }
                }
            }
        }

        @Override
        public final void onAdUpdated(AbstractAd ad) {
            if (ad != null) {
                // Only supports facebook now
                FacebookAd facebookAd = (FacebookAd) ad;
                NativeAd nativeAd = facebookAd.pollAd();
                if (nativeAd != null) {
                    // Same acceptance rule and steps as onAdLoaded.
                    if (adType == 1 && !NativeAdUtils.isAdEligible(nativeAd)) {

                        currentAd = ad;
                        EggAdView.this.nativeAd = nativeAd;

                        // Init view
                        if (eggView == null) {
                            initViews();
                        }

                        eggGifView.setVisibility(View.GONE);
                        staticIconContainer.setVisibility(View.VISIBLE);
                        staticIconView.setVisibility(View.VISIBLE);
                        if (EggAdView.this.nativeAd != null && EggAdView.this.nativeAd.getAdIcon() != null) {
                            new IconLoadTask().execute();
                        }
                    }
                }
            }
        }

        // Unregisters the old ad, then shows the cover with the same tap behaviour as setupClick.
        // The listener is removed under the same id it was added with, and currentAd retries. The
        // views are built here when needed, and the retry is skipped without a previous ad.
        @Override
        public final void onAdFailed() {
            // Retry Egg
            if (nativeAd != null) {
                nativeAd.unregisterView();

            }

            // this is the anonymous listener itself, the same object loadAd registered as
            // adListener, so removeListener below matches it.
            final CacheListener eggAdListener = this;

            if (eggView == null) {
                initViews();
            }

            coverView.setVisibility(View.VISIBLE);
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // A tap starts the path only while the detector is idle; running is set at the
                    // end, so later taps before it clears only notify the listener and reset the
                    // icons.
                    if (shakeDetector != null && !shakeDetector.running) {
                        if (adType == 0) {
                            loadAd();
                        }
                        Random random = new Random();
                        // nextInt(3) gives 0, 1 or 2 and picks one start point; for example 1 adds
                        // a single point at dpToPx(79), dpToPx(75).
                        int pathType = random.nextInt(3);
                        if (!shakeDetector.running) {
                            if (shakeDetector.points != null) {
                                shakeDetector.points.clear();
                            }
                            shakeDetector.pathType = pathType;
                            switch (pathType) {
                                case 0:
                                    shakeDetector.addPoint(shakeDetector.dpToPx(98), shakeDetector.dpToPx(194));
                                    break;
                                case 1:
                                    shakeDetector.addPoint(shakeDetector.dpToPx(79), shakeDetector.dpToPx(75));
                                    break;
                                case 2:
                                    shakeDetector.addPoint(shakeDetector.dpToPx(62), shakeDetector.dpToPx(69));
                                    break;
                                default:
                                    shakeDetector.addPoint(shakeDetector.dpToPx(98), shakeDetector.dpToPx(194));
                                    break;
                            }
                            // startTask and drawTask are posted at once, shortDelayTask after 5000
                            // ms and longDelayTask after 15000 ms, all on the detector's handler.
                            shakeDetector.handler.post(shakeDetector.startTask);
                            shakeDetector.handler.post(shakeDetector.drawTask);
                            shakeDetector.handler.postDelayed(shakeDetector.shortDelayTask, 5000L);
                            shakeDetector.handler.postDelayed(shakeDetector.longDelayTask, 15000L);
                            shakeDetector.running = true;
                        }
                    }

                    if (listener != null) {
                        listener.onEggClicked();
                    }
                    // A playing gif egg is stopped and hidden so the static icon shown below
                    // replaces it.
                    if (EggAdView.this.eggGifView.getVisibility() == View.VISIBLE && EggAdView.this.eggGifView.isPlaying()) {
                        eggGifView.clearAnimation();
                        eggGifView.stop();
                        eggGifView.setVisibility(View.GONE);
                    }
                    if (staticIconView.getAnimation() != null) {
                        staticIconView.clearAnimation();
                    }
                    staticIconView.setVisibility(View.VISIBLE);
                    staticIconContainer.setVisibility(View.VISIBLE);
                }
            });

            if (useHomepageAd) {
                // For example the default placementId of -1 maps to key 109 here, as it does in
                // loadAd.
                adLoader.removeListener(placementId > 0 ? placementId : 109, eggAdListener);
            } else {
                adLoader.removeListener(placementId, eggAdListener);
            }
            if (currentAd != null) {
                currentAd.tryLoad();
            }
        }
    };

    /**
     * Needs initViews to have run, since eggView, eggGifView and the static views are used
     * directly; it sets the tap handler and then picks the visible icon from adType.
     */
    final void setupClick() {

        eggView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Same tap steps as the cover's handler in onAdFailed: for adType 0 a fresh ad
                // load comes first, then the path start and the listener call.
                if (shakeDetector != null && !shakeDetector.running) {
                    if (adType == 0) {
                        loadAd();
                    }
                    Random random = new Random();
                    int pathType = random.nextInt(3);
                    if (!shakeDetector.running) {
                        if (shakeDetector.points != null) {
                            shakeDetector.points.clear();
                        }
                        shakeDetector.pathType = pathType;
                        switch (pathType) {
                            case 0:
                                shakeDetector.addPoint(shakeDetector.dpToPx(98), shakeDetector.dpToPx(194));
                                break;
                            case 1:
                                shakeDetector.addPoint(shakeDetector.dpToPx(79), shakeDetector.dpToPx(75));
                                break;
                            case 2:
                                shakeDetector.addPoint(shakeDetector.dpToPx(62), shakeDetector.dpToPx(69));
                                break;
                            default:
                                shakeDetector.addPoint(shakeDetector.dpToPx(98), shakeDetector.dpToPx(194));
                                break;
                        }
                        shakeDetector.handler.post(shakeDetector.startTask);
                        shakeDetector.handler.post(shakeDetector.drawTask);
                        shakeDetector.handler.postDelayed(shakeDetector.shortDelayTask, 5000L);
                        shakeDetector.handler.postDelayed(shakeDetector.longDelayTask, 15000L);
                        shakeDetector.running = true;
                    }
                }
                if (listener != null) {
                    listener.onEggClicked();
                }
                if (EggAdView.this.eggGifView.getVisibility() == View.VISIBLE && EggAdView.this.eggGifView.isPlaying()) {
                    eggGifView.clearAnimation();
                    eggGifView.stop();
                    eggGifView.setVisibility(View.GONE);
                }
                if (staticIconView.getAnimation() != null) {
                    staticIconView.clearAnimation();
                }
                staticIconContainer.setVisibility(View.VISIBLE);
                staticIconView.setVisibility(View.VISIBLE);
            }
        });

        // adType 0 shows the gif egg with the static icon hidden; any other type shows the static
        // icon.
        if (adType == 0) {
            // Hide static icon
            eggGifView.setVisibility(View.VISIBLE);

            staticIconContainer.setVisibility(View.GONE);
            staticIconView.setVisibility(View.GONE);
            if (shakeEnabled) {
                Animation shakeAnim = AnimationUtils.loadAnimation(context, AppResources.AnimIds.shake_anim);
                eggGifView.startAnimation(shakeAnim);
            }

        } else {
            eggGifView.setVisibility(View.GONE);
            staticIconContainer.setVisibility(View.VISIBLE);
            staticIconView.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Each call adds adListener again under the chosen key; the homepage case builds its response
     * here instead of fetching, the other case asks fetchAds for placementId.
     */
    public final void loadAd() {
        adLoader = AdCache.getInstance(context);
        if (useHomepageAd) {
            AdResponse adResponse = null;

            // Build the egg's ad response locally from its strategy settings.
            Context context = this.context;
            StrategySettings strategySettings = AdConfigManager.getInstance().config.getSettings(context, "eggs");

            // Without egg settings, or with an empty adUnitId, adResponse stays null and is passed
            // to handleResponse as null.
            if (strategySettings != null && strategySettings.eggSettings != null) {
                EggSettings eggSettings = strategySettings.eggSettings;
                if (!TextUtils.isEmpty(eggSettings.adUnitId)) {

                    adResponse = new AdResponse();
                    // The built response holds one group with priority 1 and maxShow and rate from
                    // the settings, and one item of type 1, order 1 and ratio 100 whose text
                    // carries the ad unit id.
                    adResponse.placementId = 109;
                    adResponse.groups = new ArrayList<AdResponse.AdGroup>();

                    AdResponse.AdGroup group = new AdResponse.AdGroup();
                    group.maxShow = eggSettings.maxShow;
                    group.rate = eggSettings.rate;
                    group.priority = 1;

                    AdItem item = new AdItem();
                    item.text = eggSettings.adUnitId;
                    item.type = 1;
                    item.order = 1;
                    item.ratio = 100;

                    group.items.add(item);
                    adResponse.groups.add(group);
                }

            }

            // Key example: placementId -1 registers under 109, while placementId 7 registers under
            // 7.
            adLoader.addListener(placementId > 0 ? placementId : 109, adListener);
            adLoader.handleResponse(adResponse);
        } else {
            adLoader.addListener(placementId, adListener);
            adLoader.fetchAds(placementId);
        }
    }

    private void showFailureDialog() {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one; the work runs after the current callback returns.
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                // The listener's showEgg takes precedence while isEggAvailable is true; otherwise
                // a titleless dialog with a transparent window background shows layout_eg_failure.
                if (listener != null && listener.isEggAvailable()) {
                    listener.showEgg();
                } else {
                    Dialog dialog = new Dialog(context);
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(LayoutInflater.from(context).inflate(AppResources.LayoutIds.layout_eg_failure, null));
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();

                }

            }
        });

    }

    /**
     * Decide whether hit an egg strategy
     *
     * @return True means hit a strategy, false otherwise
     */
    public final boolean hasEggStrategy(Context context) {
        if (context != null) {
            AdManager manager = AdManager.getInstance(context);
            AdRecord strategy = null;

            // Takes the first EggsStrategy in manager.strategies that isHit for a HOMEPAGE_EGGS
            // event; a new event is built for each candidate.
            for (AdRecord r : manager.strategies) {
                if (r instanceof EggsStrategy
                        && manager.isHit(r, new AdEvent("com.fw.basemodules.ad.strategy.HOMEPAGE_EGGS"))) {
                    strategy = r;
                    break;
                }
            }
            // eggStrategy is overwritten even with null, so a miss clears a strategy found
            // earlier.
            eggStrategy = strategy;
            return eggStrategy != null;
        } else {
            // A null context returns false and leaves eggStrategy as it was.
            return false;
        }
    }
}
