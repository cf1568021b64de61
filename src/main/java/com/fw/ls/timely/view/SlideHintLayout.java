/*
 * Hosts the slide-to-unlock hint layout, in one of two styles chosen by the StuStyle attribute.
 * Style 2 gives the hint a fixed height from a dimension and hides its arrow; any other value adds
 * the layout unchanged. After XML inflation a LayoutListener is added for global layout passes.
 * The view registers with a parent BackgroundLayout while attached, and only setHidden and show
 * change anything.
 */
package com.fw.ls.timely.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fw.ls.timely.R;

/**
 * The view showing "Slide to Unlock" hint.
 *
 */
public class SlideHintLayout extends FrameLayout implements LayoutStateListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The style is 1 unless the attribute constructor reads another value, so the one-argument
     * constructor always gets the default look.
     */
    private int style = 1;

    public SlideHintLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SlideHintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.LockScreen_SlideToUnlock, 0, 0);
        try {
            style = typedArray
                .getInt(R.styleable.LockScreen_SlideToUnlock_StuStyle, 1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }

        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout.LayoutParams params;
        View slideToUnlockView = inflater.inflate(R.layout.mobile_charging_slide_unlock,
            null);
        // Only the exact value 2 selects the compact form: width matches the parent, and the
        // height comes from slid_unlock_height_style2.
        if(style == 2){
            int height = getResources().getDimensionPixelSize(R.dimen.slid_unlock_height_style2);
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
            addView(slideToUnlockView, params);
            slideToUnlockView.findViewById(R.id.arrow).setVisibility(View.GONE);
        }else{
            addView(slideToUnlockView);  
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // A LayoutListener holding this view is registered for every global layout pass and is not
        // removed here.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutListener(this));

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).addStateListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getParent() instanceof BackgroundLayout) {
            ((BackgroundLayout) getParent()).removeStateListener(this);
        }
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void setHidden(boolean hidden) {
        setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void show() {
        setVisibility(View.VISIBLE);
    }

}
