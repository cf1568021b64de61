/*
 * A RelativeLayout that wraps an inflated ad layout and lets the user drag it sideways.
 * onInterceptTouchEvent records where the press began and claims the gesture once it moves far
 * enough sideways. onTouchEvent then moves the view with translationX and decides the outcome on
 * release: a near-zero drag is a plain click, a short drag snaps back, and a long drag animates
 * the view off screen and reports a slide click. setAdType and setIsDisableSlideLeft control
 * whether sliding is allowed, and the width cached in onMeasure scales every threshold.
 */
package com.fw.swipy;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.fw.basemodules.config.ad.AdLoadInfo;
import com.fw.res.R;

@SuppressLint({"NewApi"})
public final class SlidingAdView extends RelativeLayout {


    // Size taken from the measure specs in onMeasure; the release thresholds in onTouchEvent are
    // fractions of viewWidth.
    private int viewWidth, viewHeight;
    // Raw screen coordinates of the press, set on ACTION_DOWN in onInterceptTouchEvent and read by
    // both touch handlers; raw values are used because the view itself moves under the finger.
    private float startX, startY;
    // Horizontal drag distance of the current gesture, positive to the right; reset to 0 after
    // each release.
    private float offsetX;



    // Extra pixels past the full width that the exit animation travels, so the view ends fully off
    // screen.
    private int margin;

    private SlideEndListener slideListener;
    private OnAdClickListener adClickListener;
    private TextView openHintView;
    // Fraction of the width that a rightward drag must reach to count as a slide; it stays 0 until
    // setAdType sets it.
    private float adRatio;

    private ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());

    float minSlideRatio = 0.1f;
    float maxSlideRatio = 0.1f;

    private ViewGroup adContentView;
    // When true, the view does not follow the finger and gives the gesture back to the parent; set
    // by setAdType or setIsDisableSlideLeft.
    private boolean slideDisabled = false;

    private int pendingSlide = 0;


    public SlidingAdView(Context context) {
        super(context);
        margin = context.getResources().getDimensionPixelSize(R.dimen.margin_10);
        // Inflated with no parent and then added below as the only child.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutRes(), null);
        adContentView = (ViewGroup) view.findViewById(R.id.ad_view_container);
        addView(view);
    }

    public void setOnAdSlideListener(SlideEndListener listener) { slideListener = listener; }

    public int getLayoutRes() {
        return R.layout.swipy_ad_item_scroll_container;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Stored from the specs before super runs, so the thresholds use the size the parent
        // offered.
        viewHeight = height;
        viewWidth = width;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isScrolling;// 判断水平方向移动距离是否大于最大边界
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getRawX();
                startY = ev.getRawY();
            // ACTION_DOWN falls through to here after recording the start point, so the superclass
            // decides interception for the press itself.
            default:
                isScrolling = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float ox;
                float oy = ev.getRawY() - startY;
                ox = ev.getRawX() - startX;
                // The slop is an int, so the division is an integer division; for example, a slop
                // of 24 px claims the gesture after more than 8 px of sideways movement. Vertical
                // movement alone never claims it.
                if (Math.abs(ox) > viewConfiguration.getScaledTouchSlop() / 3) {
                    isScrolling = true;
                } else if (Math.abs(oy) > viewConfiguration.getScaledTouchSlop()) {
                    isScrolling = false;
                } else {
                    isScrolling = false;
                }

                // Returning false leaves the gesture with the children and the parent.
                if(slideDisabled||!isScrolling) {
                    return false;
                }
        }
        return isScrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                offsetX = event.getRawX() - startX;
                if (offsetX < 0) {
                    if(slideDisabled) {
                        // Lets the parent intercept again, for example to scroll, while sliding is
                        // off; the right-hand branch below does the same.
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        setTranslationX(offsetX);
                    }
                } else if (offsetX > 0) {
                    if(slideDisabled) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        setTranslationX(offsetX);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 判断是否移除
                if (Math.abs(offsetX) < 0.01 * viewWidth) { // click
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        notifyAdClick(false);
                    }
                } else if (offsetX > 0 && offsetX < adRatio * viewWidth) {// 取消移除，回到初始位置
                    setTranslationX(0);
                } else if (offsetX < 0 && offsetX > -0.40f * viewWidth) {// 取消移除，回到初始位置
                    setTranslationX(0);
                } else {
                    try {
                        try {
                            // animateTo(true) moves toward positive X, and both directions report
                            // a click with isSlide true. Any exception or NoSuchMethodError is
                            // swallowed, which leaves the view where it was dragged.
                            if (offsetX > 0) {
                                if(!slideDisabled) {
                                    animateTo(true);
                                    notifyAdClick(true);
                                }
                            } else{
                                if(!slideDisabled) {
                                    animateTo(false);
                                    notifyAdClick(true);
                                }
                            }
                        } catch (Exception e) {

                        }
                    } catch (NoSuchMethodError e) {

                    }

                }
                // 隐藏打开提示语
                if (openHintView != null && openHintView.getVisibility() == View.VISIBLE) {
                    // The hint is hidden after any release, whatever its outcome.
                    openHintView.setVisibility(View.GONE);
                }
                // Cleared so that the next gesture starts fresh.
                startX = 0;
                offsetX = 0;
                break;
        }
        return super.onTouchEvent(event);
    }

    // The hint is hidden at once if sliding is already off; enabling sliding later does not show
    // it again.
    public void setOpenHintView(TextView textView) {
        openHintView = textView;
        if(slideDisabled) {
            openHintView.setVisibility(View.GONE);
        }

    }

    // Animates translationX from its current value to width plus margin (true) or to the negative
    // of that (false) over 200 ms, then calls slideListener.onSlideEnd.
    private void animateTo(boolean isLeft) {
        ObjectAnimator toRightMove = null;
        if (isLeft) {
            toRightMove = ObjectAnimator.ofFloat(this, "translationX",
                    this.getTranslationX(), margin + viewWidth);
        } else {
            toRightMove = ObjectAnimator.ofFloat(this, "translationX",
                    this.getTranslationX(), -margin - viewWidth);
        }
        toRightMove.setDuration(200);
        toRightMove.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (slideListener != null) {
                    slideListener.onSlideEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        toRightMove.start();
    }

    // The listener runs before performClick; the callers ignore the returned value.
    private boolean notifyAdClick(boolean isSlide) {
        if (adClickListener != null) {
            adClickListener.onAdClick(isSlide);
        }
        return super.performClick();
    }

    public interface SlideEndListener {
        void onSlideEnd();
    }

    public interface OnAdClickListener {
        void onAdClick(boolean isSlide);
    }

    // A null adInfo turns sliding off. A ratio outside 0 to 1 becomes 0, and any ratio outside 0.1
    // to 0.95 turns sliding off: 0.3 keeps it on, 0.05 turns it off, and 1.2 becomes 0 and turns
    // it off. Nothing here turns sliding back on.
    public void setAdType(AdLoadInfo adInfo) {
        if(adInfo == null) {
            slideDisabled = true;
            return;
        }
        adRatio = adInfo.slideRatio;
        if (adRatio < 0 || adRatio > 1f) {
            adRatio = 0;
        }
        if(adRatio < 0.1f || adRatio > 0.95f) { // disable slide ad
            slideDisabled = true;
        }
    }


    // Overrides whatever setAdType decided, in either direction, and blocks sliding both left and
    // right.
    public void setIsDisableSlideLeft(boolean isDisableSlideLeft) {
        slideDisabled = isDisableSlideLeft;
    }

    public void setOnAdClickListener(OnAdClickListener clickListener) { adClickListener = clickListener; }

    public ViewGroup getAdContentView() { return adContentView; }
    public MediaView getMediaView() {
        return null;
    }
}
