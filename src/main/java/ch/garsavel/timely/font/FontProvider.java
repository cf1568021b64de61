/*
 * Process-wide singleton that lazily creates one FontLoader over the application's assets.
 */
package ch.garsavel.timely.font;

import android.content.Context;

import ch.garsavel.timely.view.FontLoader;

public final class FontProvider {
    private static FontProvider instance;
    Context context;

    public static FontProvider getInstance(Context context) {
        if (instance == null) {
            // Storing the application context rather than the caller's keeps the static instance
            // from holding an Activity; later calls ignore their argument.
            instance = new FontProvider(context.getApplicationContext());
        }
        return instance;
    }

    private FontLoader loader;

    private FontProvider(Context context) {
        this.context = context;
    }

    public FontLoader getLoader() {
        if (loader == null) {
            loader = new FontLoader(context.getAssets());
        }
        return loader;
    }
}
