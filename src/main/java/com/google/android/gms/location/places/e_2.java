/*
 * Deprecated set of four calls, each taking a k_2 client and returning an o_2: a yields c_2 from a
 * string, bounds and filter; c yields s_2 from one string; d and b both yield h_2, from an a_2 or
 * from any number of strings.
 */
package com.google.android.gms.location.places;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLngBounds;

@Deprecated
public interface e_2 {
    com.google.android.gms.common.api.o_2<c_2> a(@NonNull com.google.android.gms.common.api.k_2 client, @z3.h_2 String str, @z3.h_2 LatLngBounds latLngBounds, @z3.h_2 AutocompleteFilter autocompleteFilter);

    @Deprecated
    com.google.android.gms.common.api.o_2<h_2> d(@NonNull com.google.android.gms.common.api.k_2 client, @NonNull a_2 place);

    com.google.android.gms.common.api.o_2<s_2> c(@NonNull com.google.android.gms.common.api.k_2 client, @NonNull String str);

    com.google.android.gms.common.api.o_2<h_2> b(@NonNull com.google.android.gms.common.api.k_2 client, @NonNull String... strArr);
}
