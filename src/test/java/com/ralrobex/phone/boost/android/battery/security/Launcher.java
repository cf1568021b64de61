/*
 * Static helpers for Robolectric tests. start resolves the app's launcher activity and builds it;
 * follow and open build the next activity from a recorded start, as the system would. waitFor
 * polls a condition while running the main looper and letting real time pass, and it fails after
 * the given wall time. texts collects the visible text under a window, and drawFrame saves a
 * window as a PNG.
 */
package com.ralrobex.phone.boost.android.battery.security;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: start the app as a user opens it, follow the screens it opens, wait, draw a screen. */
public final class Launcher {
    /**
     * Only static members; the class is never instantiated.
     */
    private Launcher() {
    }

    /** Starts the manifest's launcher activity from the launcher intent. */
    public static Activity start() {
        // NineOldAndroids keeps running animations in static lists: an earlier test's would stall these.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Takes the first match. If the manifest declares no launcher activity, get(0) throws
        // IndexOutOfBoundsException.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
        try {
            Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
            // The intent is made explicit and marked as a new task, as a launcher's would be.
            intent.setClassName(context, cls.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that {@code from} asked to start last, as the system would. */
    public static Activity follow(Activity from) {
        // A start made through the activity is recorded on the activity. One made through the
        // application context is recorded on the application, so both are checked.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("nothing was started from " + from);
        }
        return open(next);
    }

    /** Starts the activity that the intent names. */
    public static Activity open(Intent intent) {
        try {
            // The intent must name a component; an implicit intent makes getComponent() null and
            // throws here.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long millis) {
        // There are two deadlines: end bounds how far the looper's clock is advanced, and wallEnd,
        // in real time, is what fails the wait.
        long end = SystemClock.uptimeMillis() + millis;
        long wallEnd = System.currentTimeMillis() + millis;
        // If the condition already holds, the method returns without idling anything.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > wallEnd) {
                throw new AssertionError("condition not met in " + millis + " ms");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The real sleep gives background threads time to finish their work.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (SystemClock.uptimeMillis() < end) {
                // Advancing the looper by 20 ms per pass runs delayed tasks. With millis = 2000,
                // that is at most about 100 advances, covering the 2 seconds.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            }
        }
    }

    /** The texts of the visible TextViews (buttons included) on the activity's window. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible TextViews under a view (a dialog's or an overlay's window, a card). */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is INVISIBLE or GONE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Depth-first, in child order. Each non-empty text is followed by a newline, so two
            // labels "A" and "B" give "A\nB\n".
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void drawFrame(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size is at least 1×1, because creating a bitmap with width or height 0 throws for a
        // window that is not laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
