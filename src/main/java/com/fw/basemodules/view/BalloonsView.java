/*
 * Animates items drifting from the left edge upward and across the screen, each item using one of
 * three drawables chosen by balloonType. The runnables posted on handler and onDraw share the
 * balloons list, so all of them lock on it. addBalloon creates items just off screen at the left
 * near the bottom. The slope methods move an item one step, and onDraw draws the visible items and
 * removes the ones that have left. stop cancels all posted work and clears the list; with a reset
 * request, the next empty draw calls onFinished once.
 */
package com.fw.basemodules.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.fw.basemodules.ColorIds;
import com.fw.basemodules.DrawableIds;
import com.fw.basemodules.a.BalloonItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class BalloonsView extends View {

    public BalloonsView(Context context) {
        super(context);
        initView();
    }

    public BalloonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BalloonsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        balloons = new ArrayList<>();
        handler = new Handler();

        // Screen size is read once from the default display when the view is created.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        purpleRedColor = ContextCompat.getColor(getContext(), ColorIds.egg_purple_red);
        blueColor = ContextCompat.getColor(getContext(), ColorIds.egg_blue);
        greenColor = ContextCompat.getColor(getContext(), ColorIds.egg_green);
        yellowColor = ContextCompat.getColor(getContext(), ColorIds.egg_yellow);
    }

    private final int maxBalloons = 50;
    private int screenWidth;
    /**
     * Set by stop(true) and cleared in onDraw right after onFinished fires, so the listener is
     * notified once per stop.
     */
    private boolean stopRequested = false;
    public boolean running;
    public Handler handler;
    public int balloonType;
    int screenHeight, balloonWidth, balloonHeight;
    int balloonCount = 0;
    int purpleRedColor, blueColor, greenColor, yellowColor;
    BalloonActionListener actionListener;

    public final void setBalloonSize(int w, int h) {
        balloonWidth = w;
        balloonHeight = h;
    }

    public final void stop(boolean resetBalloonCount) {
        // With false, the list is still cleared but onFinished is never called.
        if (resetBalloonCount) stopRequested = true;
        handler.removeCallbacks(drawTask);
        handler.removeCallbacks(popTask);
        handler.removeCallbacks(floatTask);
        handler.removeCallbacks(swayTask);
        // Passing null removes every callback and message on this handler, including ones not
        // named above.
        handler.removeCallbacksAndMessages(null);
        this.balloons.clear();
        // Forces a redraw so the screen empties and onDraw can act on the stop request.
        invalidate();
        this.running = false;
    }

    /**
     * A raw list of BalloonItem. Always lock on it before reading or changing it.
     */
    public ArrayList balloons;
    public Runnable floatTask = new BalloonFloatTask(this);
    public Runnable swayTask = new BalloonSwayTask(this);
    public Runnable popTask = new BalloonPopTask(this);
    public Runnable drawTask = new BalloonDrawTask(this);

    /**
     * Adds a balloon left of the screen near the bottom, tinted with a random color unless the type is 2.
     */
    static void addBalloon(BalloonsView view) {
        synchronized (view.balloons) {
            Random random = new Random();
            // Example: offset 30, factor 2 and balloonWidth 100 give posX = -100 - 60 = -160,
            // fully left of the screen. A factor of 0 places the item just past the left edge.
            int offset = random.nextInt(50);
            // screenHeight/5 must be positive, because nextInt throws when screenHeight is below
            // 5.
            int heightOffset = random.nextInt(view.screenHeight / 5);
            int factor = random.nextInt(4);
            BalloonItem balloon = new BalloonItem();
            balloon.posX = -view.balloonWidth - offset * factor;
            // With screenHeight 1000, heightOffset 150 and factor 3, posY = 1000 - 450 -
            // balloonHeight, so items start at most about 600 px above the bottom.
            balloon.posY = view.screenHeight - heightOffset * factor - view.balloonHeight;
            Drawable drawable;
            switch (view.balloonType) {
                case 0:
                    drawable = ContextCompat.getDrawable(view.getContext(), DrawableIds.ic_yellow_balloon);
                    break;
                case 1:
                    drawable = ContextCompat.getDrawable(view.getContext(), DrawableIds.ic_bubble);
                    break;
                case 2:
                    drawable = ContextCompat.getDrawable(view.getContext(), DrawableIds.ic_andelion);
                    break;
                default:
                    drawable = ContextCompat.getDrawable(view.getContext(), DrawableIds.ic_yellow_balloon);
                    break;
            }
            // Type 2 drawables keep their own colors.
            if (view.balloonType != 2) {
                LightingColorFilter filter;
                // nextInt(4) yields 0 to 3: values 0 and 2 give yellow, 1 gives blue, and 3 gives
                // purple-red.
                switch (random.nextInt(4) % 4) {
                    case 0:
                        filter = new LightingColorFilter(view.yellowColor, view.yellowColor);
                        break;
                    case 1:
                        filter = new LightingColorFilter(view.blueColor, view.blueColor);
                        break;
                    case 3:
                        filter = new LightingColorFilter(view.purpleRedColor, view.purpleRedColor);
                        break;
                    case 4:
                        filter = new LightingColorFilter(view.greenColor, view.greenColor);
                        break;
                    default:
                        filter = new LightingColorFilter(view.yellowColor, view.yellowColor);
                        break;
                }
                drawable.setColorFilter(filter);
            }
            balloon.drawable = drawable.mutate();
            view.balloons.add(balloon);
            // balloonCount counts every item ever added and is never reduced when items leave the
            // screen.
            view.balloonCount++;
        }
    }

    public void setActionListener(BalloonActionListener actionListener) {
        this.actionListener = actionListener;
    }

    final void setBallonPostionByHighSlope(BalloonItem balloon) {
        // Above the top third, each step rises 20 and moves right 12; lower down, it rises 12 and
        // moves right 20. For example, posY 800 on a 1200 px screen becomes 788.
        if (balloon.posY < screenHeight / 3) {
            balloon.posY -= 20;
            balloon.posX += 12;
        } else {
            balloon.posY -= 12;
            balloon.posX += 20;
        }
    }

    final void setBallonPostionByMiddleSlope(BalloonItem balloon) {
        // Each step moves 18 up and 18 right above the top third, and 12 and 12 below it, a
        // 45-degree path in both cases.
        if (balloon.posY < screenHeight / 3) {
            balloon.posY -= 18;
            balloon.posX += 18;
        } else {
            balloon.posY -= 12;
            balloon.posX += 12;
        }
    }

    final void setBallonPostionBySlowSlope(BalloonItem balloon) {
        // Compares posX with a third of screenHeight: past that point each step is 15 up and 20
        // right, before it 9 up and 12 right.
        if (balloon.posX > screenHeight / 3) {
            balloon.posY -= 15;
            balloon.posX += 20;
        } else {
            balloon.posY -= 9;
            balloon.posX += 12;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (balloons) {
            ArrayList<BalloonItem> removeList = new ArrayList<>();
            Iterator<BalloonItem> iterator = balloons.iterator();
            while (iterator.hasNext()) {
                BalloonItem balloon = iterator.next();
                // An item is removed only when it is both fully above the top (posY <=
                // -balloonHeight) and at or past the right edge. Otherwise it is drawn at its
                // position with the configured size.
                if (!(balloon.posY > 0 - balloonHeight) && !(balloon.posX < screenWidth)) {
                    removeList.add(balloon);
                } else {
                    canvas.save();
                    Rect rect = new Rect((int) balloon.posX, (int) balloon.posY, (int) (balloon.posX + balloonWidth), (int) (balloon.posY + balloonHeight));
                    balloon.drawable.setBounds(rect);
                    balloon.drawable.draw(canvas);
                    canvas.restore();
                }
            }
            // Items are removed after the loop so the list is not changed while the iterator walks
            // it.
            balloons.removeAll(removeList);
        }

        // Reads the size outside the lock; this check runs on every draw.
        if (balloons.size() == 0 && stopRequested) {
            if (actionListener != null)
                actionListener.onFinished();
            stopRequested = false;
        }
    }

    public final int dpToPx(int dp) {
        float density = this.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) ((float) dp * density + 0.5F);
    }
}
