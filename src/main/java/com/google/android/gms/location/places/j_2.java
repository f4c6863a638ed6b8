/*
 * Deprecated pair of calls on a k_2 client: a returns an o_2 of n_2 for an optional l_2 request,
 * and b submits a PlaceReport and returns an o_2 of Status.
 */
package com.google.android.gms.location.places;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.google.android.gms.common.api.Status;

@Deprecated
public interface j_2 {
    /**
     * Callers must hold ACCESS_FINE_LOCATION; the annotation only lets lint flag calls that lack
     * it.
     */
    @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
    com.google.android.gms.common.api.o_2<n_2> a(@NonNull com.google.android.gms.common.api.k_2 client, @Nullable l_2 request);

    com.google.android.gms.common.api.o_2<Status> b(@NonNull com.google.android.gms.common.api.k_2 client, @NonNull PlaceReport placeReport);
}
