/*
 * Shows a web page in a WebView, starting from a default address or from the launching intent's
 * url extra. When there is no network it shows a retry layout instead. The WebView client sends
 * every link through the same network check and records the address in webUrl, so the retry button
 * reloads it. Play Store links have their trailing id handed to the store instead of being shown,
 * and the back key walks WebView history before closing.
 */
package com.jalreno.rrb_tc_cc_prac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

public class MainActivity extends Activity {

    SharedPreferences pref;

    boolean isFirstTime = true;
    private RelativeLayout connectionLayout;
    private Button btnTryAgain;

    private static final String TAG = MainActivity.class.getSimpleName();
    WebView webView;
    private String webUrl = "http://course.example/cc-tc-eca-ta-ca/";

    ProgressDialog mProgress;

    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        pref = getSharedPreferences(Constant.PREF_NAME, MODE_PRIVATE);
        isFirstTime = pref.getBoolean("isFirstTime", true);
        System.out.println("isFirstTime : " + isFirstTime);

        connectionLayout = findViewById(R.id.connectionLayout);
        btnTryAgain = findViewById(R.id.btnTryAgain);

        // When the activity starts without extras, getExtras() returns null, so the call throws
        // and is caught, and webUrl keeps its default.
        try {
            Intent intent = getIntent();
            webUrl = intent.getExtras().getString("url", webUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView = findViewById(R.id.webView1);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.requestFocus(View.FOCUS_DOWN);

        Log.e(TAG, "onCreate: webUrl " + webUrl);

        // The progress dialog is created only on this branch, and onPageFinished dismisses it, so
        // an offline launch never shows one.
        if (Utils.isNetworkAvailable(MainActivity.this)) {
            mProgress = ProgressDialog.show(MainActivity.this, "",
                    "Please wait for a moment...");
            webView.loadUrl(webUrl);
            connectionLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        } else {
            connectionLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        // A link ending in details?id=com.x.y gives appId com.x.y, the text after the last '='.
        // The default page then replaces the pending load and the store is opened.
        if(webUrl.contains("https://play.google.com/")){
            String appId = webUrl.substring(webUrl.lastIndexOf('=') + 1);
            webView.loadUrl("http://course.example/cc-tc-eca-ta-ca/");
            openPlayStore(appId);
        }

        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the online check, and webUrl now holds the latest address stored
                // by shouldOverrideUrlLoading, which need not be the starting one.
                if (!Utils.isNetworkAvailable(MainActivity.this)) {
                    connectionLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                } else {
                    connectionLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    System.out.println("webUrl : " + webUrl);
                    // An empty webUrl is loaded as is; otherwise the JavaScript settings and
                    // client are applied again before reloading.
                    if (webUrl.length() == 0) {
                        webView.loadUrl(webUrl);
                    } else {
                        //Call Latest Link
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        webView.setWebViewClient(new MyWebViewClient());
                        webView.requestFocus(View.FOCUS_DOWN);

                        webView.loadUrl(webUrl);
                    }
                }
            }
        });

        // Returning true marks every long press as handled, so the WebView's own long-press
        // handling does not start.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.setLongClickable(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventProcessed = false;

        // Only the down event of the back key is consumed: it goes back in WebView history or,
        // with no history, finishes the activity. Every other key gets the default handling.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN: {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK: {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            eventProcessed = true;
                        }else {
                            finish();
                            eventProcessed = true;
                        }
                        break;
                    }
                }
            }
        }

        if (eventProcessed) {
            return eventProcessed;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later intent with a url extra either opens the store for a Play Store link and then
        // shows the default page, or loads the url directly. An intent without the extra changes
        // nothing.
        if (intent != null && intent.getStringExtra("url") != null) {
            String url = intent.getStringExtra("url");
            Log.e(TAG, "onNewIntent: URL " + url);
            if (url.contains("https://play.google.com/")) {
                String appId = url.substring(url.lastIndexOf('=') + 1);
                openPlayStore(appId);
                webView.loadUrl("http://course.example/cc-tc-eca-ta-ca/");
            } else
                webView.loadUrl(url);
        }
    }

    /**
     * Tries the market: scheme first; if no installed app handles it, the same id is opened as a
     * Play Store web page.
     */
    private void openPlayStore(String appId) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * The url is stored first so the retry button can reload it while offline. Returning true
         * stops the WebView from navigating by itself, so the page loads only through loadUrl when
         * online.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webUrl = url;
            if (!Utils.isNetworkAvailable(MainActivity.this)) {
                connectionLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            } else {
                view.loadUrl(url);
                connectionLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Nulling the field after dismissing means later page loads skip this block.
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
                mProgress = null;
            }
        }
    }

}
