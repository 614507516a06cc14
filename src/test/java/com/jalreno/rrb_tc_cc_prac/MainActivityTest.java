/*
 * Robolectric tests of MainActivity. Each test builds the activity with an Intent whose
 * Constant.URL extra names the page to open, then reads what its WebView loaded through the
 * shadow, and checks whether the WebView or the connection layout is visible. Going offline is
 * simulated by setting the shadow ConnectivityManager's active network to null. It is restored
 * with the info saved at construction, so a test must put that back before it expects a load.
 * Links, page finish and the Back key are driven by calling the WebViewClient or onKeyDown
 * directly.
 */
package com.jalreno.rrb_tc_cc_prac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * HOME is the page expected when no URL extra is given; STORE and MARKET are the same app's
     * Play listing in https and market: form.
     */
    static final String HOME = "http://course.example/cc-tc-eca-ta-ca/", PAGE = "http://course.example/page";
    static final String STORE = "https://play.google.com/store/apps/details?id=com.example.app", MARKET = "market://details?id=com.example.app";
    ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * This is read when the test instance is built, before any test clears it, so it can be set
     * back later to bring the network back.
     */
    NetworkInfo online = connectivity.getActiveNetworkInfo();

    static ActivityController<MainActivity> start(String url) {
        // setup() runs create, start, resume and visible, so the activity has already made its
        // first load attempt when this returns.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(Constant.URL, url)).setup();
    }

    static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.webView);
    }

    /**
     * Checks that exactly one of the WebView and R.id.connectionLayout is shown; true means the
     * WebView.
     */
    static void assertShows(MainActivity activity, boolean webView) {
        assertEquals(webView ? View.VISIBLE : View.GONE, activity.webView.getVisibility());
        assertEquals(webView ? View.GONE : View.VISIBLE, activity.findViewById(R.id.connectionLayout).getVisibility());
    }

    @Test
    public void opensGivenUrlOrCourseHomeAndDismissesWaitDialog() {
        MainActivity activity = start(PAGE).get();
        assertEquals(PAGE, web(activity).getLastLoadedUrl());
        assertShows(activity, true);
        // The wait dialog opened for the first load stays up until the client's onPageFinished is
        // called.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        web(activity).getWebViewClient().onPageFinished(activity.webView, PAGE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(HOME, web(start(null).get()).getLastLoadedUrl());
    }

    @Test
    public void linkLoadsInPlaceAndTryAgainReloadsIt() {
        MainActivity activity = start(null).get();
        // true means the activity handled the link itself by loading it in the same WebView.
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.webView, PAGE));
        assertEquals(PAGE, web(activity).getLastLoadedUrl());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline, this link only switches to the connection layout; after going online, Try Again
        // loads this same link rather than the earlier PAGE.
        web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.webView, HOME + "2");
        assertShows(activity, false);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.findViewById(R.id.btnTryAgain).performClick();
        assertEquals(HOME + "2", web(activity).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsConnectionLayoutUntilTryAgainFindsNetwork() {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = start(PAGE).get();
        assertShows(activity, false);
        activity.findViewById(R.id.btnTryAgain).performClick();
        assertShows(activity, false);
        // Null shows that neither the offline start nor the offline Try Again loaded anything.
        assertNull(web(activity).getLastLoadedUrl());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.findViewById(R.id.btnTryAgain).performClick();
        assertShows(activity, true);
        assertEquals(PAGE, web(activity).getLastLoadedUrl());
    }

    @Test
    public void playStoreUrlOpensMarketAndShowsCourseHome() {
        MainActivity activity = start(STORE).get();
        // The Play web URL is sent out as a market: intent while the WebView falls back to HOME;
        // the second start checks the same for a URL that arrives through newIntent.
        assertEquals(MARKET, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(HOME, web(activity).getLastLoadedUrl());
        activity = start(null).newIntent(new Intent().putExtra(Constant.URL, STORE)).get();
        assertEquals(MARKET, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void playStoreFallsBackToWebPageWithoutMarketApp() {
        // With checkActivities(true), startActivity fails for intents that no registered activity
        // resolves. The market: intent therefore has no handler, while the http Play page added
        // below does, so the activity must fall back to that page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.app"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(page, new ResolveInfo());
        MainActivity activity = start(STORE).get();
        assertEquals(page.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void urlArrivingWhileRunningIsLoadedAndPlainIntentKeepsPage() {
        ActivityController<MainActivity> main = start(null).newIntent(new Intent().putExtra(Constant.URL, PAGE));
        // The URL from the first newIntent is loaded, and the later intent with no extra leaves
        // PAGE in place instead of loading HOME.
        assertEquals(PAGE, web(main.newIntent(new Intent()).get()).getLastLoadedUrl());
    }

    @Test
    public void backStepsThroughHistoryThenCloses() {
        MainActivity activity = start(null).get();
        // Two history entries let goBack run once. The first Back consumes the key and goes back
        // without finishing; the second finishes the activity.
        web(activity).pushEntryToHistory(HOME);
        web(activity).pushEntryToHistory(PAGE);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
