/*
 * Tests that a token refresh in MyFirebaseInstanceIdService stores the Firebase token in the
 * Constant.PREF_NAME preferences and registers it with a userId on the push server. A local
 * PushServer is made the JVM's http proxy, so the app's plain-http requests reach it. refreshToken
 * starts the service and waits for its queued background work and main-looper callbacks before any
 * assertion reads preferences or registrations.
 */
package com.jalreno.rrb_tc_cc_prac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import push.PushServer;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIdServiceTest {
    SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);

    static PushServer startServer() throws Exception {
        // Port 0 binds a free port, which is read back below for the proxy setting.
        PushServer server = new PushServer(0);
        // System properties stay set for the rest of the JVM, so later plain-http requests also go
        // to this port, even after the server is stopped.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        return server;
    }

    static void refreshToken() throws InterruptedException {
        // startCommand delivers the INSTANCE_ID_EVENT intent, which the base service turns into
        // onTokenRefresh.
        Robolectric.buildService(MyFirebaseInstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        CountDownLatch sent = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this countDown fires
        // only after work queued before it. Idling the main looper then runs the callbacks that
        // work posted.
        AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
        assertTrue(sent.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tokenRefreshRegistersTokenAndUserId() throws Exception {
        PushServer server = startServer();
        refreshToken();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, pref.getString(Constant.REG_ID, null));
        // The server keys registrations by UserID, so this ties the stored userId to the
        // registered token.
        assertEquals(token, server.registrations.get(pref.getString("userId", null)).get("RegistrationID"));
        server.http.stop(0);
    }

    @Test
    public void laterRefreshesKeepUserIdWithServerUpOrDown() throws Exception {
        PushServer server = startServer();
        refreshToken();
        String userId = pref.getString("userId", null);
        refreshToken();
        // A second refresh reuses the stored userId, so the server still holds exactly one key.
        assertEquals(Set.of(userId), server.registrations.keySet());
        server.http.stop(0);
        // With the server stopped the request fails, and the stored userId must survive that
        // failure.
        refreshToken();
        assertEquals(userId, pref.getString("userId", null));
    }
}
