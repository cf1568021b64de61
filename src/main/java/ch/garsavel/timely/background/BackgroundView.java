/*
 * Stacks four layers in a FrameLayout, back to front: the gradient, the beams, the ring overlay
 * and the shimmer. The gradient layer is the source of colors: callers ask it for shaders and for
 * colors at points. applyColors pushes one color set to the other layers and, when a WindowTinter
 * is set, tints the status bar and navigation bar from colors sampled at the top and bottom
 * centre. updateTaskDescription tints the recents entry on API 21 and later.
 */
package ch.garsavel.timely.background;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Window;
import android.widget.FrameLayout;

import ch.garsavel.timely.util.ColorUtils;
import com.fw.ls.timely.R;

public class BackgroundView extends FrameLayout {
    public ThemeView gradientView;
    public BackgroundView2 beamView;
    private OverlayView effectView;
    public ShimmerView sparkleView;

    public BackgroundView(Context context) {
        this(context, null);
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        gradientView = new ThemeView(context);
        gradientView.setId(R.id.background_gradient);
        beamView = new BackgroundView2(context);
        effectView = new OverlayView(context);
        sparkleView = new ShimmerView(context);

        gradientView.setBackgroundView(this);
        addView(gradientView);
        addView(beamView);
        addView(effectView);
        addView(sparkleView);
    }

    public Shader getCurrentShaderWithoutPlanet() {
        return gradientView.getCurrentShaderWithoutPlanet();
    }

    public Paint getCurrentPaint() {
        return gradientView.getCurrentPaint();
    }

    /**
     * Stops only the beam frame callback and the shimmer runnables; ripples already in the overlay
     * keep drawing.
     */
    public final void stopAnimations() {
        beamView.stopAnimation();
        sparkleView.stopTicks();
    }

    public final int getGradientColor(int x, int y, int pageIndex, boolean planet) {
        return this.gradientView.colorAt(x, y, true, pageIndex, planet, false);
    }

    public BackgroundTheme getCurrentTheme() {
        return this.gradientView.getCurrentTheme();
    }

    public final void updatePlanet(int planet, Rgb sunColor, boolean alpha) {
        gradientView.getThemeColors(planet, sunColor, alpha);
    }

    /**
     * i and i3 become the overlay's start and mid colors. i2 becomes its end color and also tints
     * the beams and the shimmer.
     */
    void applyColors(int i, int i2, int i3) {
        this.effectView.colorStart = i;
        this.effectView.colorEnd = i2;
        this.effectView.colorMid = i3;
        this.effectView.invalidate();
        beamView.setThemeColor(i2);
        sparkleView.setShimmerColor(i2);

        // The two bars are colored from the gradient at the horizontal centre of the top edge and
        // of the bottom edge.
        int i4 = this.gradientView.colorAt(getWidth() / 2, 0, false, 0, false, true);
        int i5 = this.gradientView.colorAt(getWidth() / 2, getHeight(), false, 0, false, true);
        if (this.barColorManager != null) {
            this.barColorManager.statusBarColor = i4;
            this.barColorManager.navigationBarColor = i5;
            Window window = this.barColorManager.window;
            int statusBarColor = this.barColorManager.statusBarColor;
            // The status bar is blended with opaque black (-16777216) using a factor that is 0.7
            // when the larger offset is 0 and falls linearly to 0.4 at 1; an offset of 0.5 gives
            // 0.35 + 0.2 = 0.55. The navigation bar always uses 0.4.
            float max = Math.max(this.barColorManager.endOffset, this.barColorManager.startOffset);
            WindowTinter.setBarColor(window, true, ColorUtils.blendColors(statusBarColor, -16777216, ((1.0f - max) * 0.7f) + (0.4f * max)));
            WindowTinter.setBarColor(this.barColorManager.window, false, ColorUtils.blendColors(this.barColorManager.navigationBarColor, -16777216, 0.4f));
        }

    }

    private WindowTinter barColorManager;

    public void setBarColorManager(WindowTinter windowTinter) {
        barColorManager = windowTinter;
    }

    private ActivityBinder taskDescriptionManager;

    public void setTaskDescriptionManager(ActivityBinder activityBinder) {
        this.taskDescriptionManager = activityBinder;
        gradientView.markNeedsLayout();
    }

    public final void updateTaskDescription() {
        // Does nothing until setTaskDescriptionManager has supplied a target.
        if (taskDescriptionManager != null) {

            ActivityBinder indirector = this.taskDescriptionManager;
            int top = getGradientColor(getWidth() / 2, 0, gradientView.getCurrentPage(), false);

            if (Build.VERSION.SDK_INT >= 21) {
                int i = ColorUtils.blendColors(top, -16777216, 0.7f);
                // A TaskDescription's primary color must be opaque, so full alpha is forced with
                // OR 0xff000000.
                ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(null, null, 0xff000000 | i);
                indirector.activity.setTaskDescription(taskDesc);
            }
        }
    }
}
