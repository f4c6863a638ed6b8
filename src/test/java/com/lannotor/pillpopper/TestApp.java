package com.lannotor.pillpopper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.StandInUserPools;
import com.lannotor.pillpopper.android.RegistrationActivity;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.DeviceIdentity;
import com.lannotor.pillpopper.android.util.CognitoAuthManager;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.ServerClient;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Supplier;

import standin.server.StandInServer;

/**
 * Test support: one stand-in server for the test run, the app's server settings pointed at it,
 * and the app's process-wide singletons cleared between tests (Robolectric keeps statics across
 * tests, while each test gets a new Application).
 */
public final class TestApp {

    private static StandInServer server;

    private TestApp() {
    }

    /**
     * Starts the stand-in server once, points the settings at it and clears the singletons and the
     * server's log of received requests.
     */
    public static StandInServer setUp() throws Exception {
        if (server == null) {
            server = StandInServer.startOnFreePort();
        }
        androidRetrofit();
        Context context = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        metaData.putString("com.lannotor.pillpopper.serverName", server.getBaseUrl());
        metaData.putString("com.lannotor.pillpopper.serverName.order", server.getBaseUrl());
        metaData.putString("com.lannotor.pillpopper.priceApiUrl",
                server.getBaseUrl().substring(0, server.getBaseUrl().length() - 1));
        forgetPreviousState();
        clear(AppContext.class, "instance");
        clear(ServerClient.class, "instance");
        clear(ServerClient.class, "appContext");
        clear(CognitoAuthManager.class, "instance");
        clear(DoseCastPreferences.class, "instance");
        ApiClient.reset();
        DeviceIdentity.cachedId = null;
        StandInUserPools.reset();
        // FileProvider keeps the folders it read once per process; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server.clearReceived();
        return server;
    }

    /** Registers a guest from the registration screen, as the app does; returns the dashboard intent it starts. */
    public static Intent registerGuest() throws Exception {
        Activity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        registration.findViewById(R.id.registrationContinueButton).performClick();
        return waitFor(() -> shadowOf(registration).getNextStartedActivity());
    }

    /** Runs the main looper until the supplier gives a value (not null, not false), for at most 30 s. */
    public static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v))
                return v;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Retrofit picks its platform from the VM name once: on a device (Dalvik) it answers on the
     * main thread, on the host JVM on OkHttp's thread. Load it as on a device.
     */
    private static void androidRetrofit() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestApp.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * The previous test's app context lets go of its state, so a sync that test left pending
     * finds its state no longer current and is cancelled instead of reaching this test's account.
     */
    private static void forgetPreviousState() throws Exception {
        Field instance = AppContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object previous = instance.get(null);
        if (previous != null) {
            Field state = AppContext.class.getDeclaredField("state");
            state.setAccessible(true);
            state.set(previous, null);
        }
    }

    private static void clear(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
