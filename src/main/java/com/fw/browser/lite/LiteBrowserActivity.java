/*
 * Shows one web page in a window set up to appear over the lock screen. The intent's data URI
 * becomes a LightningView whose WebView fills the content frame, and each later intent replaces
 * that tab. The search field (through SearchListener) and the tab (through the BrowserController
 * methods) drive searchTheWeb, setSearchText, onProgressChanged and the custom-view methods.
 * showCustomView and hideCustomView share customView, customViewCallback, customViewContainer and
 * originalOrientation; a second show while one view is up is turned away until hideCustomView
 * clears them. File uploads store a callback in openFileChooser that onActivityResult answers for
 * request code 1.
 */
package com.fw.browser.lite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.a.ae;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.anthonycr.progress.AnimatedProgressBar;
import com.fw.basemodules.AwesomeFramework;
import com.fw.browser.lite.controller.BrowserController;
import com.fw.browser.lite.utils.DensityUtils;
import com.fw.browser.lite.utils.UrlUtils;
import com.fw.browser.lite.view.LightningView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LiteBrowserActivity extends ae
		implements BrowserController {

	/**
	 * Holds "file:" plus the absolute path of the temp image made in openFileChooser;
	 * onActivityResult returns it when a successful result carries no data string.
	 */
	private String cameraPhotoPath;
	/**
	 * Whether the progress >= 100
	 */
	private boolean progressComplete;
	private VideoView customVideoView;
	private View customView;
	private AnimatedProgressBar progressBar;
	private ProgressBar centerProgressBar;
	private FrameLayout contentFrame;
	private View closeButton;
	private boolean customViewShowing = false;
	/**
	 * 24dp converted to pixels in onCreate.
	 */
	int iconSize;
	/**
	 * Layout parameters used for the fullscreen custom view container.
	 */
	private static final FrameLayout.LayoutParams COVER_LAYOUT_PARAMS = new
			FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	//HTML video support
	private FrameLayout customViewContainer;

	/**
	 * Callback passed in with the current custom view; hideCustomView calls onCustomViewHidden on
	 * it and then sets it to null.
	 */
	private WebChromeClient.CustomViewCallback customViewCallback;

	private boolean fullscreenMode = false;
	/**
	 * Requested orientation saved before a custom view is shown; hideCustomView restores it.
	 */
	private int originalOrientation;
	//File chooser
	private ValueCallback filePathCallback;
	LightningView currentTab;
	// handler code
	private Handler handler = new Handler();

	private long startTime;

	/**
	 * 0 means no exit hint is pending; onBackPressed raises it to 1 and resetBackPressCount sets
	 * it back to 0.
	 */
	int backPressCount = 0;

	/**
	 * Posted 5000 ms after the first back press; it is removed on the second press and in
	 * onDestroy.
	 */
	private BackPressResetRunnable exitRunnable = new BackPressResetRunnable(
			this);

	EditText searchEdit;

	/**
	 * Does nothing without a tab; otherwise it stops the current load and loads whatever
	 * UrlUtils.toUrl builds from the trimmed text and a search template with a %s slot.
	 */
	static void searchTheWeb(LiteBrowserActivity activity, String query) {
		String trimmed = query.trim();
		if (activity.currentTab != null) {
			activity.currentTab.stopLoading();
			activity.currentTab.loadUrl(UrlUtils.toUrl(trimmed,
					"https://www.google.com/search?client=lightning&ie=UTF-8&oe=UTF-8&q=%s"));
		}
	}

	/**
	 * The field's compound drawables are cleared only while it has no focus, so an icon shown
	 * during editing stays.
	 */
	static void clearSearchIconIfUnfocused(LiteBrowserActivity activity) {
		if (!activity.searchEdit.hasFocus()) {
			activity.searchEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	/**
	 * One control serves as both stop and reload: progress 60 means still loading, so it calls
	 * stopLoading; progress 100 calls reload.
	 */
	static void stopOrReload(LiteBrowserActivity activity) {
		LightningView currentTab = activity.currentTab;
		if (currentTab != null) {
			if (currentTab.getProgress() < 100) {
				currentTab.stopLoading();
			} else {
				currentTab.reload();
			}
		}
	}

	/**
	 * Always returns 0 after clearing the count.
	 */
	static int resetBackPressCount(LiteBrowserActivity activity) {
		activity.backPressCount = 0;
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both window settings are made before the layout is set, so the page can show while the
		// device is locked.
		getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);

		getWindow().addFlags(WindowManager.LayoutParams
				.FLAG_DISMISS_KEYGUARD);

		setContentView(R.layout.activity_browser_main);

		contentFrame = (FrameLayout) findViewById(R.id.content_frame);
		progressBar = (AnimatedProgressBar)
				findViewById(R.id.progress_view);

		centerProgressBar = (ProgressBar) findViewById(R.id
				.center_progressbar);

		searchEdit = (EditText) findViewById(R.id.search_edit);

		closeButton = findViewById(R.id.close);

		// A single SearchListener handles the field's key, focus, editor-action and touch events.
		SearchListener listener = new SearchListener(this);

		searchEdit.setCompoundDrawablePadding(DensityUtils.dpToPx(3f));
		searchEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		searchEdit.setOnKeyListener(listener);
		searchEdit.setOnFocusChangeListener(listener);

		searchEdit.setOnEditorActionListener(listener);
		searchEdit.setOnTouchListener(listener);

		// Set before handleIntent, which may create the tab.
		iconSize = DensityUtils.dpToPx(24f);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// handleIntent can call finish() when there is no data URI; startTime is still recorded
		// below.
		handleIntent(getIntent());

		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops a pending exit runnable so it cannot run after the activity is gone.
		handler.removeCallbacks(exitRunnable);

		try {
			// Any exception from stopping the tab is only printed, so destruction goes on.
			if (currentTab != null)
				currentTab.stopLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (AwesomeFramework.getInstance(this).config.usageReporter != null) {
			String.valueOf(System.currentTimeMillis() - startTime);
		}

	}

	/**
	 * A null intent or one without a data URI ends the activity. Otherwise the old tab's WebView
	 * is taken out of the frame before the new tab is made, so the frame holds one WebView at a
	 * time.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			if (intent.getData() == null) {
				finish();
			} else {
				if (currentTab != null) {
					contentFrame.removeView(currentTab.getWebView());
				}

				String url = intent.getData().toString();

				currentTab = new LightningView(this, url);

				WebView webview = currentTab.getWebView();

				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);

				// Index 0 puts the WebView below every sibling already in content_frame.
				contentFrame.addView(webview, 0, lp);

				webview.requestFocus();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {

		LightningView currentTab = this.currentTab;

		// History comes first: while the WebView can go back, a press never reaches the exit
		// logic.
		if (currentTab.webView != null && currentTab.webView.canGoBack()) {
			if (!this.currentTab.isShown()) {
				hideCustomView();
			} else {
				this.currentTab.goBack();
			}
			return;
		}

		boolean needFinish = false;

		// First press shows the hint, sets the count to 1 and posts exitRunnable for 5000 ms; a
		// press before then removes it and finishes through super.onBackPressed.
		if (backPressCount > 0) {
			// second back press while the exit hint is pending: leave
			handler.removeCallbacks(exitRunnable);
			needFinish = true;

		} else {
			Toast.makeText(this, getString(R.string.exit_hint), Toast
					.LENGTH_SHORT)
					.show();
			++backPressCount;
			handler.postDelayed(exitRunnable, 5000);
		}

		if (needFinish) {
			super.onBackPressed();
		}

	}

	@Override
	public final void setSearchText(final String url, boolean canGoBack) {
		// Skipped while the user is editing the field, so their typing is not overwritten; a null
		// url or a missing field is ignored too.
		if (url == null || searchEdit == null || searchEdit.hasFocus())
			return;

		final String searchText;

		if (canGoBack) {
			String domain = url.replaceFirst("http://", "");

			searchText = DensityUtils.getDomainName(domain);

		} else {
			searchText = url;
		}
		searchEdit.setText(searchText);
	}

	@Override
	public final void onProgressChanged(int newProgress) {

		progressBar.setProgress(newProgress);

		// The center spinner shows below 50 only until a load has first reached 100: a first 30
		// shows it and 60 hides it. After a 100, a later 30 leaves it hidden, since
		// progressComplete is never reset.
		if(newProgress < 50) {
			if (!progressComplete)
				centerProgressBar.setVisibility(View.VISIBLE);
		} else if (newProgress >= 50){
			centerProgressBar.setVisibility(View.GONE);
		}

		if (newProgress >= 100)
			progressComplete = true;
	}

	@Override
	public final synchronized void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// The assignment inside the call saves the current orientation and passes that same value
		// on as the target, so the screen orientation stays as it is.
		showCustomViewWithOrientation(view, callback, originalOrientation = getRequestedOrientation());
	}

	@Override
	public final synchronized void showCustomViewWithOrientation(View view, WebChromeClient.CustomViewCallback callback, int orientation) {
		// if a view already exists then immediately terminate the new one
		LightningView currentTab = this.currentTab;

		// A new view is taken only when none is showing; otherwise its callback is told right away
		// that it is hidden.
		if (view != null && customView == null) {
			try {
				view.setKeepScreenOn(true);
			} catch (SecurityException e) {
				Log.e("Browser", "WebView is not allowed to keep the screen on");
			}
			originalOrientation = getRequestedOrientation();

			customViewCallback = callback;

			// Add the custom view to its container.
			customView = view;
			setRequestedOrientation(orientation);
			FrameLayout decorView = (FrameLayout) getWindow().getDecorView();

			// A black FrameLayout added to the decor view covers the whole window, system bars
			// included, once fullscreen is on.
			customViewContainer = new FrameLayout(this);
			customViewContainer.setBackgroundColor(android.support.v4.b.a_2.b(this, android.R.color.black));

			// Handle video if it is one.
			if (view instanceof FrameLayout) {
				// Special case for handling VideoView
				if (((FrameLayout) view).getFocusedChild() instanceof VideoView) {

					customVideoView = (VideoView) ((FrameLayout) view).getFocusedChild();
					customVideoView.setOnErrorListener(new VideoCompletionListener(this));
					customVideoView.setOnCompletionListener(new VideoCompletionListener(this));
				}

			} else if (view instanceof VideoView) {
				customVideoView = (VideoView) view;
				customVideoView.setOnErrorListener(new VideoCompletionListener(this));
				customVideoView.setOnCompletionListener(new VideoCompletionListener(this));
			}

			// Finally show the custom view container.
			decorView.addView(customViewContainer, COVER_LAYOUT_PARAMS);
			// The container is added to the decor view first and the custom view then goes inside
			// it, both filling their parent.
			customViewContainer.addView(customView, COVER_LAYOUT_PARAMS);
			decorView.requestLayout();
			setFullscreen(true);
			if (currentTab != null) {
				// The tab is hidden while fullscreen and shown again in hideCustomView.
				currentTab.setVisibility(View.INVISIBLE);
			}
		} else if (callback != null) {
			// there was already a view? close this new one
			try {
				callback.onCustomViewHidden();
			} catch (Exception e) {
				Log.e("Browser", "Error hiding custom view", e);
			}
		}
	}

	@Override
	public final void hideCustomView() {
		LightningView currentTab = this.currentTab;
		// With nothing to tear down, a pending callback is still told once that the view is
		// hidden, then cleared.
		if (customView == null || customViewCallback == null || currentTab == null) {
			if (customViewCallback != null) {
				try {
					customViewCallback.onCustomViewHidden();
				} catch (Exception e) {
					Log.e("Browser", "Error hiding custom view", e);
				}
				customViewCallback = null;
			}

			return;
		}

		Log.d("Browser", "onHideCustomView");
		// Teardown order: show the tab, drop keep-screen-on, leave fullscreen, detach and empty
		// the container, stop the video and clear its listeners, notify the callback, then restore
		// the orientation.
		currentTab.setVisibility(View.VISIBLE);
		try {
			customView.setKeepScreenOn(false);
		} catch (SecurityException e) {
			Log.e("Browser", "WebView is not allowed to keep the screen on");
		}

		setFullscreen(false);
		if (customViewContainer != null) {
			ViewGroup parent = (ViewGroup) customViewContainer.getParent();
			if (parent != null) {
				parent.removeView(customViewContainer);
			}
			customViewContainer.removeAllViews();
		}
		customViewContainer = null;
		customView = null;
		if (customVideoView != null) {
			Log.d("Browser", "VideoView is being stopped");
			customVideoView.stopPlayback();
			customVideoView.setOnErrorListener(null);
			customVideoView.setOnCompletionListener(null);
			customVideoView = null;
		}

		if (customViewCallback != null) {
			try {
				customViewCallback.onCustomViewHidden();
			} catch (Exception e) {
				Log.e("Browser", "Error hiding custom view", e);
			}
		}
		customViewCallback = null;
		setRequestedOrientation(originalOrientation);
	}

	@Override
	public final void openFileChooser(ValueCallback uploadMsg) {
		// An earlier pending upload is answered with null before the new callback replaces it, so
		// that page is not left waiting.
		if (filePathCallback != null) {
			filePathCallback.onReceiveValue(null);
		}
		filePathCallback = uploadMsg;
		// The camera intent is offered only if some activity resolves it and the temp file is
		// created; otherwise it becomes null and the chooser offers only the content picker.
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				String imageFileName = "JPEG_" + timeStamp + "_";
				File storageDir = Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES);
				// createTempFile inserts a generated string between prefix and suffix, giving
				// "JPEG_<timestamp>_<generated>.jpg" in the public Pictures folder.
				photoFile = File.createTempFile(
						imageFileName,  // prefix
						".jpg",         // suffix
						storageDir      // directory
				);
				takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
			} catch (IOException ex) {
				// Error occurred while creating the File
				Log.e("Browser", "Unable to create Image File", ex);
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// Stored with the "file:" prefix so Uri.parse in onActivityResult yields a file
				// URI.
				cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photoFile));
			} else {
				takePictureIntent = null;
			}
		}
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("*/*");
		// The camera intent, when present, is listed next to the GET_CONTENT picker for any
		// openable type.
		Intent[] intentArray;
		if (takePictureIntent != null) {
			intentArray = new Intent[]{takePictureIntent};
		} else {
			intentArray = new Intent[0];
		}
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
		// Request code 1 is the one onActivityResult checks.
		startActivityForResult(chooserIntent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Other request codes, or a result with no pending callback, go to the base class.
		if (requestCode != 1 || filePathCallback == null) {
			super.onActivityResult(requestCode, resultCode, intent);
			return;
		}
		Uri[] results = null;
		// A cancelled result answers null. A data string is used when present, otherwise the
		// camera path; the callback is always answered once and then cleared.
		if (resultCode == RESULT_OK) {
			if (intent == null || intent.getDataString() == null) {
				// No data means the camera wrote the photo to cameraPhotoPath.
				if (cameraPhotoPath != null) {
					results = new Uri[]{Uri.parse(cameraPhotoPath)};
				}
			} else {
				results = new Uri[]{Uri.parse(intent.getDataString())};
			}
		}
		filePathCallback.onReceiveValue(results);
		filePathCallback = null;
	}

	/**
	 * Called by the custom-view methods: true sets immersive sticky flags that hide both system
	 * bars, false clears all system UI visibility flags.
	 */
	private void setFullscreen(boolean enabled) {

		customViewShowing = true;

		fullscreenMode = enabled;
		Window window = getWindow();
		View decorView = window.getDecorView();
		if (enabled) {
			decorView.setSystemUiVisibility(
					// Set the content to appear under the system bars so that the
					// content doesn't resize when the system bars hide and show.
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							// Hide the nav bar and status bar
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							// Bars shown by a swipe hide again by themselves
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else {
			/*clear the flags to show statusbar and navigationbar*/
			decorView.setSystemUiVisibility(0);
		}
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
