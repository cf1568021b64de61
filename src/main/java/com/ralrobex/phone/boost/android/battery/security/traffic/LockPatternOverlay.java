/*
 * Shows a full-screen pattern lock as an overlay window above a guarded app, checks the drawn
 * pattern on a background task, and reports outcomes through the Handler passed to show(). The
 * constructor inflates the layout and wires key handling, the back bar and the pattern listener
 * but does not add the window. setLockedApp fills in the app's icon and label, and show adds the
 * window and registers adListener with the ad cache in slot 16, whose callbacks lead to loadAd
 * filling the top ad area. A correct pattern dismisses the window, sends message 2 with the
 * package name and posts an AppLabelWrapper event carrying the attempt count. Back, home or the
 * back bar kill the guarded package, start the home screen, dismiss and send message 3. dismiss
 * removes the window, cancels the check, drops the ad listener and clears the banner.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.anima.CarrotPt;
import com.ralrobex.phone.boost.android.battery.security.bean.CharBuffer;
import com.ralrobex.phone.boost.android.battery.security.d.AppLabelWrapper;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;
import com.ralrobex.phone.boost.android.battery.security.util.BehaviorTracker;
import com.ralrobex.phone.boost.android.battery.security.util.MemoryUtils;
import com.squareup.picasso.Picasso;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.cache.AbstractAd;
import com.fw.basemodules.ad.cache.AdCache;
import com.fw.basemodules.ad.cache.CacheListener;
import com.fw.basemodules.ad.cache.FacebookAd;
import com.fw.basemodules.ad.log.AdLogger;
import com.fw.basemodules.ad.response.AdItem;
import com.fw.basemodules.ad.response.AdResponse;
import com.fw.basemodules.utils.EggAdView;
import com.fw.basemodules.view.AudiBlV;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import haibison.android.lockpattern.widget.LockPatternView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public final class LockPatternOverlay {
    /**
     * Counts wrong patterns since construction; a success does not reset it, so the count reported
     * on success covers every earlier failure.
     */
    int failedAttempts = 0;
    public String packageName;
    public WindowManager windowManager;
    /**
     * Guards addView and removeView so the window is added and removed at most once per
     * show/dismiss pair.
     */
    public boolean overlayShown;
    public LockPatternView patternView;
    public TextView infoText;
    public ImageView appIcon;
    public TextView appName;
    public WindowManager.LayoutParams layoutParams;
    public RelativeLayout overlayLayout;
    public AdCache adLoader;
    public AdView adView;
    public LinearLayout bannerContainer;
    public AbstractAd adSource;
    public CacheListener adListener = new CacheListener() {
        @Override
        public void onResponse(AdResponse response) {
            if (TextUtils.isEmpty(adId) && response != null && response.groups.size() > 0 && response.groups.get(0).items.size() > 0) {
                AdItem item = response.groups.get(0).items.get(0);
                if (item != null && !TextUtils.isEmpty(item.text)) {
                    adId = item.text;
                }
            }
        }

        @Override
        public void onAdLoaded(AbstractAd ad) {
            if (ad != null) {
                adSource = ad;
                loadAd();
            }
        }

        @Override
        public void onAdCached(AbstractAd ad) {
            if (ad != null) {
                adSource = ad;
                loadAd();
            }
        }

        @Override
        public void onError() {
        }
    };
    /**
     * Null until show(); it then receives message 2 on unlock, 3 after back or home, and 4 after
     * an ad click.
     */
    public Handler handler = null;
    public RelativeLayout topAdLayout;
    public Context context;
    Intent resultIntent;
    haibison.android.lockpattern.a.c_2 patternProvider;
    /**
     * Overwritten with the stored passcode on every check, so the constructor argument is only the
     * starting value.
     */
    char[] passcode;
    private int minLength;
    int maxAttempts;
    private boolean captchaEnabled;
    private int maxLength;
    private boolean stealthMode;
    /**
     * Selects the prompt text: 1 clears it, any other value shows the draw-pattern prompt; the
     * constructor sets 0.
     */
    private int state;
    private haibison.android.lockpattern.a.e_2<Void, Void, Object> patternTask;
    private LinearLayout appInfoLayout;
    private CircleImageView topAdImage;

    private LinearLayout bottomBackLayout;
    private RelativeLayout patternLayout;
    private LinearLayout appLauncherLayout;
    private LinearLayout toolbarLayout;
    public ImageView toolbarIcon;
    public TextView toolbarName;
    private LinearLayout eggContainer;
    private AudiBlV balloonView;
    private View progressBar;
    private LayoutInflater inflater;
    private LinearLayout createStepLayout;
    private ImageView stepNumber;
    /**
     * Starts empty and is filled once, from the first ad response whose first item has text;
     * logClick receives it with each ad click.
     */
    public String adId = "";
    TextView errorText;

    /**
     * Fills the settings fields from context, optionally loads a custom pattern provider by class
     * name, then builds window parameters and the view tree for unlock mode.
     */
    public LockPatternOverlay(Context context2, WindowManager windowManager2, char[] passcode2) {
        List<LockPatternView.Cell> list = null;
        this.context = context2;
        this.windowManager = windowManager2;
        this.overlayShown = false;
        this.passcode = passcode2;
        this.minLength = haibison.android.lockpattern.a.a_2.a_3.b(context2);
        this.maxAttempts = haibison.android.lockpattern.a.a_2.a_3.c(context2);
        this.captchaEnabled = haibison.android.lockpattern.a.a_2.b_2.a(context2);
        this.maxLength = haibison.android.lockpattern.a.a_2.a_3.d(context2);
        this.stealthMode = haibison.android.lockpattern.a.a_2.a_3.a(context2);
        char[] patternProviderClassName = haibison.android.lockpattern.a.a_2.b_2.c(context2);
        if (patternProviderClassName != null) {
            try {
                // The class is loaded without running its static initialisers and created through
                // its no-argument constructor; any failure, including a class of the wrong type,
                // is rethrown as d_2.
                this.patternProvider = (haibison.android.lockpattern.a.c_2) Class.forName(new String(patternProviderClassName), false, context2.getClassLoader()).newInstance();
            } catch (Throwable e) {
                throw new haibison.android.lockpattern.a.d_2();
            }
        }
        this.resultIntent = new Intent();
        this.overlayLayout = null;

        DisplayMetrics metrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(metrics);
        this.layoutParams = new WindowManager.LayoutParams();
        // Window type is TYPE_APPLICATION_OVERLAY from Oreo on, where toast windows time out,
        // TYPE_TOAST from KitKat on and TYPE_SYSTEM_ALERT below it.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Without FLAG_NOT_FOCUSABLE the window can take key focus, which lets dispatchKeyEvent
        // below see back and home.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        this.inflater = LayoutInflater.from(context2);
        View view = inflater.inflate(R.layout.activity_lock_pattern, null, false);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves the key event unconsumed for other handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                    dismiss();
                }
                return false;
            }
        });

        CharSequence oldInfoText = null;
        LockPatternView.b_2 oldDispMode = null;

        if (infoText != null) {
            oldInfoText = infoText.getText();
        }
        if (patternView != null) {
            oldDispMode = patternView.getDisplayMode();
        }
        if (patternView != null) {
            list = patternView.getPattern();
        }

        state = 0;

        infoText = (TextView) view.findViewById(R.id.alp_42447968_textview_info);
        patternView = (LockPatternView) view.findViewById(R.id.alp_42447968_view_lock_pattern);
        bottomBackLayout = view.findViewById(R.id.bottom_back);
        patternLayout = view.findViewById(R.id.pattern_view_layout);
        errorText = (TextView) view.findViewById(R.id.error_text);
        patternView.a = AppUtils.isHideTrackEnabled(context2);
        appLauncherLayout = (LinearLayout) view.findViewById(R.id.pattern_app_launcher_layout);
        appInfoLayout = (LinearLayout) view.findViewById(R.id.pattern_app_info_layout);
        appIcon = (ImageView) view.findViewById(R.id.pattern_app_icon);
        appName = (TextView) view.findViewById(R.id.pattern_app_name);
        bannerContainer = (LinearLayout) view.findViewById(R.id.banner_container);
        topAdLayout = (RelativeLayout) view.findViewById(R.id.top_ad_layout);
        topAdImage = view.findViewById(R.id.top_ad_img);
        toolbarLayout = (LinearLayout) view.findViewById(R.id.toolbar_layout);
        toolbarIcon = (ImageView) view.findViewById(R.id.toolbar_app_icon);
        toolbarName = (TextView) view.findViewById(R.id.toolbar_app_name);
        eggContainer = (LinearLayout) view.findViewById(R.id.egg_container);
        balloonView = (AudiBlV) view.findViewById(R.id.balloon_view);
        progressBar = view.findViewById(R.id.alp_42447968_view_group_progress_bar);
        createStepLayout = (LinearLayout) view.findViewById(R.id.create_step_layout);
        stepNumber = (ImageView) view.findViewById(R.id.step_number);
        DisplayMetrics dm = context2.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams patternViewLayoutParams = patternView.getLayoutParams();
        // The pattern view is a square two-thirds of the screen width; for example, a screen 1080
        // px wide gives 720 x 720.
        patternViewLayoutParams.width = dm.widthPixels * 2 / 3;
        patternViewLayoutParams.height = patternViewLayoutParams.width;
        patternView.setLayoutParams(patternViewLayoutParams);
        // Large and extra-large screens replace that size with a fixed dimension resource.
        switch (context2.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                final int patternViewSize = context2.getResources().getDimensionPixelSize(R.dimen.alp_42447968_lockpatternview_size);
                patternViewLayoutParams = patternView.getLayoutParams();
                patternViewLayoutParams.width = patternViewSize;
                patternViewLayoutParams.height = patternViewSize;
                patternView.setLayoutParams(patternViewLayoutParams);
                break;
        }
        // set initial interaction listeners
        boolean tactileFeedbackEnabled = false;
        try {
            // Haptic feedback follows the system setting and defaults to 0 (off); any error
            // reading it also leaves it off.
            tactileFeedbackEnabled = android.provider.Settings.System.getInt(
                    context2.getContentResolver(), android.provider.Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        patternView.setTactileFeedbackEnabled(tactileFeedbackEnabled);
        patternView.setInStealthMode(stealthMode);
        patternView.setOnPatternListener(patternListener);
        if (list != null && oldDispMode != null) {
            patternView.a(oldDispMode, list);
        }
        if (TextUtils.isEmpty(oldInfoText)) {
            if (state == 1)
                infoText.setText("");
            else
                infoText.setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);
        } else {
            infoText.setText(oldInfoText);
        }

        overlayLayout = new RelativeLayout(context2) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                final int keyCode = event.getKeyCode();
                boolean result = false;
                // Back and home are consumed here and return true, so they never reach the child
                // views: the guarded package is killed, the home screen is started, the window is
                // dismissed and message 3 follows after 500 ms.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                    HashSet<String> packages = new HashSet<>();
                    packages.add(packageName);
                    MemoryUtils.killPackages(context, packages);
                    Intent homeIntent = new Intent();
                    homeIntent.setAction(Intent.ACTION_MAIN);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    context.startActivity(homeIntent);
                    dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(3, 500);
                    }
                    result = true;
                } else {
                    result = super.dispatchKeyEvent(event);
                }
                return result;
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                return super.onKeyDown(keyCode, event);
            }
        };
        // A default WindowManager.LayoutParams has MATCH_PARENT width and height, so the inflated
        // view fills the overlay.
        overlayLayout.addView(view, new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height));

        // Hides the pattern-creation steps and shows the launcher bar and toolbar, which puts the
        // layout in unlock mode.
        createStepLayout.setVisibility(View.GONE);
        appLauncherLayout.setVisibility(View.VISIBLE);
        toolbarLayout.setVisibility(View.VISIBLE);
        patternLayout.setBackgroundResource(R.color.theme_color_primary);

        Drawable appIcon = AppUtils.getAppIcon(context2, packageName);
        if (appIcon != null) {
            toolbarIcon.setImageDrawable(appIcon);
        }
        toolbarName.setText(com.ralrobex.phone.boost.android.battery.security.common.AppUtils.getAppLabel(context2, packageName));

        // The back bar does the same as back or home in dispatchKeyEvent: kill the guarded
        // package, go home, dismiss, then send message 3 after 500 ms.
        bottomBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashSet<String> packages = new HashSet<>();
                packages.add(packageName);
                MemoryUtils.killPackages(context, packages);
                Intent homeIntent = new Intent();
                homeIntent.setAction(Intent.ACTION_MAIN);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                context.startActivity(homeIntent);
                dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(3, 500);
                }
            }
        });

        if (packageName != null && !TextUtils.isEmpty(packageName)) {
            infoText.setVisibility(View.GONE);
            if (appIcon != null) {
                this.appIcon.setImageDrawable(appIcon);
            } else {
                this.appIcon.setImageResource(R.drawable.icon_app);
            }
            this.appName.setText(com.ralrobex.phone.boost.android.battery.security.common.AppUtils.getAppLabel(context2, packageName));
        } else {
            infoText.setVisibility(View.VISIBLE);
        }
    }

    /** The app the overlay guards: its icon and label replace the generic prompt. */
    public final void setLockedApp(String pkg) {
        packageName = pkg;
        Drawable icon = AppUtils.getAppIcon(context, pkg);
        if (icon != null) {
            toolbarIcon.setImageDrawable(icon);
            appIcon.setImageDrawable(icon);
        } else {
            // With no icon, the main icon falls back to icon_app while the toolbar keeps whatever
            // drawable it already had.
            appIcon.setImageResource(R.drawable.icon_app);
        }
        CharSequence label = com.ralrobex.phone.boost.android.battery.security.common.AppUtils.getAppLabel(context, pkg);
        toolbarName.setText(label);
        appName.setText(label);
        // The generic prompt shows only when no package is given.
        infoText.setVisibility(TextUtils.isEmpty(pkg) ? View.VISIBLE : View.GONE);
    }

    /** Adds the window once; messages about the unlock go to handler. */
    public final void show(Handler handler) {
        this.handler = handler;
        // A second call while shown only replaces handler; the ad listener is registered once per
        // shown period and dismiss removes it.
        if (!overlayShown) {
            windowManager.addView(overlayLayout, layoutParams);
            overlayShown = true;
            adLoader = AdCache.getInstance(context);
            // Slot 16 must match the slot used by removeListener in dismiss and by logClick.
            adLoader.addListener(16, adListener);
        }
    }

    /**
     * Takes one native ad from the cached source per call, shows its icon in the top ad area and
     * binds that area for ad interaction. adSource must be a FacebookAd or the cast throws; a null
     * poll leaves the area unchanged.
     */
    public final void loadAd() {
        if (this.adSource != null) {
            FacebookAd facebookAd = (FacebookAd) adSource;
            NativeAd ad = facebookAd.pollAd();
            this.nativeAd = ad;
            if (ad != null) {
                if (ad.getAdIcon() != null) {
                    // Picasso loads the icon URL into topAdImage asynchronously; the layout
                    // becomes visible even when the ad has no icon.
                    Picasso.with(this.context).load(this.nativeAd.getAdIcon().getUrl()).into(this.topAdImage, null);
                }
                topAdLayout.setVisibility(View.VISIBLE);
                // Clears any view registration this ad holds before binding it to topAdLayout.
                nativeAd.unregisterView();
                nativeAd.registerViewForInteraction(topAdLayout);
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // On finger up, the guarded package is killed and the click is logged
                        // under slot 16 with adId. Message 4 and dismiss follow 500 ms later, and
                        // returning false lets the SDK's own touch handling run.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            HashSet<String> packages = new HashSet<>();
                            packages.add(packageName);
                            MemoryUtils.killPackages(context, packages);
                            AdLogger.logClick(context, nativeAd, 16, 1, adId);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(4);
                                    dismiss();
                                }
                            }, 500);
                        }
                        return false;
                    }
                });
            }
        }
    }

    private EggAdView.EggListener eggListener= new EggAdView.EggListener() {
        @Override
        public void onEggClicked() {
            // Records an appslocker/egg behaviour event on each egg click; shouldHideEgg always
            // answers false.
            BehaviorTracker.recordBehavior(context, "appslocker", "egg");
        }

        @Override
        public void onEggDismissed() {

        }

        @Override
        public boolean shouldHideEgg() {
            return false;
        }
    };

    private final LockPatternView.c_2 patternListener = new LockPatternView.c_2() {

        @Override
        public void a() {
            // Cancels a pending reset, then restores Correct mode and the prompt; b() below does
            // the same.
            patternView.removeCallbacks(resetRunnable);
            patternView.setDisplayMode(LockPatternView.b_2.Correct);
            if (state == 1)
                infoText.setText("");
            else
                infoText.setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);
        }

        @Override
        public void b() {
            patternView.removeCallbacks(resetRunnable);
            patternView.setDisplayMode(LockPatternView.b_2.Correct);
            if (state == 1)
                infoText.setText("");
            else
                infoText.setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);
        }

        @Override
        public void a(List<LockPatternView.Cell> pattern) {
            if (pattern != null) {
                // The check runs on a background task tied to progressBar; the result is a Boolean
                // that onPostExecute unboxes.
                patternTask = new haibison.android.lockpattern.a.e_2<Void, Void, Object>(progressBar) {
                    @Override
                    protected Object doInBackground(Void... params) {
                        // The stored passcode is reloaded on every attempt, and a null passcode
                        // makes the result false whatever was drawn.
                        passcode = haibison.android.lockpattern.a.a_2.b_2.b(context);
                        // With a pattern provider, the drawn cells are compared with
                        // patternProvider.b(); otherwise the pattern is encoded to characters with
                        // a_2.b and compared with the stored passcode character by character.
                        return passcode != null && (patternProvider != null ?
                                pattern.equals(patternProvider.b()) :
                                Arrays.equals(passcode, haibison.android.lockpattern.widget.a_2.b(pattern).toCharArray()));
                    }

                    @Override
                    protected void onPostExecute(Object match) {
                        super.onPostExecute(match);

                        if ((Boolean) match) {
                            CharBuffer buf = new CharBuffer();
                            // The attempt count is failures plus this success; for example, two
                            // wrong patterns then a right one gives 3.
                            buf.length = failedAttempts + 1;
                            // The window is removed before message 2 (carrying packageName) is
                            // sent and the event is posted.
                            dismiss();
                            Message message = Message.obtain();
                            message.obj = packageName;
                            message.what = 2;
                            handler.sendMessage(message);
                            EventBus.getDefault().post(new AppLabelWrapper(buf, packageName));
                        } else {
                            failedAttempts++;
                            // The running failure count is also written to resultIntent under
                            // RETRY_COUNT.
                            resultIntent.putExtra(RETRY_COUNT, failedAttempts);
                            AppUtils.vibrateView(patternView);
                            errorText.setText(context.getString(R.string.app_lock_error));

                            // The error text slides down over 500 ms, becomes visible when the
                            // animation starts and is hidden 1 s after it ends.
                            com.raltaria.core.AnimationComposer.Builder builder = com.raltaria.core.AnimationComposer.with(com.raltaria.core.YoYoEffect.SlideInDown);
                            builder.duration = 500L;
                            builder.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(com.nineoldandroids.animation.Animator animator2) {

                                }

                                @Override
                                public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator2) {
                                }

                                @Override
                                public void onAnimationStart(com.nineoldandroids.animation.Animator animator2) {
                                    errorText.setVisibility(View.VISIBLE);

                                }

                                @Override
                                public void onAnimationEnd(com.nineoldandroids.animation.Animator animator2) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            errorText.setVisibility(View.GONE);
                                        }
                                    }, 1000);
                                }
                            }).playOn(errorText);

                            // Below maxAttempts the pattern is shown as wrong and reset after 1 s;
                            // for example, with maxAttempts 5, failures 1 to 4 reset, while the
                            // fifth and later failures leave the pattern on screen with no reset
                            // scheduled.
                            if (failedAttempts < maxAttempts) {
                                patternView.setDisplayMode(LockPatternView.b_2.Wrong);
                                infoText.setText(R.string.alp_42447968_msg_try_again);
                                patternView.postDelayed(resetRunnable, 1000);
                            }
                        }
                    }
                };
                patternTask.execute();
            }
        }
    };

    /**
     * Calls patternView.a() and then patternListener.b() to restore Correct mode and the prompt.
     * a() and b() remove it first, so a new drawing cancels any reset still pending.
     */
    final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.a();
            patternListener.b();
        }
    };

    /**
     * Everything runs in one try block, so an exception in an earlier step skips the later ones
     * and is only printed; overlayShown turns false only after removeView succeeds.
     */
    public final void dismiss() {
        try {
            if (this.overlayShown) {
                windowManager.removeView(overlayLayout);
                this.overlayShown = false;
            }
            if (this.patternTask != null) {
                // Cancelling with interrupt set stops the result from reaching onPostExecute.
                patternTask.cancel(true);
            }
            if (this.adLoader != null) {
                this.adLoader.removeListener(16, this.adListener);
            }
            if (this.adView != null) {
                this.adView.destroy();
            }
            if (this.bannerContainer != null) {
                this.bannerContainer.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private NativeAd nativeAd;

    /**
     * Intent extra keys are namespaced by CarrotPt's fully qualified class name, so RETRY_COUNT is
     * that name followed by .RETRY_COUNT.
     */
    private static final String PACKAGE_PREFIX = CarrotPt.class.getName();

    public static final String CREATE_PATTERN = PACKAGE_PREFIX + ".CREATE_PATTERN";
    public static final String COMPARE_PATTERN = PACKAGE_PREFIX + ".COMPARE_PATTERN";
    public static final String VERIFY_CAPTCHA = PACKAGE_PREFIX + ".VERIFY_CAPTCHA";
    public static final String RETRY_COUNT = PACKAGE_PREFIX + ".RETRY_COUNT";
    public static final String THEME = PACKAGE_PREFIX + ".THEME";
    public static final String PATTERN = PACKAGE_PREFIX + ".PATTERN";
    public static final String RESULT_RECEIVER = PACKAGE_PREFIX + ".RESULT_RECEIVER";
    public static final String PENDING_INTENT_OK = PACKAGE_PREFIX + ".PENDING_INTENT_OK";
    public static final String PENDING_INTENT_CANCELLED = PACKAGE_PREFIX + ".PENDING_INTENT_CANCELLED";

    public static final String PENDING_INTENT_FORGOT_PATTERN = PACKAGE_PREFIX + ".PENDING_INTENT_FORGOT_PATTERN";
    public static final String LOCK_PKG_NAME = PACKAGE_PREFIX + ".LOCK_PKG_NAME";
}
