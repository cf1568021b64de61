/*
 * Shows stored notifications in a list, lets the user dismiss them one at a time by tapping or
 * swiping, and runs a vacuum-style cleaning animation when the clean button is pressed. On create
 * the screen registers with EventBus, wires the list, measures the vacuum and particle views after
 * their first layout, and starts LoadNotificationsTask, which fills the adapter and may request a
 * native ad; when that ad loads, an ad row is put at the top of the list. The flags loading and
 * animating and the counter notificationCount are shared by the task, the click handlers and the
 * adapter, and loading blocks reloads and row taps while a clean runs. A clean wipes the
 * notification cache and repository, animates the visible rows into the vacuum, then fades out,
 * opens the result screen and finishes.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.AggregationNotifier;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.NotificationEntry;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.NotificationMonitorService;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.NotificationRepository;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.NotificationUpdateEvent;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.NotificationUtils;
import com.ralrobex.phone.boost.android.battery.security.traffic.YuTongRCPV;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;
import com.squareup.picasso.Picasso;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.cache.AbstractAd;
import com.fw.basemodules.ad.cache.AdCache;
import com.fw.basemodules.ad.cache.CacheListener;
import com.fw.basemodules.ad.cache.FacebookAd;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.ad.log.AdLogger;
import com.fw.basemodules.ad.response.AdResponse;
import com.fw.basemodules.utils.OmAsyncTask;

import com.fw.swipy.touch.ItemTouchAdapter;
import com.fw.swipy.touch.ItemTouchViewHolder;
import com.fw.swipy.touch.SwipeTouchCallback;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class Tiger extends BaseActivity {
    /**
     * These three layouts are switched by the load task: progressLayout while loading, then either
     * listLayout or emptyLayout.
     */
    private View listLayout;
    private View progressLayout;
    private View emptyLayout;
    private Toolbar toolbar;
    /**
     * True when the intent extra or the first-run preference says so; it adds the guide row and
     * stops ads from being requested for that load.
     */
    private boolean firstTimeUse = false;
    /**
     * Views handed to registerViewForInteraction; each ad bind empties the list and refills it
     * with only the current holder's action view.
     */
    private List<View> adViews = new ArrayList<>();
    /**
     * Set only by loadAds, so onDestroy releases the ad slot only if a fetch was made.
     */
    private AdCache adManager;

    /**
     * Both fade animators are kept in fields so onDestroy can strip their listeners and cancel
     * them.
     */
    ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;

    /**
     * Set by adListener.onAdLoaded; the ad row binding reads nativeAd with no null check, which
     * relies on the ad row being added only after a non-null ad arrives.
     */
    NativeAd nativeAd;
    String adId;
    /**
     * Its scrollEnabled flag is switched off when a clean starts, so the visible rows stay fixed
     * while they are animated.
     */
    ToggleScrollLayoutManager layoutManager;
    RecyclerView notificationList;
    NotificationAdapter adapter;
    /**
     * True from the clean click until the next onPostExecute; it blocks a second clean, row-tap
     * dismissals and event-driven reloads.
     */
    boolean loading;
    ImageView vacuumImage;
    ImageView vacuumHandlerImage;
    YuTongRCPV particlesView;
    /**
     * Measured once by a layout listener; it stays 0 until the particle view has been laid out.
     */
    int particlesHeight;
    AnimatorSet vacuumAnimatorSet;
    ItemTouchHelper itemTouchHelper;
    /**
     * One AnimationSet per visible row that is animated; the last one added carries the listener
     * that finishes the clean.
     */
    List<AnimationSet> itemAnimations;
    ValueAnimator particleAnimator;
    private View cleanButton;
    View cleanButtonLayout;
    View animationLayout;
    /**
     * The particle target point: the horizontal middle of the vacuum image, and a fixed 100 pixels
     * below its top edge.
     */
    int vacuumCenterX;
    int vacuumCenterY;
    /**
     * Stops the delayed item-animation runnable from doing its work twice; the load task resets
     * it.
     */
    boolean animating;
    /**
     * Number of rows from the last load, the guide row included and the ad row not included; taps
     * and swipes lower it.
     */
    int notificationCount;

    /**
     * Of the four callbacks, only onAdLoaded does anything.
     */
    CacheListener adListener = new CacheListener() {
        @Override
        public void onAdResponse(AdResponse response) {
        }

        @Override
        public void onAdLoaded(AbstractAd abstractAd) {
            // Only a FacebookAd result is handled by this cast; if pollAd gives null, no ad row is
            // added.
            nativeAd = ((FacebookAd) abstractAd).pollAd();
            adId = abstractAd.getAdUnitId();
            if (nativeAd != null) {
                // 添加广告条目
                adapter.addAdItem();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAdUpdated(AbstractAd abstractAd) {

        }

        @Override
        public void onAdFailed() {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to NotificationUpdateEvent for onEventMainThread; the subscription is dropped
        // at the end of onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_notifications_clean);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.notification_cleaner));

        // Example: on a first launch without the extra, the preference default gives true, then
        // false is written, so the next launch reads false unless the extra is set again.
        firstTimeUse = getIntent().getBooleanExtra("first_time_use_notification_clean", false);
        if (!firstTimeUse) {
            firstTimeUse = getSharedPreferences("CleanMyPhone", MODE_PRIVATE).
                    getBoolean("first_time_use_notification_clean", true);
        }
        if (firstTimeUse) {
            getSharedPreferences("CleanMyPhone", MODE_PRIVATE).edit().
                    putBoolean("first_time_use_notification_clean", false).apply();
        }

        notificationList = (RecyclerView) findViewById(R.id.notifications_list);
        layoutManager = new ToggleScrollLayoutManager(this);
        notificationList.setLayoutManager(layoutManager);
        adapter = new NotificationAdapter();
        notificationList.setAdapter(adapter);

        cleanButtonLayout = findViewById(R.id.clean_btn_layout);
        cleanButton = findViewById(R.id.clean_btn);
        listLayout = findViewById(R.id.list_layout);
        progressLayout = findViewById(R.id.progress_layout);
        emptyLayout = findViewById(R.id.empty_layout);
        animationLayout = findViewById(R.id.animation_layout);
        vacuumImage = (ImageView) findViewById(R.id.vacuum_img);
        vacuumHandlerImage = (ImageView) findViewById(R.id.vacuum_handler_img);
        particlesView = (YuTongRCPV) findViewById(R.id.particles_view);

        // The listener removes itself after the first layout, so the centre is computed once;
        // older platforms need the removeGlobalOnLayoutListener name.
        vacuumImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                vacuumCenterX = (vacuumImage.getLeft() + vacuumImage.getRight()) / 2;
                vacuumCenterY = vacuumImage.getTop() + 100;
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    vacuumImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    vacuumImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // The same one-shot pattern records the particle area's height for the particle setup.
        particlesView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                particlesHeight = particlesView.getHeight();
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    particlesView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    particlesView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // attach the touch helper that dismisses list items
        SwipeTouchCallback callback = new SwipeTouchCallback(adapter);
        // SwipeTouchCallback passes swipes on to adapter.onItemDismiss; the clean click detaches
        // this helper so rows can't be swiped during the animation.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(notificationList);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击清理按钮
                if (!loading) {
                    // Hiding the button, setting loading, detaching swipes and turning off
                    // scrolling freeze the list, so the visible positions the item animation reads
                    // later are still valid.
                    cleanButtonLayout.setVisibility(View.GONE);
                    loading = true;
                    itemTouchHelper.attachToRecyclerView(null);
                    layoutManager.scrollEnabled = false;

                    // Eleven keyframes spread over 500 ms give 50 ms steps: X swings out to -40,
                    // back through 0 to +40, and returns to 0, repeating without end.
                    ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(vacuumImage, "translationX", 0, -25, -40, -25, -20, 0, 20, 25, 40, 25, 0);
                    objectAnimatorX.setRepeatCount(ObjectAnimator.INFINITE);
                    // Y lifts to -25 twice per cycle and rests at 0 in the middle, so the vacuum
                    // bobs in time with its sideways swing.
                    ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(vacuumImage, "translationY", 0, -12, -25, -12, 0, 0, 0, -12, -25, -12, 0);
                    objectAnimatorY.setRepeatCount(ObjectAnimator.INFINITE);

                    // The handle follows the same sideways path but has no vertical motion.
                    ObjectAnimator vacuumHandlerAnimatorX = ObjectAnimator.ofFloat(vacuumHandlerImage, "translationX", 0, -25, -40, -25, -20, 0, 20, 25, 40, 25, 0);
                    vacuumHandlerAnimatorX.setRepeatCount(ObjectAnimator.INFINITE);

                    vacuumAnimatorSet = new AnimatorSet();
                    vacuumAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(vacuumHandlerAnimatorX);
                    // The set's 500 ms duration applies to each child animator; after the 200 ms
                    // start delay, onAnimationStart shows the animation layout and fades it from
                    // 0.2 to 1 over 400 ms.
                    vacuumAnimatorSet.setDuration(500);
                    vacuumAnimatorSet.setStartDelay(200);
                    vacuumAnimatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            animationLayout.setVisibility(View.VISIBLE);
                            fadeInAnimator = ObjectAnimator.ofFloat(animationLayout, "alpha", 0.2f, 1f).setDuration(400);
                            fadeInAnimator.start();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    vacuumAnimatorSet.start();

                    // Particles start 400 ms after the click, by which time the layout listeners
                    // have filled in vacuumCenterX, vacuumCenterY and particlesHeight.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 设置吸尘（粒子）动画
                            if (particleAnimator != null) {
                                // A particle animator left from earlier is cancelled first, so
                                // only one animator drives the particle view.
                                particleAnimator.cancel();
                                particleAnimator = null;
                            }
                            particlesView.centerX = vacuumCenterX;
                            particlesView.centerY = vacuumCenterY;
                            particlesView.areaHeight = particlesHeight;
                            particlesView.setColor(getResources().getColor(R.color.particle_color));
                            particlesView.setParticlesCount(30);
                            particlesView.setMinStep(16);
                            particlesView.setStartAlpha(200);
                            particlesView.setOutStartRange(particlesHeight / 2);
                            particlesView.setInOutStartRange(particlesHeight / 2);
                            // With an alpha step of 0 and an angle step of 0, the repeat handler
                            // below keeps each particle's alpha and angle fixed, so particles move
                            // straight toward the centre.
                            particlesView.setAlphaStep(0);
                            particlesView.setAngleStep(0.0);
                            particlesView.setParticleRadiusSingle(2);
                            // Particles are added until the set reaches particlesCount; a null
                            // from createParticle, or a particle the set already holds, does not
                            // count and the loop tries again.
                            particlesView.particles = new HashSet<>(particlesView.particlesCount);
                            while (particlesView.particles.size() < particlesView.particlesCount) {
                                YuTongRCPV.Particle particle = particlesView.createParticle();
                                if (particle != null) {
                                    particlesView.particles.add(particle);
                                }
                            }

                            // The 0-to-1 values are never read; the 6 ms infinitely repeating
                            // animator is used only as a tick, and each repeat moves every
                            // particle one step.
                            particleAnimator = ValueAnimator.ofInt(0, 1);
                            particleAnimator.setRepeatCount(ValueAnimator.INFINITE);
                            particleAnimator.setDuration(6);
                            particleAnimator.setInterpolator(new LinearInterpolator());
                            particleAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    particlesView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                    // move every particle towards the center; particles that arrived are replaced by new ones
                                    YuTongRCPV view = particlesView;
                                    // removedCount counts the particles that reached the centre on
                                    // this tick, so the same number can be created after the loop.
                                    view.removedCount = 0;
                                    Iterator<YuTongRCPV.Particle> iterator = view.particles.iterator();
                                    while (iterator.hasNext()) {
                                        YuTongRCPV.Particle particle = iterator.next();
                                        // Example: a particle at distance 40 with step 16 moves to
                                        // 24, then 8, and on the third tick reaches -8 and is
                                        // removed.
                                        int distance = particle.distance - particle.step;
                                        int alpha = particle.alpha - view.alphaStep;
                                        double angle = particle.angle;
                                        if (distance <= 0) {
                                            iterator.remove();
                                            view.removedCount++;
                                            continue;
                                        }
                                        double newAngle;
                                        int x;
                                        int y;
                                        // The quadrant sets the signs: right quadrants add the
                                        // cosine term and left ones subtract it; top quadrants
                                        // subtract the sine term because screen y grows downward,
                                        // and bottom ones add it.
                                        if (particle.quadrant == YuTongRCPV.Particle.Quadrant.TOP_RIGHT) {
                                            newAngle = angle + view.angleStep;
                                            x = (int) (view.centerX + Math.cos(newAngle) * distance);
                                            y = (int) (view.centerY - Math.sin(newAngle) * distance);
                                        } else if (particle.quadrant == YuTongRCPV.Particle.Quadrant.TOP_LEFT) {
                                            newAngle = angle + view.angleStep;
                                            x = (int) (view.centerX - Math.cos(newAngle) * distance);
                                            y = (int) (view.centerY - Math.sin(newAngle) * distance);
                                        } else if (particle.quadrant == YuTongRCPV.Particle.Quadrant.BOTTOM_LEFT) {
                                            newAngle = angle + view.angleStep;
                                            x = (int) (view.centerX - Math.cos(newAngle) * distance);
                                            y = (int) (view.centerY + Math.sin(newAngle) * distance);
                                        } else {
                                            newAngle = angle + view.angleStep;
                                            x = (int) (view.centerX + Math.cos(newAngle) * distance);
                                            y = (int) (view.centerY + Math.sin(newAngle) * distance);
                                        }
                                        particle.x = x;
                                        particle.y = y;
                                        particle.distance = distance;
                                        particle.alpha = alpha;
                                        particle.angle = newAngle;
                                    }
                                    // Replacements are created until every removed particle is
                                    // replaced, keeping the count steady; a null from
                                    // createParticle is simply retried.
                                    while (view.removedCount > 0) {
                                        YuTongRCPV.Particle particle = view.createParticle();
                                        if (particle != null) {
                                            view.particles.add(particle);
                                            view.removedCount--;
                                        }
                                    }
                                    // postInvalidate asks the particle view to redraw with the
                                    // updated positions.
                                    view.postInvalidate();
                                }
                            });
                            particleAnimator.start();
                        }
                    }, 400);

                    new AdLoader(Tiger.this, 1).load();
                    // 清理通知
                    if (NotificationMonitorService.notificationCache != null) {
                        NotificationMonitorService.notificationCache.clear();
                    }
                    NotificationRepository.deleteAllNotifications(Tiger.this);
                    // The aggregated notification is shown again after the repository is emptied.
                    AggregationNotifier.showAggregatedNotification(Tiger.this);
                    // Row animations start 3 seconds after the click, while the vacuum and
                    // particles are already running.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 设置吸尘动画
                                    if (!animating) {
                                        animating = true;
                                        itemAnimations = new ArrayList<>();
                                        // Worked example with rows 0 to 4 visible, looping from 4
                                        // down to 0: row 4 starts at 0 ms and row 3 at 150 ms,
                                        // each lasting 150 ms; row 2 starts at 300 ms, row 1 at
                                        // 450+150=600 ms and row 0 at 600+300=900 ms, each lasting
                                        // 300 ms. Row 0 is added last and ends last, at 1200 ms.
                                        int firstVisibleItem = ((LinearLayoutManager) notificationList.getLayoutManager()).findFirstVisibleItemPosition();
                                        int lastVisibleItem = ((LinearLayoutManager) notificationList.getLayoutManager()).findLastVisibleItemPosition();
                                        for (int i = lastVisibleItem; i >= firstVisibleItem; i--) {
                                            // child views are indexed from the first visible item, not by adapter position
                                            View targetView = notificationList.getChildAt(i - firstVisibleItem);
                                            if (targetView != null) {
                                                int viewCenterY = (targetView.getTop() + targetView.getBottom()) / 2;
                                                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                                // The row shrinks to nothing around its own centre
                                                // while moving vertically by the gap between its
                                                // centre and vacuumCenterY; X does not change.
                                                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, vacuumCenterY - viewCenterY);
                                                AnimationSet animationSet = new AnimationSet(true);
                                                animationSet.addAnimation(scaleAnimation);
                                                animationSet.addAnimation(translateAnimation);
                                                animationSet.setDuration(i - firstVisibleItem < 3 ? 300 : 150);
                                                // fillAfter keeps each row at its end state, so
                                                // shrunken rows stay hidden until the adapter is
                                                // cleared.
                                                animationSet.setFillAfter(true);
                                                int startOffset = (lastVisibleItem - i) * 150;
                                                // When only one row is visible, first equals last,
                                                // so it gets no extra delay and starts at 0 ms.
                                                if (i == firstVisibleItem && i != lastVisibleItem) {
                                                    startOffset += 300;
                                                } else if (i - firstVisibleItem == 1) {
                                                    startOffset += 150;
                                                }
                                                animationSet.setStartOffset(startOffset);
                                                itemAnimations.add(animationSet);
                                                targetView.startAnimation(animationSet);
                                            }
                                        }
                                        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                // Runs when the last-added row animation ends: the
                                                // list is emptied, then the fade-out opens the
                                                // result screen.
                                                adapter.clear();
                                                adapter.notifyDataSetChanged();
                                                fadeOutAnimationLayout();
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        };
                                        // If no row view was found, the same finishing steps run
                                        // at once instead of waiting for an animation.
                                        int size = itemAnimations.size();
                                        if (size > 0) {
                                            itemAnimations.get(size - 1).setAnimationListener(animationListener);
                                        } else {
                                            adapter.clear();
                                            adapter.notifyDataSetChanged();
                                            fadeOutAnimationLayout();
                                        }
                                    }
                                }
                            });
                        }
                    }, 3000);
                }
            }
        });

        loadNotifications();
    }

    private void loadNotifications() {
        // Each load uses a new task instance; loads come from onCreate and from update events that
        // arrive while no clean is running.
        LoadNotificationsTask task = new LoadNotificationsTask();
        task.execute(new Void[0]);
    }

    final class LoadNotificationsTask extends OmAsyncTask {
        LoadNotificationsTask() {
        }

        @Override
        protected void onPreExecute() {
            // The progress layout stays on screen until onPostExecute hides it.
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The list built here is cast back to List<NotificationEntry> in onPostExecute.
            return buildNotificationList();
        }

        @Override
        protected void onPostExecute(Object o) {
            List<NotificationEntry> notificationEntries = (List<NotificationEntry>) o;
            // A null result counts as 0 and shows the empty layout; the guide row alone counts as
            // 1 and shows the list.
            notificationCount = notificationEntries == null ? 0 : notificationEntries.size();
            progressLayout.setVisibility(View.GONE);
            if (notificationCount == 0) {
                listLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                listLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                adapter.setItems(notificationEntries);
                adapter.notifyDataSetChanged();
            }
            // Resetting both flags here makes rows tappable again after a reload and lets a later
            // clean run its row animation.
            loading = false;
            animating = false;
        }

        private List<NotificationEntry> buildNotificationList() {
            List<NotificationEntry> result = new ArrayList<>();
            // The guide row goes first with the current time, so it sits at index 0 ahead of the
            // stored notifications.
            if (firstTimeUse) {
                NotificationEntry guideEntry = new NotificationEntry();
                guideEntry.key = NotificationAdapter.SSSS_GUIDE_ITEM_KEY;
                guideEntry.postTime = System.currentTimeMillis();
                result.add(guideEntry);
            }
            // Any query failure is ignored, leaving only the guide row, or nothing.
            try {
                List<NotificationEntry> entries = NotificationRepository.queryNotifications(Tiger.this);
                if (entries != null) {
                    result.addAll(entries);
                }
            } catch (Exception e) {
            }
            // Ads are requested only when there is something to show and this is not a first-time
            // run.
            if (result.size() > 0 && !firstTimeUse) {
                loadAds();
            }
            return result;
        }
    }

    private void loadAds() {
        adManager = AdCache.getInstance(this);
        // Slot 19 is used for the listener, the fetch, the shown-ad logging and the release in
        // onDestroy.
        adManager.addListener(19, adListener);
        adManager.fetchAds(19);
    }

    /**
     * canScrollVertically returns false while scrollEnabled is false, which freezes the list
     * during a clean.
     */
    final class ToggleScrollLayoutManager extends LinearLayoutManager {
        boolean scrollEnabled = true;

        public ToggleScrollLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }

    /**
     * Holds the views of one row; while a row is selected for a swipe it gets the pressed
     * background, and onItemClear puts back the normal one.
     */
    static final class NotificationViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        View blankView;
        View contentLayout;
        TextView titleView;
        TextView subtitleView;
        TextView timeView;
        ImageView appIconView;
        TextView adActionView;
        View guideIconLayout;
        LinearLayout adChoicesContainer;
        TextView adTagView;


        public NotificationViewHolder(View itemView) {
            super(itemView);
            blankView = itemView.findViewById(R.id.blank_view);
            contentLayout = itemView.findViewById(R.id.content_layout);
            titleView = (TextView) itemView.findViewById(R.id.title);
            subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
            timeView = (TextView) itemView.findViewById(R.id.time);
            appIconView = (ImageView) itemView.findViewById(R.id.app_icon);
            adActionView = (TextView) itemView.findViewById(R.id.ad_action);
            guideIconLayout = itemView.findViewById(R.id.guide_icon_layout);
            adChoicesContainer = (LinearLayout) itemView.findViewById(R.id.ad_choices_container);
            adTagView = (TextView) itemView.findViewById(R.id.ad_tag);
        }

        @Override
        public void onItemSelected() {
            this.contentLayout.setBackgroundResource(R.drawable.corners_bg_p);

        }

        @Override
        public void onItemClear() {
            this.contentLayout.setBackgroundResource(R.drawable.notification_item_bg);
        }
    }

    /**
     * Entries whose key equals one of the two marker keys are the ad and guide rows; every other
     * entry is a real notification that can be dismissed.
     */
    public final class NotificationAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {
        static final String SSSS_AD_ITEM_KEY = "SSSS_AD_ITEM_KEY";
        static final String SSSS_GUIDE_ITEM_KEY = "SSSS_GUIDE_ITEM_KEY";

        List<NotificationEntry> items = new ArrayList<>();

        void setItems(List<NotificationEntry> entries) {
            items.clear();
            items.addAll(entries);
        }

        void clear() {
            items.clear();
        }

        /**
         * Example: a call on an empty list does nothing, and a second onAdLoaded with an ad
         * already at index 0 adds nothing, so ad rows never stack.
         */
        void addAdItem() {
            if (items.size() > 0) {
                if (items.get(0).key == null || !items.get(0).key.equals(SSSS_AD_ITEM_KEY)) {
                    NotificationEntry adEntry = new NotificationEntry();
                    adEntry.key = SSSS_AD_ITEM_KEY;
                    items.add(0, adEntry);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = View.inflate(parent.getContext(), R.layout.notification_list_item, null);
            return new NotificationViewHolder(root);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
            // Only the row at position 0 shows blankView.
            viewHolder.blankView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            final NotificationEntry entry = items.get(position);
            if (entry != null) {
                if (entry.key != null && entry.key.equals(SSSS_AD_ITEM_KEY)) {
                    viewHolder.adChoicesContainer.setVisibility(View.VISIBLE);
                    viewHolder.adTagView.setVisibility(View.VISIBLE);
                    // The ad row shows the AdChoices view, tag, title, body, icon and
                    // call-to-action, and hides the time and guide views.
                    AdChoicesView adChoicesView = new AdChoicesView(Tiger.this, nativeAd, true);
                    viewHolder.adChoicesContainer.removeAllViews();
                    viewHolder.adChoicesContainer.addView(adChoicesView);
                    viewHolder.titleView.setSingleLine(true);
                    viewHolder.titleView.setText(nativeAd.getAdTitle());
                    viewHolder.subtitleView.setText(nativeAd.getAdBody());
                    viewHolder.timeView.setVisibility(View.GONE);
                    Picasso.with(getApplication()).load(nativeAd.getAdIcon().getUrl()).into(viewHolder.appIconView, null);
                    // Tagging the icon with the ad key makes the normal branch's tag check fail,
                    // so a recycled holder reloads its app icon.
                    viewHolder.appIconView.setTag(SSSS_AD_ITEM_KEY);
                    viewHolder.guideIconLayout.setVisibility(View.GONE);
                    viewHolder.adActionView.setVisibility(View.VISIBLE);
                    viewHolder.adActionView.setText(nativeAd.getAdCallToAction());

                    // The ad is unregistered from any earlier view before being registered on this
                    // holder's content layout, with the action view as the clickable view.
                    nativeAd.unregisterView();
                    if (adViews.size() > 0) {
                        adViews.clear();
                    }
                    adViews.add(viewHolder.adActionView);

                    nativeAd.registerViewForInteraction(viewHolder.contentLayout, adViews);
                    AdLogger.logAdShown(Tiger.this, nativeAd, adId, 19);
                    // Clearing the click listener stops a dismiss listener left on a recycled
                    // holder from firing on the ad row.
                    viewHolder.contentLayout.setOnClickListener(null);
                } else if (entry.key != null && entry.key.equals(SSSS_GUIDE_ITEM_KEY)) {
                    viewHolder.adChoicesContainer.setVisibility(View.GONE);
                    viewHolder.adTagView.setVisibility(View.GONE);
                    viewHolder.titleView.setSingleLine(false);
                    viewHolder.titleView.setMaxLines(2);
                    viewHolder.titleView.setText(R.string.notification_guide_msg);
                    viewHolder.subtitleView.setVisibility(View.GONE);
                    viewHolder.timeView.setText(AppUtils.formatTime(entry.postTime));
                    viewHolder.appIconView.setImageResource(R.drawable.ic_notify_aggregation);
                    viewHolder.appIconView.setTag(SSSS_GUIDE_ITEM_KEY);
                    viewHolder.guideIconLayout.setVisibility(View.VISIBLE);
                    viewHolder.adActionView.setVisibility(View.GONE);
                    // An empty listener replaces any dismiss listener a recycled holder still
                    // carries, so tapping the guide row does nothing.
                    viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    viewHolder.adChoicesContainer.setVisibility(View.GONE);
                    viewHolder.adTagView.setVisibility(View.GONE);
                    viewHolder.titleView.setSingleLine(true);
                    viewHolder.titleView.setText(entry.title);
                    viewHolder.subtitleView.setText(entry.text);
                    viewHolder.timeView.setText(AppUtils.formatTime(entry.postTime));
                    viewHolder.guideIconLayout.setVisibility(View.GONE);
                    viewHolder.adActionView.setVisibility(View.GONE);
                    // The icon is loaded again only when the tag differs from this entry's
                    // package, so a holder reused for the same app skips the Picasso request.
                    if (viewHolder.appIconView.getTag() == null ||
                            !viewHolder.appIconView.getTag().equals(entry.packageName)) {
                        Picasso.with(getApplication()).load("pkg://" + entry.packageName).fit().centerCrop().into(viewHolder.appIconView, null);
                        viewHolder.appIconView.setTag(entry.packageName);
                    }
                    viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is captured when the row is bound, so it is checked against
                            // the current size; notifyDataSetChanged then rebinds the rows with
                            // fresh positions.
                            if (!loading && position <= items.size() - 1) {
                                NotificationUtils.dismissNotification(Tiger.this, entry.packageName, entry.id, entry.notificationId, entry.postTime, true);
                                items.remove(position);
                                notificationCount--;
                                NotificationAdapter.this.notifyDataSetChanged();
                                // Tapping the last counted row closes the screen directly, without
                                // the result screen.
                                if (notificationCount == 0) {
                                    finish();
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onItemClear() {
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Returning false refuses every move, so rows can only be swiped away.
            return false;
        }

        @Override
        public void onItemDismiss(int position) {
            // Ad and guide rows are only removed from the list; every other entry is also
            // dismissed through NotificationUtils with false as the last argument, while a tap
            // passes true.
            final NotificationEntry entry = items.get(position);
            if (entry.key == null || (!entry.key.equals(SSSS_GUIDE_ITEM_KEY) && !entry.key.equals(SSSS_AD_ITEM_KEY))) {
                NotificationUtils.dismissNotification(Tiger.this, entry.packageName, entry.id, entry.notificationId, entry.postTime, false);
            }

            items.remove(position);
            NotificationAdapter.this.notifyDataSetChanged();
            // The ad row is not part of notificationCount, so removing it leaves the count as it
            // is.
            if (SSSS_AD_ITEM_KEY.equals(entry.key)) {
                return;
            }
            // Example: with a count of 3, two swipes lower it to 1, and the third swipe opens the
            // result screen with 1 and finishes.
            if (notificationCount == 1) {
                new AdLoader(Tiger.this, 1).load();
                AppUtils.openBoostedResult(Tiger.this, notificationCount, "PAGE_NOTIFICATION_CLEAN", true);
                finish();
            } else {
                notificationCount--;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.notification_cleaner_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home finishes the screen and the settings item opens TigerBL; either way the superclass
        // result is returned.
        if (itemId == android.R.id.home) {
            this.finish();
        } else if (itemId == R.id.notification_clean_setting) {
            Intent intent = new Intent(this, TigerBL.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * EventBus calls this on the main thread; an update arriving during a clean is ignored,
     * because the repository is being wiped anyway.
     */
    public void onEventMainThread(NotificationUpdateEvent event) {
        if (!loading) {
            loadNotifications();
        }
    }

    final void fadeOutAnimationLayout() {
        // A 300 ms fade that ends the clean: when it finishes it hides the layout, stops the
        // particle and vacuum animations, opens the result screen and finishes.
        fadeOutAnimator = ObjectAnimator.ofFloat(animationLayout, "alpha", 1f, 0f);
        fadeOutAnimator.setDuration(300);
        fadeOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationLayout.setVisibility(View.GONE);
                if (particleAnimator != null) {
                    // Listeners are removed before cancelling so no repeat callback moves
                    // particles after the layout is hidden.
                    particleAnimator.removeAllListeners();
                    particleAnimator.cancel();
                }
                particlesView.clearAnimation();
                if (vacuumAnimatorSet != null) {
                    vacuumAnimatorSet.cancel();
                }
                vacuumImage.clearAnimation();
                vacuumHandlerImage.clearAnimation();
                // notificationCount still holds the count from the last load, because a clean does
                // not change it.
                AppUtils.openBoostedResult(Tiger.this, notificationCount, "PAGE_NOTIFICATION_CLEAN", true);
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeOutAnimator.start();
    }

    @Override
    protected void onDestroy() {
        // Each animator has its listeners removed before it is cancelled, so no end callback can
        // start the result screen after the screen is destroyed.
        if (fadeInAnimator != null) {
            fadeInAnimator.removeAllListeners();
            fadeInAnimator.cancel();
        }

        if (fadeOutAnimator != null) {
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator.cancel();
        }
        animationLayout.clearAnimation();
        if (vacuumAnimatorSet != null) {
            vacuumAnimatorSet.cancel();
        }
        vacuumImage.clearAnimation();
        vacuumHandlerImage.clearAnimation();
        if (particleAnimator != null) {
            particleAnimator.removeAllListeners();
            particleAnimator.cancel();
        }
        particlesView.clearAnimation();
        if (itemAnimations != null) {
            // Removing the row-animation listeners stops the final one from clearing the adapter
            // or starting the fade after destroy.
            for (AnimationSet animationSet : itemAnimations) {
                animationSet.cancel();
                animationSet.setAnimationListener(null);
            }
        }
        if (notificationList != null && adapter != null) {
            // The loop runs to the adapter's item count, but getChildAt returns null past the last
            // child view, and the null check skips those.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                View child = notificationList.getChildAt(i);
                if (child != null) {
                    child.clearAnimation();
                }
            }
        }
        // The listener is removed and slot 19 released only if loadAds ran during this screen's
        // life.
        if (adManager != null) {
            adManager.removeListener(19, adListener);
            adManager.releaseAds(19);
        }
        super.onDestroy();
        // Unregistering comes after super.onDestroy, so update events can still arrive until the
        // very end of destroy.
        EventBus.getDefault().unregister(this);
    }

}
