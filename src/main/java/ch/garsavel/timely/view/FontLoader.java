/*
 * Loads typefaces from an asset manager and caches each one in a map keyed by asset path, so each
 * path is read from assets at most once per loader.
 */
package ch.garsavel.timely.view;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads fonts from a specified asset manager, and caches them.
 */
public final class FontLoader {
	private AssetManager assets;
	
	public FontLoader(AssetManager assets) {
		this.assets = assets;
	}
	
	private Map<String, Typeface> typefaceCache = new HashMap<>();
	
	public final Typeface getTypeface(String name) {
		Typeface result = typefaceCache.get(name);
		// A missing entry means the path was not loaded yet; the loaded result is cached for later
		// calls.
		if(result == null) {
			result = Typeface.createFromAsset(assets, name);
			typefaceCache.put(name, result);
		}
		
		return result;
	}
}
