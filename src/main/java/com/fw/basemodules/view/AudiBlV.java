/*
 * Animates a stream of tinted icons drifting up and to the right across the view, driven by
 * runnables posted on one Handler. The spawn runnable adds a new IconSpec every 300 ms near the
 * first entry of points, or off the bottom-left corner when points is empty. The move runnable
 * shifts every icon each tick and invalidates while any remain. onDraw paints each icon, drops
 * those that have left the screen, and reports onFinish once the list empties after stop(true).
 * The balloons list is shared by the runnables and onDraw, which synchronize on it, and
 * setBalloonSize must be called before drawing because bounds use those sizes.
 */
package com.fw.basemodules.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.fw.basemodules.AppResources;
import com.fw.basemodules.config.IconSpec;

import java.util.ArrayList;
import java.util.Random;

public class AudiBlV extends View {
    private int screenWidth;
    private int screenHeight;
    
    /**
     * Selects the drawable in spawnRunnable: 0 and any unknown value give the balloon icon, 1 the
     * bubble and 2 the third icon; only type 2 is left without a color filter.
     */
    public int balloonType;
    
    /**
     * Live icons, where each IconSpec's width and height fields hold its x and y position in px
     * rather than a size.
     */
    public ArrayList<IconSpec> balloons;
    
    private ActionListener listener;
    
    private final int maxBalloons = 50;

    /**
     * Set by stop(true) and cleared by onDraw right after it calls onFinish, so each such stop is
     * reported once.
     */
    private boolean stopRequested = false;
    
    public boolean running;
    
    public Handler handler;

    /** Where the icons start (the first point), in px; empty: off the bottom-left corner. */
    public final ArrayList<Point> points = new ArrayList<Point>();

    public int pathType;

    public final void addPoint(int x, int y) {
        points.add(new Point(x, y));
    }

    public AudiBlV(Context context) {
        super(context);
        
        this.initialize();
    }

    public AudiBlV(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.initialize();
    }

    public AudiBlV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        this.initialize();
    }
    
    private void initialize() {
        this.balloons = new ArrayList<IconSpec>();
        this.handler = new Handler();
        
        // The size comes from the default display, not from this view, so spawn and purge limits
        // are in whole-screen pixels.
        final WindowManager wm = (WindowManager) this.getContext().getSystemService("window");
        
        this.screenWidth = wm.getDefaultDisplay().getWidth();
        this.screenHeight = wm.getDefaultDisplay().getHeight();
        
        this.purpleRedColor = ContextCompat.getColor(this.getContext(), AppResources.color.egg_purple_red);
        this.blueColor = ContextCompat.getColor(this.getContext(), AppResources.color.egg_blue);
        this.greenColor = ContextCompat.getColor(this.getContext(), AppResources.color.egg_green);
        this.yellowColor = ContextCompat.getColor(this.getContext(), AppResources.color.egg_yellow);
    }
    
    private int balloonWidth;
    private int balloonHeight;
    
    public final void setBalloonSize(int w, int h) {
        this.balloonWidth = w;
        this.balloonHeight = h;
    }
    
    /**
     * removeCallbacksAndMessages(null) also drops anything else posted to this handler. Clearing
     * the list and invalidating makes the next onDraw see an empty list, which fires onFinish only
     * when ex is true; with ex false the icons vanish without a callback.
     */
    public final void stop(final boolean ex) {
        if (ex) stopRequested = true;
        
        this.handler.removeCallbacks(this.spawnRunnable);
        this.handler.removeCallbacks(this.moveRunnable);
        this.handler.removeCallbacks(this.notifyStartRunnable);
        this.handler.removeCallbacks(this.stopRunnable);
        this.handler.removeCallbacksAndMessages(null);
        
        // Clear existing ones
        this.balloons.clear();
        
        this.invalidate();
        
        this.running = false;
    }
    
    public void setActionListener(final ActionListener l) {
        this.listener = l;
    }
    
    private int purpleRedColor;
    private int blueColor;
    private int greenColor;
    private int yellowColor;
    
    /**
     * Incremented once for every icon spawnRunnable adds.
     */
    int balloonCount = 0;
    
    /**
     * Meant to be posted by callers so onStart reaches the listener on the handler's thread; a
     * null listener is skipped.
     */
    public Runnable  notifyStartRunnable = new Runnable() {
        public final void run() {
            if (listener != null)
                listener.onStart();
        }
    };
    
    /**
     * A delayed post of this ends the show with stop(true), so onFinish follows on the next draw.
     */
    public Runnable stopRunnable = new Runnable() {
        public final void run() {
            stop(true);
        }
    };
    
    /**
     * The slope is chosen from the icon's current index mod 3, recomputed every pass, so purging
     * earlier icons can move later ones onto another slope. The runnable reposts itself after 1 ms
     * only while icons remain; once the list is empty it must be posted again to resume movement.
     */
    public Runnable moveRunnable = new Runnable() {
        public final void run() {
            synchronized(balloons) {
                for (IconSpec iconSpec : balloons) {
                    switch (balloons.indexOf(iconSpec) % 3) {
                        case 0:
                            setBallonPostionByHighSlope(iconSpec);
                            break;
                        case 1:
                            setBallonPostionByMiddleSlope(iconSpec);
                            break;
                        case 2:
                            setBallonPostionBySlowSlope(iconSpec);
                            break;
                        default:
                            break;
                    }
                }
            }
            
            if (!balloons.isEmpty()) {
                invalidate();
                
                handler.postDelayed(moveRunnable, 1L);
            }
        }
    };
    
    /**
     * Rounds to the nearest pixel: 9 dp at density 1.5 gives 13.5 + 0.5 = 14.0, so 14 px.
     */
    public final int dpToPx(final int dp) {
        final float scale = this.getResources().getDisplayMetrics().density;
        
        return (int) (dp * scale + 0.5f);
    }
    
    public Runnable spawnRunnable = new Runnable() {
        public final void run() {
            synchronized(balloons) {
                final Random rand = new Random();
                
                // Generate random position for the element
                final int p1 = rand.nextInt(50);
                // screenHeight must be at least 5, because nextInt needs a positive bound.
                final int p2 = rand.nextInt(screenHeight/5);
                final int p3 = rand.nextInt(4);
                
                final IconSpec spec = new IconSpec();
                
                // p3 in 0..3 scales both offsets, and p3 = 0 places the icon exactly at the start.
                // Example with no points, balloonWidth 100, balloonHeight 100, screenHeight 1920,
                // p1 10, p2 50, p3 2: x = -100 - 20 = -120 and y = 1920 - 100 - 100 = 1720, just
                // off the left edge.
                spec.width = -balloonWidth-p1*p3;
                spec.height = screenHeight-p2*p3-balloonHeight;
                // With a point set, the same random offsets push the icon left and up from the
                // first point, and the balloon size is not subtracted.
                if (!points.isEmpty()) {
                    spec.width = points.get(0).x - p1*p3;
                    spec.height = points.get(0).y - p2*p3;
                }
                
                Drawable icon = null;
                ColorFilter filter = null;
                
                switch (balloonType) {
                case 0: // Yellow ballon
                    icon = ContextCompat.getDrawable(getContext(), AppResources.drawable.ic_yellow_balloon);
                    break;
                case 1: // Bubble
                    icon = ContextCompat.getDrawable(getContext(), AppResources.drawable.ic_bubble);
                    break;
                case 2: // Andelion
                    icon = ContextCompat.getDrawable(getContext(), AppResources.drawable.ic_andelion);
                    break;
                default:
                    icon = ContextCompat.getDrawable(getContext(), AppResources.drawable.ic_yellow_balloon);
                    break;
                }
                
                // LightingColorFilter(c, c) makes each channel src*c/255 + c, clamped, washing the
                // icon toward the tint color.
                if (balloonType != 2) {
                    switch (rand.nextInt(4) % 4) {
                    case 0:
                        filter = new LightingColorFilter(yellowColor, yellowColor);
                        break;
                    case 1:
                        filter = new LightingColorFilter(blueColor, blueColor);
                        break;
                    case 3:
                        filter = new LightingColorFilter(purpleRedColor, purpleRedColor);
                        break;
                    case 4:
                        filter = new LightingColorFilter(greenColor, greenColor);
                        break;
                    default:
                        filter = new LightingColorFilter(yellowColor, yellowColor);
                        break;
                    }
                    
                    icon.setColorFilter(filter);
                }
                
                spec.icon = icon.mutate();
                
                balloons.add(spec);
                
                balloonCount++;
            }
            
            // Reposts unconditionally every 300 ms, so spawning continues until stop removes this
            // callback.
            handler.postDelayed(this, 300L);
        }
    };
    
    /** The runnables under the names the egg view posts them by. */
    public final Runnable startTask = spawnRunnable;
    public final Runnable drawTask = moveRunnable;
    public final Runnable shortDelayTask = notifyStartRunnable;
    public final Runnable longDelayTask = stopRunnable;

    /**
     * Each tick moves 20 right and 12 up; once y is above a third of the screen height (640 at
     * 1920 px), it moves 12 right and 20 up instead.
     */
    private void setBallonPostionByHighSlope(final IconSpec iconSpec) {
        if (iconSpec.height < screenHeight/3) {
            iconSpec.height -= 20;
            iconSpec.width += 12;
        } else {
            iconSpec.height -= 12;
            iconSpec.width += 20;
        }
    }
    
    /**
     * Moves diagonally at equal steps, 12 px each tick and 18 px once y is in the top third.
     */
    private void setBallonPostionByMiddleSlope(final IconSpec iconSpec) {
        if (iconSpec.height < screenHeight/3) {
            iconSpec.height -= 18;
            iconSpec.width += 18;
        } else {
            iconSpec.height -= 12;
            iconSpec.width += 12;
        }
    }
    
    /**
     * Moves 12 right and 9 up per tick, or 20 right and 15 up once x is past screenHeight/3.
     */
    private void setBallonPostionBySlowSlope(final IconSpec iconSpec) {
        if (iconSpec.width > screenHeight/3) {
            iconSpec.height -= 15;
            iconSpec.width += 20;
        } else {
            iconSpec.height -= 9;
            iconSpec.width += 12;
        }
    }
    
    /**
     * Each icon is kept while it is not yet fully above the top or not yet past the right edge, so
     * it is purged only when both hold. Removals are gathered in purge and applied after the loop,
     * because removing during the for-each would throw ConcurrentModificationException.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        synchronized(this.balloons) {
            final ArrayList<IconSpec> purge = new ArrayList<IconSpec>();
            
            for (final IconSpec iconSpec : this.balloons) {
                if (iconSpec.height > -this.balloonHeight || iconSpec.width < this.screenWidth) {
                    canvas.save();
                    iconSpec.icon.setBounds(new Rect((int) iconSpec.width, (int) iconSpec.height, (int) (iconSpec.width + this.balloonWidth), (int) (iconSpec.height + this.balloonHeight)));
                    iconSpec.icon.draw(canvas);
                    canvas.restore();
                } else {
                    purge.add(iconSpec);
                }
            }
            
            this.balloons.removeAll(purge);
        }
        
        // Clearing the flag after onFinish stops later empty redraws from reporting again.
        if (this.balloons.size() == 0 && this.stopRequested) {
            if (this.listener != null)
                this.listener.onFinish();
            
            this.stopRequested = false;
        }
    }
    
    /**
     * onStart is delivered only through notifyStartRunnable, and onFinish from onDraw after
     * stop(true).
     */
    public static interface ActionListener {
        public void onStart();
        public void onFinish();
    }
}
