/*
 * Holds the error code strings that HttpRequestTask returns in place of a response body, the
 * request method names, and the base address and path fragments for building request URLs. It also
 * offers static helpers for connectivity and encoding. isNetworkAvailable inspects the active
 * network and, when asked, calls showNetworkErrorDialog, whose settings button opens the system
 * settings screen. Each path fragment ends in "?", so a URL is BASE_URL plus a path plus query
 * pairs, with values passed through urlEncode.
 */
package com.lannotor.pillpopper.android.util.networkUtilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import java.net.URLEncoder;
import java.util.Objects;

import com.lannotor.pillpopper.R;

public class NetworkUtils {
    /**
     * These are compared as strings against the task's result, so a response body equal to one of
     * them would be read as an error.
     */
    public static final String TIMEOUT_ERROR_CODE = "302";
    public static final String CONNECT_ERROR_CODE = "303";
    public static final String MALFORMED_URL_ERROR_CODE = "305";
    public static final String IO_ERROR_CODE = "306";

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    public static final String BASE_URL = "https://partner.rxsaver.com";
    public static final String DRUG_SEARCH_PATH = "/v2/drug/search?";
    public static final String DRUGS_PATH = "/drugs?";
    public static final String PRICE_LIST_PATH = "/v2/priceListItems?";
    public static final String DISCOUNT_CARD_PATH = "/discountcard?";

    public static final String APP_NAME = "DOSECAST";

    /**
     * The dialog needs a context that can host a window, such as an Activity. Because
     * setCancelable(false) is set, a back press or an outside touch does not close it; only the
     * two buttons do.
     */
    public static void showNetworkErrorDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.NetworkAlertDialog);
        builder.setMessage(R.string.network_unavailable_message)
                .setCancelable(false)
                .setPositiveButton(R.string.settings,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent intent = new Intent(
                                        Settings.ACTION_SETTINGS);
                                // Needed so that startActivity also works when the context is not
                                // an Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                )
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        }
                );
        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Check if internet connection is available
     *
     * @param context      The calling context
     * @param alertDialog If true then this method also displays an alert
     *                     dialog when no network is available.
     * @return true if network is available otherwise false.
     */
    public static boolean isNetworkAvailable(Context context, boolean alertDialog) {
        // getSystemService may return null, and that case, like having no active network, falls
        // through to the dialog check. getActiveNetwork requires API level 23.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager !=null){
            Network nw = connectivityManager.getActiveNetwork();
            if (nw != null) {
                final NetworkCapabilities actNw = connectivityManager.getNetworkCapabilities(nw);
                // Only cellular or Wi-Fi count as available; any other transport returns false
                // without showing the dialog. A null capabilities object falls through to the
                // dialog and returns false.
                if (actNw != null) {
                    return actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
            }
        }
        if(alertDialog){
            NetworkUtils.showNetworkErrorDialog(context);
        }
        return false;

    }

    /**
     * Uses form encoding, so "ibuprofen 200 mg" becomes "ibuprofen+200+mg". Any exception,
     * including the NullPointerException raised for a null s, is printed and yields an empty
     * string, so the caller gets an empty query value rather than a crash.
     */
    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
