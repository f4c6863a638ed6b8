/*
 * Deprecated response typed over g_2 and h_2; its h() returns c() of a()'s value and may be null.
 */
package com.google.android.gms.location.places;

import androidx.annotation.Nullable;

@Deprecated
public class i_2 extends com.google.android.gms.common.api.i_2<g_2, h_2> {
    i_2() {
    }

    @Nullable
    public CharSequence h() {
        return a().c();
    }
}
