/*
 * Decides whether an ad for one position may be preloaded today, then starts the load or skips it.
 * doInBackground runs the check against per-day counters in the default shared preferences, and
 * onPostExecute acts on its Boolean result. A pass creates an AdLoader; a refusal calls
 * onLoadSkipped. Only non-silent tasks register the callback that forwards loaded ads, and
 * cancelLoad detaches that callback and releases the loader.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.ad.adapters.AdAdapter;
import com.fw.basemodules.ad.loader.callback.AdRequestCallback;
import com.fw.basemodules.ad.loader.model.AdResult;
import com.fw.basemodules.ad.loader.preload.AdPreloader;
import com.fw.basemodules.utils.OmAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class AdLoadTask extends OmAsyncTask {
	
	private Context context;
	private int adPosition;
	private AdLoadListener listener;
	private AdLoader adLoader;
	private boolean silent;
	
	public AdLoadTask(Context context, int adPosition, AdLoadListener listener,  boolean silent) {
		this.context = context.getApplicationContext();
		this.adPosition = adPosition;
		this.listener = listener;
		this.silent = silent;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return shouldPreload();
	}

	@Override
	protected void onPostExecute(Object result) {
		// Silent tasks still report onLoadSkipped but never onAdLoaded, since they register no
		// callback.
		if ((Boolean) result) {
			adLoader = new AdLoader(context, adPosition);
			adLoader.loadTimeout = 15000L;
			if (!silent) {
				adLoader.requestCallback = adListener;
			}
			adLoader.load();
		} else if (listener != null) {
			listener.onLoadSkipped();
		}
	}
	
	/**
	 * Checks if it's appropriate to preload ads from this ad module
	 */
	private boolean shouldPreload() {
		Context context = this.context;
		int adPosition = this.adPosition;
		String showDateKey = DialogShowRecord.showDateKey(adPosition);
		String showNumKey = DialogShowRecord.showNumKey(adPosition);
		
		long currentMillis = System.currentTimeMillis();
		String currentDate = new SimpleDateFormat("yyyyMMdd").format(new Date(currentMillis));
		// Days compare as yyyyMMdd numbers, so a stored 0 or any earlier day resets the count to 0
		// and allows the load; this method never writes the date.
		if (Long.parseLong(currentDate) > PreferenceManager.getDefaultSharedPreferences(context).getLong(showDateKey, 0)) {
			PrefsUtils.saveInt(context, showNumKey, 0);
            return true;
		} else {
			int maxTs = AdPreloader.findAdValue(context, adPosition);
            // A cap of 0 means no limit; with a cap of 3, a count of 2 allows the load and a count
            // of 3 refuses it.
            return maxTs == 0 ? true : PrefsUtils.loadInt(context, showNumKey) < maxTs;
		}
	}
	
	/**
	 * Only onAdLoaded forwards anything. As an anonymous inner class it references this task, and
	 * through it the listener.
	 */
	private AdRequestCallback adListener = new AdRequestCallback() {
		
		@Override
		public void onAdReady(AdResult ad) {
		}

		@Override
		public void onAdLoaded(AdAdapter ad) {
			if (listener != null) {
				listener.onAdLoaded(ad);
			}
		}

		@Override
		public void show() {
			
		}

		@Override
		public void pause() {
			
		}

		@Override
		public void onEvent(int evt, String tag, String msg) {
			
		}

		@Override
		public void destroy() {
			
		}
	};
	
	/**
	 * Cancels the loading.
	 * <p>
	 * Remember to call this to prevent the ad listener from blocking the GC to
	 * collect the host activity no longer in use.
	 */
	public void cancelLoad() {
		// adLoader is still null if the task is cancelled before onPostExecute has created it.
		if (adLoader != null) {
			adLoader.requestCallback = null;
			adLoader.release();
		}
		
		cancel(false);
	}
	
	public static interface AdLoadListener {
		void onLoadSkipped();
		void onAdLoaded(AdAdapter adapter);
	}

}
