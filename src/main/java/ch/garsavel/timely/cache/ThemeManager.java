/*
 * Pushes stored theme choices into a BackgroundView. The constructor registers the manager with a
 * ThemeRegistry, and bind then supplies the ThemeCache, view and StateNotifier that getThemes and
 * setTheme rely on. setTheme and setThemes forward to the view's gradient view and do nothing
 * while the view is null.
 */
package ch.garsavel.timely.cache;

import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.background.BackgroundView;
import ch.garsavel.timely.data.ThemeRegistry;
import ch.garsavel.timely.util.ExecutorFactory;
import ch.garsavel.timely.util.ThemeLibrary;
import ch.garsavel.timely.view.StateNotifier;

import com.fw.ls.timely.launcher.ThemePrefs;

import java.util.concurrent.ExecutorService;

public final class ThemeManager {
    protected BackgroundView view;
    StateNotifier presenter;
    protected ThemeCache cache;
    ExecutorService executor;
    private BackgroundTheme[] themes;
    private BackgroundTheme[] pendingThemes;
    private boolean[] flags;
    public ThemeRegistry registry;
    ThemeLibrary library;

    public ThemeManager(ThemeRegistry reg) {
        this.executor = ExecutorFactory.newNamedExecutor("ThemeManagerExecutor");
        this.themes = new BackgroundTheme[3];
        this.pendingThemes = new BackgroundTheme[3];
        this.flags = new boolean[3];
        this.registry = reg;
        this.library = ThemeLibrary.getInstance();
        // The registry keeps only a weak reference, so this registration alone does not keep the
        // manager alive.
        reg.addSynchronized(this);
    }

    public final void bind(ThemeCache cache, BackgroundView backgroundView) {
        this.cache = cache;
        this.view = backgroundView;
        this.presenter = new StateNotifier();
    }

    public final void setView(BackgroundView view) {
        this.view = view;
    }

    public final BackgroundTheme[] getThemes() {
        BackgroundTheme[] themes = new BackgroundTheme[3];
        // Reads the saved id through the cache's context and uses it as an index into
        // ThemeLibrary's static list, so an id outside that list throws.
        int themeId = ThemePrefs.getThemeId(cache.context);
        // All three slots receive the same theme.
        for (int i = 0; i < themes.length; i++) {
            themes[i] = ThemeLibrary.themes.get(themeId);
        }
        return themes;
    }

    public final void setTheme(BackgroundTheme theme) {
        if (view != null) {
            view.gradientView.setTheme(theme);
            int themeId = view.gradientView.getCurrentPage();
            presenter.onPageSelected(themeId, false);
        }
    }

    public final void setThemes(BackgroundTheme[] themes) {
        if (view != null) {
            view.gradientView.setBackgroundThemes(themes);
        }
    }
}
