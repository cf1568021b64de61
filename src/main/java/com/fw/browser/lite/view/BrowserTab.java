/*
 * Owns one WebView and connects its client callbacks to the hosting activity through
 * BrowserUiCallbacks; the other methods pass navigation calls straight to the WebView. Every page
 * start and finish pushes the address with forceReplace true, and progress arrives as 0 to 100.
 * Fullscreen and file requests are handed over unchanged.
 */
package com.fw.browser.lite.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fw.browser.lite.ui.BrowserUiCallbacks;

/**
 * One web page of the browser: a WebView whose progress, address, fullscreen video and file
 * requests go to the screen that holds it.
 */
public final class BrowserTab {
    public WebView webView;
    private final BrowserUiCallbacks callbacks;

    public BrowserTab(Activity activity, String url) {
        // The activity must implement BrowserUiCallbacks, or this cast throws ClassCastException
        // before the WebView is built.
        callbacks = (BrowserUiCallbacks) activity;
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        // Script and DOM storage are enabled for every page this tab loads.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Both start and finish report the address, so after a redirect the search bar
                // ends up showing the final address.
                callbacks.setSearchText(url, true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                callbacks.setSearchText(url, true);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                callbacks.setLoadProgress(newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The host ends fullscreen by calling the callback's onCustomViewHidden.
                callbacks.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                callbacks.hideCustomView();
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                callbacks.openFileChooser(filePathCallback);
                // Returning true tells the WebView the host now owns filePathCallback and must
                // eventually call its onReceiveValue, with null for a cancel, or later file
                // requests are not delivered.
                return true;
            }
        });
        // A null or empty address leaves a blank WebView until loadUrl is called.
        if (!TextUtils.isEmpty(url)) loadUrl(url);
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void reload() {
        webView.reload();
    }

    public void goBack() {
        webView.goBack();
    }

    public int getProgress() {
        return webView.getProgress();
    }

    /**
     * True while the page itself is on screen, false while a fullscreen view covers it.
     */
    public boolean isPageShown() {
        // isShown is false when this view or any of its ancestors is not visible, or when the view
        // is detached.
        return webView.isShown();
    }

    public void requestFocusOnWebView() {
        if (!webView.hasFocus()) webView.requestFocus();
    }

    public void setVisibility(int visibility) {
        webView.setVisibility(visibility);
    }
}
