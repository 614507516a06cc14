/*
 * Runs the app end to end under Robolectric and prints what happened. It launches the package's
 * launch intent, adding the url system property as Constant.URL when one is set. It then waits for
 * the splash to start the next activity and launches that too. Finally it prints whether the
 * splash image is set, the loaded URL and which view shows, then runs one token refresh.
 */
package com.jalreno.rrb_tc_cc_prac;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Does the host's part under Robolectric: mvn test -Dtest=Start (see README), not run by a plain mvn test.
@RunWith(RobolectricTestRunner.class)
public class Start {

    static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class to build comes from the intent's component, so the same helper serves both the
        // launcher intent and the intent the splash started.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(Constant.APP_PNAME);
        if (System.getProperty("url") != null) intent.putExtra(Constant.URL, System.getProperty("url"));
        Activity splash = launch(intent);
        MainActivity main = (MainActivity) launch(SplashScreenActivityTest.awaitStarted(splash));
        System.out.println("Splash image set: " + (((ImageView) splash.findViewById(R.id.splash)).getDrawable() != null));
        System.out.println("WebView loaded: " + shadowOf(main.webView).getLastLoadedUrl());
        System.out.println("Shows: " + (main.webView.getVisibility() == View.VISIBLE ? "WebView" : "connection layout"));
        MyFirebaseInstanceIdServiceTest.refreshToken();
    }
}
