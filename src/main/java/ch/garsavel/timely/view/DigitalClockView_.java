/*
 * Concrete clock view. Each of its three constructors runs init_ after the parent constructor, and
 * init_ reads the two_pane_clock_view boolean resource into twoPane. onFinishInflate records the
 * first inflation and always defers to the parent.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fw.ls.timely.R;

public final class DigitalClockView_ extends TimelyDigitalClock {

    private Context context_;
    private boolean alreadyInflated_ = false;

    public DigitalClockView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public final void onFinishInflate() {
        // The flag is set only on the first call, but super.onFinishInflate still runs on every
        // call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
        }
        super.onFinishInflate();
    }

    public DigitalClockView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public DigitalClockView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        // This runs after the parent constructor has returned, so twoPane still holds false during
        // that constructor.
        twoPane = context_.getResources().getBoolean(R.bool.two_pane_clock_view);
    }
}
