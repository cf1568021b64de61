/*
 * Base activity that, once onCreate has run, builds the layered background view, a theme cache and
 * theme manager, a window tinter and two color samplers, then wires them together. The lifecycle
 * callbacks drive the background. onResume starts the beam and sparkle animations and onPause
 * stops them, and both also pin or release the screen orientation. onDestroy unregisters the theme
 * manager from its registry. getView may return null; the animation and bar wiring then does
 * nothing.
 */
package ch.garsavel.timely.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ch.garsavel.timely.background.ActivityBinder;
import ch.garsavel.timely.background.BackgroundView;
import ch.garsavel.timely.background.ColorProvider;
import ch.garsavel.timely.background.LiveSampler;
import ch.garsavel.timely.background.SnapshotSampler;
import ch.garsavel.timely.background.WindowTinter;
import ch.garsavel.timely.data.ThemeRegistry;
import ch.garsavel.timely.cache.ThemeCache;
import ch.garsavel.timely.cache.ThemeManager;
import ch.garsavel.timely.util.ViewProvider;

abstract public class BaseActivity extends AppCompatActivity implements ViewProvider {
    protected SnapshotSampler snapshotSampler = new SnapshotSampler();
    protected BackgroundView backgroundView;
    private LiveSampler liveSampler;
    protected WindowTinter windowTinter;
    protected ThemeCache themeCache;
    protected ThemeManager themeManager;

    /**
     * Color queries go to the snapshot sampler. Its view is set only in onPostCreate, so a caller
     * that asks earlier finds it unset.
     */
    public final ColorProvider getColorProvider() {
        return snapshotSampler;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        backgroundView = getView();

        themeCache = new ThemeCache(this);

        themeManager = new ThemeManager(new ThemeRegistry());
        themeManager.bind(themeCache, backgroundView);

        windowTinter = new WindowTinter(getWindow());

        themeManager.setView(backgroundView);
        themeManager.setThemes(themeManager.getThemes());

        this.snapshotSampler.view = backgroundView;
        this.liveSampler = new LiveSampler();
        this.liveSampler.view = backgroundView;

        // Bar tinting and the task description are connected only when a background view exists;
        // updateBackgroundState null-checks it for the same reason.
        if (backgroundView != null) {
            this.backgroundView.setBarColorManager(windowTinter);
            this.backgroundView.setTaskDescriptionManager(new ActivityBinder(this));
        }

    }

    /**
     * True only between onResume and onPause; both updateBackgroundState and updateOrientation
     * read it, so it must be set before they are called.
     */
    private boolean resumed;

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        updateBackgroundState();
        updateOrientation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        updateBackgroundState();
        updateOrientation();
    }

    /**
     * Animations run only while the activity is resumed and visibleCount is zero; in every other
     * case they are stopped.
     */
    private void updateBackgroundState() {
        if (visibleCount == 0 && resumed) {
            if (backgroundView != null) {
                backgroundView.stopAnimations();
                backgroundView.beamView.startAnimation();
                backgroundView.gradientView.invalidate();
                backgroundView.sparkleView.restart();
            }

        } else {
            if (backgroundView != null)
                backgroundView.stopAnimations();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.themeManager != null) {
            ThemeManager manager = this.themeManager;
            if (manager.registry != null) {
                // Any exception while unregistering is printed and swallowed, so onDestroy still
                // completes.
                try {
                    manager.registry.unregister(manager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Marker meaning that no orientation is saved; any other value is the requested orientation to
     * put back when the lock is released.
     */
    private int savedOrientation = 0xFF33DF7D;
    /**
     * The lock applies only while this is positive and the activity is resumed.
     */
    private int orientationLocks = 0;

    /**
     * While locked, the first call saves the requested orientation and pins the one currently
     * showing. Later calls change nothing until the lock ends; then the saved value is restored
     * and the marker put back.
     */
    private void updateOrientation() {
        if (orientationLocks > 0 && resumed) {
            if (savedOrientation == 0xFF33DF7D) {
                savedOrientation = getRequestedOrientation();
                // Pin the orientation the device is currently showing
                int baseOrientation = getResources().getConfiguration().orientation;

                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                // Rotation is the Surface constant 0 to 3. In landscape, rotation 0 or 1 (90°)
                // pins landscape (0) and any other rotation pins reverse landscape (8). In
                // portrait, rotation 0 or 3 pins portrait (1) and any other rotation pins reverse
                // portrait (9).
                switch (baseOrientation) {
                    case Configuration.ORIENTATION_LANDSCAPE:
                        if (rotation == 0 || rotation == 1) {
                            setRequestedOrientation(0);
                        } else {
                            setRequestedOrientation(8);
                        }
                        break;

                    case Configuration.ORIENTATION_PORTRAIT:
                    default:
                        if (rotation == 0 || rotation == 3) {
                            setRequestedOrientation(1);
                        } else {
                            setRequestedOrientation(9);
                        }
                }
            }
        } else {
            if (savedOrientation != 0xFF33DF7D) {
                setRequestedOrientation(savedOrientation);
                savedOrientation = 0xFF33DF7D;
            }
        }
    }

    /**
     * updateBackgroundState starts animations only while this is zero.
     */
    int visibleCount = 0;

    public final ThemeManager getThemeManager() {
        return themeManager;
    }
}
