/*
 * Deprecated response typed over b_2 and c_2; its toString is the string of a()'s value, and f_2
 * creates it.
 */
package com.google.android.gms.location.places;

@Deprecated
public class d_2 extends com.google.android.gms.common.api.i_2<b_2, c_2> {
    d_2() {
    }

    @Override // java.lang.Object
    public String toString() {
        return a().toString();
    }
}
