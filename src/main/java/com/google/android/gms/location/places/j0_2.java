/*
 * Float.compare ranks NaN above every number and -0.0 below 0.0, so after negation NaN scores sort
 * first; elements that are not k_2 throw ClassCastException.
 */
package com.google.android.gms.location.places;

import java.util.Comparator;

// Orders entries by descending l1() value.
final class j0_2 implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return -Float.compare(((com.google.android.gms.location.places.internal.k_2) obj).l1(), ((com.google.android.gms.location.places.internal.k_2) obj2).l1());
    }
}
