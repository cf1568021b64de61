/*
 * Robolectric tests of DolphinLtBro. The first test opens it through OpenBrowserClickListener on
 * the swipe window and checks eight common sites and placement 112's ad from a local
 * PlacementServer. It then runs a search, clears the address field with its right-hand icon, opens
 * a site, and uses back presses to close the page, show the exit hint, and then finish. The second
 * test drives the WebChromeClient directly: a custom view goes fullscreen and fires its callback
 * when hidden, and a file chooser's result reaches the page callback only once.
 */
package com.fw.browser.lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fw.basemodules.ad.server.PlacementServer;
import com.fw.si.applock.OpenBrowserClickListener;
import com.fw.si.applock.SwipeManager;
import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The lite browser opened from the swipe panel's search: the site grid with its ad, a web search, the
 * address field's icon, a site, and back twice to leave; a video fullscreen and a page's file input.
 * WebViews fetch nothing under Robolectric; the loaded address is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteBrowserTest {

    @Test
    public void panelSearchOpensBrowserThatSearchesOpensSitesAndExits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlacementServer server = new PlacementServer(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ad_server_url", server.url()).commit();
        // The click is made with a null view, and the test expects DolphinLtBro to start within 2
        // s.
        new OpenBrowserClickListener(SwipeManager.getInstance().swipeWindow).onClick(null);
        Launcher.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 2000);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DolphinLtBro.class.getName(), started.getComponent().getClassName());
        Activity browser = Launcher.open(started);

        RecyclerView sites = browser.findViewById(R.id.common_site);
        // There are eight site entries; the last one, at position 7, is opened later.
        assertEquals(8, sites.getAdapter().getItemCount());
        Launcher.waitFor(() -> browser.findViewById(R.id.ad_content).isShown(), 5000);
        assertTrue(Launcher.texts(browser).contains("placement_112"));
        // The server stops once the ad has shown, because the later steps need no ad.
        server.stop();

        ((EditText) browser.findViewById(R.id.search_edit)).setText("kittens");
        browser.findViewById(R.id.search_icon).performClick();
        // The page WebView is the first child of content_frame, and the same view is checked again
        // after the site click.
        WebView page = (WebView) ((FrameLayout) browser.findViewById(R.id.content_frame)).getChildAt(0);
        // The search text is appended as the q parameter of the fixed search address.
        assertEquals("https://www.google.com/search?client=lightning&ie=UTF-8&oe=UTF-8&q=kittens",
                shadowOf(page).getLastLoadedUrl());
        // The address field's right-hand icon: while editing, a tap on it clears the field.
        EditText address = browser.findViewById(R.id.search_edit);
        address.requestFocus();
        address.setText("puppies");
        long t = SystemClock.uptimeMillis();
        // A DOWN then an UP at x = width - 4, y = 10 lands inside the field's right edge, where
        // the icon sits.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            address.dispatchTouchEvent(MotionEvent.obtain(t, t, action, address.getWidth() - 4, 10, 0));
        }
        assertEquals("", address.getText().toString());
        address.clearFocus();

        // The first back press hides the page and returns to the site grid.
        browser.onBackPressed();
        assertFalse(browser.findViewById(R.id.content_frame).isShown());
        sites.findViewHolderForAdapterPosition(7).itemView.performClick();
        assertEquals("https://mobile.twitter.com", shadowOf(page).getLastLoadedUrl());

        // One press closes the page, the next shows the exit-hint toast without finishing, and the
        // third finishes the activity.
        browser.onBackPressed();
        browser.onBackPressed();
        assertEquals(browser.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aVideoGoesFullscreenAndAPickedFileReachesThePage() {
        // Opened directly, with no ad server configured.
        Activity browser = Launcher.open(new Intent(RuntimeEnvironment.getApplication(), DolphinLtBro.class));
        ((EditText) browser.findViewById(R.id.search_edit)).setText("kittens");
        browser.findViewById(R.id.search_icon).performClick();
        WebView page = (WebView) ((FrameLayout) browser.findViewById(R.id.content_frame)).getChildAt(0);
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        View video = new View(browser);
        boolean[] hidden = {false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // The video is placed in a container on the window's decor view, so its parent's parent is
        // the decor view.
        assertEquals(browser.getWindow().getDecorView(), ((View) video.getParent()).getParent());
        chrome.onHideCustomView();
        // Hiding calls the callback given to onShowCustomView and detaches the video.
        assertTrue(hidden[0]);
        assertEquals(null, video.getParent());

        // A file input: the picked file reaches the page, and the next pick leaves that answer alone.
        List<Uri[]> answers = new ArrayList<>();
        chrome.onShowFileChooser(page, answers::add, null);
        // The file input starts a chooser for a result.
        Intent chooser = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/1");
        shadowOf(browser).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, answers.size());
        // The picked URI arrives as a one-element array.
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
        chrome.onShowFileChooser(page, answers::add, null);
        // A new chooser with no result yet leaves the first answer untouched, so the list stays at
        // one.
        assertEquals(1, answers.size());
    }
}
