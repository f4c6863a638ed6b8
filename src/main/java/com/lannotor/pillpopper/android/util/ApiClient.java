/*
 * Builds the Retrofit service for the order server and decides which Authorization header every
 * request carries. The constructor reads the stored JWT and guest flag from DoseCastPreferences,
 * then hands the token and a use-token flag to createHttpClient, whose network interceptor stamps
 * the header on each request. initialize and reinitialize both replace the static instance with a
 * freshly built client. Only reinitialize can turn on bearer tokens, and even then a blank token
 * or guest mode turns them off again.
 */
package com.lannotor.pillpopper.android.util;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static ApiClient instance;
    private static String baseUrl;
    private PillpopperApi service;
    public static final String DEFAULT_TOKEN = "YOUR_API_TOKEN";
    /**
     * Shared by every instance. It is overwritten only when a constructor finds a usable JWT;
     * otherwise it keeps whatever an earlier instance stored.
     */
    public static String authToken = DEFAULT_TOKEN;
    private DoseCastPreferences settings;
    private CognitoAuthManager cognitoAuth;

    private ApiClient(String baseURL,
                      boolean useAccessToken,
                      Context mContext) {
        baseUrl = baseURL;
        settings = DoseCastPreferences.getInstance(mContext);
        cognitoAuth = new CognitoAuthManager(mContext);
        // A null or blank token, or guest mode, forces useAccessToken to false whatever the caller
        // passed. For example, guest mode with a stored token still sends DEFAULT_TOKEN.
        if ((settings.getJwtAccessToken() == null)
                || (settings.getJwtAccessToken().trim().equalsIgnoreCase(""))
                || settings.isGuestMode()) {
            useAccessToken = false;
        } else {
            authToken = settings.getJwtAccessToken();
        }
        StringBuilder builder = new StringBuilder();
        builder.append("orderServerName: ").append(baseURL);
        service = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient(authToken, useAccessToken, mContext))
                .build()
                .create(PillpopperApi.class);
    }

    /**
     * Always passes false, so this client sends the DEFAULT_TOKEN header even when a JWT is
     * stored. authToken is still updated as a side effect.
     */
    public static synchronized ApiClient initialize(String orderServerName, Context mContext) {
        instance = new ApiClient(orderServerName, false, mContext);
        return instance;
    }

    /**
     * Requests bearer authentication unless in guest mode. The constructor may still downgrade the
     * request if no token is stored.
     */
    public static synchronized ApiClient reinitialize(String orderServerName, Context mContext) {
        if (DoseCastPreferences.getInstance(mContext).isGuestMode()) {
            instance = new ApiClient(orderServerName, false, mContext);
        } else {
            instance = new ApiClient(orderServerName, true, mContext);
        }
        return instance;
    }

    public OkHttpClient createHttpClient(final String accessToken,
                                         final boolean useAccessToken,
                                         Context mContext) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Headers are not logged so the authorization token stays out of the log.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        Request request;
                        if (accessToken != null) {
                            if (useAccessToken) {
                                request = originalRequest.newBuilder()
                                                         .addHeader("Authorization", "Bearer " + accessToken)
                                                         .build();
                            } else {
                                request = originalRequest.newBuilder()
                                                         .addHeader("Authorization", DEFAULT_TOKEN)
                                                         .build();
                            }
                        } else
                            request = null;
                        return chain.proceed(request);
                    }
                });

        // Read and connect allow 120 seconds and writes 60, which bounds how long a stalled call
        // can block.
        builder.readTimeout(120, TimeUnit.SECONDS)
               .writeTimeout(60, TimeUnit.SECONDS)
               .connectTimeout(120, TimeUnit.SECONDS);

        return builder.build();
    }

    /**
     * Drops the static reference only; services already handed out keep working.
     */
    public static void reset() {
        instance = null;
    }

    public PillpopperApi getService() {
        return service;
    }
}
