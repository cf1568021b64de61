/*
 * Implemented by the activity that hosts a BrowserTab. The tab casts its activity to this type and
 * forwards its WebView's address, progress, fullscreen and file-chooser events here.
 */
package com.fw.browser.lite.ui;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * What a browser tab reports to its screen.
 */
public interface BrowserUiCallbacks {
    void setSearchText(String url, boolean forceReplace);

    void setLoadProgress(int progress);

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback, int requestedOrientation);

    void hideCustomView();

    void openFileChooser(ValueCallback<Uri[]> filePathCallback);
}
