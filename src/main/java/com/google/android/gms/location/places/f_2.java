/*
 * Deprecated client built from a Context or an Activity with the w_2.c value, x_2 options and a
 * new internal b_2. Each public call asks w_2.e for a pending result using I(). It then passes
 * that result with a fresh d_2, i_2, t_2 or r_2 to y_2.a and returns what y_2.a gives back. i0 and
 * n0 first cast w_2.e to the internal d0_2 to reach f and e.
 */
package com.google.android.gms.location.places;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLngBounds;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Deprecated
public class f_2 extends com.google.android.gms.common.api.j_2<x_2> {

    /**
     * Source-only annotation holding the int constants 1 and 2; nothing in this file reads it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface a_2 {
        int q1 = 1;

        int r1 = 2;
    }

    f_2(@NonNull Context context, @NonNull x_2 options) {
        super(context, w_2.c, options, new com.google.android.gms.common.api.internal.b_2());
    }

    f_2(@NonNull Activity activity, @NonNull x_2 options) {
        super(activity, w_2.c, options, new com.google.android.gms.common.api.internal.b_2());
    }

    public com.google.android.gms.tasks.m_2<d_2> i0(@Nullable String str, @Nullable LatLngBounds latLngBounds, int count, @Nullable AutocompleteFilter autocompleteFilter) {
        return com.google.android.gms.common.internal.y_2.a(((com.google.android.gms.location.places.internal.d0_2) w_2.e).f(I(), str, latLngBounds, count, autocompleteFilter), new d_2());
    }

    /**
     * Same as i0 with count fixed at 1.
     */
    public com.google.android.gms.tasks.m_2<d_2> j0(@Nullable String str, @Nullable LatLngBounds latLngBounds, @Nullable AutocompleteFilter autocompleteFilter) {
        return i0(str, latLngBounds, 1, autocompleteFilter);
    }

    @Deprecated
    public com.google.android.gms.tasks.m_2<i_2> h0(@NonNull com.google.android.gms.location.places.a_2 place) {
        return com.google.android.gms.common.internal.y_2.a(w_2.e.d(I(), place), new i_2());
    }

    /**
     * Takes both ints from the request itself: Q1 as the first and x1 as the second.
     */
    public com.google.android.gms.tasks.m_2<t_2> k0(@NonNull p_2 request) {
        return n0(request, request.Q1(), request.x1());
    }

    /**
     * Both ints carry a lower bound of 1 for lint only; nothing here checks them at run time.
     */
    public com.google.android.gms.tasks.m_2<t_2> n0(@NonNull p_2 request, @IntRange(from = 1) int first, @IntRange(from = 1) int second) {
        return com.google.android.gms.common.internal.y_2.a(((com.google.android.gms.location.places.internal.d0_2) w_2.e).e(I(), request, first, second), new t_2());
    }

    public com.google.android.gms.tasks.m_2<r_2> m0(@NonNull String str) {
        return com.google.android.gms.common.internal.y_2.a(w_2.e.c(I(), str), new r_2());
    }

    /**
     * Accepts zero or more strings as varargs, passes the array to w_2.e.b and wraps the result in
     * i_2.
     */
    public com.google.android.gms.tasks.m_2<i_2> l0(@NonNull String... strArr) {
        return com.google.android.gms.common.internal.y_2.a(w_2.e.b(I(), strArr), new i_2());
    }
}
