/*
 * Checks that SplashScreenActivity shows its image, then starts MainActivity and finishes itself.
 * MainActivity receives the Constant.URL extra it was given, or no extras at all when started
 * without one. The start may come after setup returns, so awaitStarted polls for it; Start also
 * reuses that helper.
 */
package com.jalreno.rrb_tc_cc_prac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void showsImageThenStartsMainWithItsUrl() throws Exception {
        Intent start = new Intent().putExtra(Constant.URL, "http://course.example/page");
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, start).setup().get();
        Intent next = awaitStarted(splash);
        assertNotNull(((ImageView) splash.findViewById(R.id.splash)).getDrawable());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://course.example/page", next.getStringExtra(Constant.URL));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void passesNoUrlWhenStartedWithout() throws Exception {
        // getExtras() stays null only when nothing was put on the intent, so this also rules out
        // an empty or null URL extra.
        assertNull(awaitStarted(Robolectric.setupActivity(SplashScreenActivity.class)).getExtras());
    }

    static Intent awaitStarted(Activity activity) throws InterruptedException {
        // Up to 100 rounds 100 ms apart, about 10 seconds in all. Each round idles the main looper
        // to run posted work, then takes the next started intent; the sleep lets work on other
        // threads advance.
        for (int tries = 0; tries < 100; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        throw new AssertionError("nothing started");
    }
}
