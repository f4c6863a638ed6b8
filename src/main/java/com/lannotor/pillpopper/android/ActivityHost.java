/*
 * Abstracts a hosting screen so callers can reach its Android context, resources, activity, app
 * State and preferences, and start activities for a result.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.model.State;

public interface ActivityHost {
    AppContext getPreferences();

    String getCurrentTag();

    Context getContext();

    State getState();

    void startActivityForResult(Intent intent, int num);

    Activity getActivity();

    Resources getResources();
}
