/*
 * Hosts the slide-to-unlock layout, sized by a style read from XML, and keeps it above the
 * navigation bar. Style 2 gives the layout a fixed height from resources and hides its arrow;
 * style 1, the default, adds it as inflated. After the first layout pass, the bottom margin is set
 * once to the navigation bar height. Attach and detach add this view to, and remove it from, a
 * BackgroundLayout parent's listeners.
 */
package com.evtenia.traffic;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fw.basemodules.utils.DeviceUtils;
import com.fw.ls.timely.R2;
import com.fw.ls.timely.launcher.DisplayUtils;

public class KiaShl extends FrameLayout implements AdLifecycle {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Stays 1 unless the XML attribute sets it; only the value 2 changes what init does.
     */
    private int style = 1;

    public KiaShl(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public KiaShl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Read before init because init branches on style; if reading fails the error is printed,
        // style stays 1, and the array is recycled either way.
        TypedArray customAttrs = context.obtainStyledAttributes(attrs, R2.styleable.LockScreen_SlideToUnlock, 0, 0);
        try {
            style = customAttrs.getInt(R2.styleable.LockScreen_SlideToUnlock_StuStyle, 1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            customAttrs.recycle();
        }

        init();
    }

    private void init() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R2.layout.mobile_charging_slide_unlock, null);
        // Style 2 takes its height from a dimension resource while the width still matches the
        // parent.
        if (style == 2) {
            int height = getResources().getDimensionPixelSize(R2.dimen.slid_unlock_height_style2);
            addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            view.findViewById(R2.id.arrow).setVisibility(View.GONE);
        } else {
            addView(view);
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // need adjust position while navigation bar is displaying
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int navigationBarHeight = DisplayUtils.getNavigationBarHeight(getContext());
                // Needs RelativeLayout params from the parent; with none the margin is skipped,
                // but the listener is still removed below.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
                if (params != null) {
                    params.bottomMargin = navigationBarHeight;
                    setLayoutParams(params);
                }

                // The listener removes itself after its first call, so later layout passes leave
                // the margin as set.
                DeviceUtils.removeLayoutListener(getViewTreeObserver(), this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout)getParent()).addListener(this);
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout)getParent()).removeListener(this);
        }
    }
    @Override
    public void onResume() {

    }

    @Override
    public void onScreenOn() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void setHidden(boolean hidden) {
        setVisibility(hidden ? INVISIBLE : VISIBLE);
    }

    @Override
    public void onShow() {
        setVisibility(VISIBLE);
    }
}
