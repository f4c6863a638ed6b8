package com.lannotor.pillpopper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.StandInUserPools;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.ServerClient;

import java.lang.reflect.Field;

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

    /** Starts the stand-in server once, points the settings at it and clears the singletons. */
    public static StandInServer setUp() throws Exception {
        if (server == null) {
            server = StandInServer.startOnFreePort();
        }
        Context context = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        metaData.putString("com.lannotor.pillpopper.serverName", server.getBaseUrl());
        metaData.putString("com.lannotor.pillpopper.serverName.order", server.getBaseUrl());
        metaData.putString("com.lannotor.pillpopper.priceApiUrl",
                server.getBaseUrl().substring(0, server.getBaseUrl().length() - 1));
        clear(AppContext.class, "instance");
        clear(ServerClient.class, "instance");
        clear(ServerClient.class, "appContext");
        ApiClient.reset();
        StandInUserPools.reset();
        return server;
    }

    private static void clear(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
