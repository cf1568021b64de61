/*
 * Holds resources for loading themes: a three-slot theme array, its own single-thread executor, a
 * Handler, the ThemeLibrary singleton and an application context that ThemeManager reads directly.
 */
package ch.garsavel.timely.cache;

import android.content.Context;
import android.os.Handler;

import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.util.ExecutorFactory;
import ch.garsavel.timely.util.ThemeLibrary;

import java.util.concurrent.ExecutorService;

public final class ThemeCache {
    Context context;
    private BackgroundTheme[] themes;
    private ExecutorService executor;
    protected final Handler handler;
    ThemeLibrary library;

    public ThemeCache(Context context) {
        this.themes = new BackgroundTheme[3];
        this.executor = ExecutorFactory.newNamedExecutor("ThemeCacheExecutor");
        // Binds to the calling thread's Looper, so construction needs a thread that has one, such
        // as the main thread.
        this.handler = new Handler();
        this.library = ThemeLibrary.getInstance();
        this.context = context.getApplicationContext();
    }
}
