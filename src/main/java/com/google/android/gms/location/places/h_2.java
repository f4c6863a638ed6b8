/*
 * Deprecated buffer over a DataHolder that fixes its status at construction and reads one string
 * from the holder's o0() value under a fixed key; get(i) wraps the holder and row in a new
 * internal r_2.
 */
package com.google.android.gms.location.places;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

@Deprecated
public class h_2 extends com.google.android.gms.common.data.a_2<g_2> implements com.google.android.gms.common.api.u_2 {
    private final Status b;
    private final String c;

    public h_2(DataHolder dataHolder) {
        super(dataHolder);
        // Computed once here, unlike c_2, which re-derives its status on every n() call.
        this.b = y_2.b(dataHolder.Z1());
        // When o0() is null, the string stays null and c() returns null.
        if (dataHolder.o0() != null) {
            this.c = dataHolder.o0().getString("com.google.android.gms.location.places.PlaceBuffer.ATTRIBUTIONS_EXTRA_KEY");
        } else {
            this.c = null;
        }
    }

    @Nullable
    public CharSequence c() {
        return this.c;
    }

    @Override // com.google.android.gms.common.data.a_2
    public g_2 get(int i) {
        return new com.google.android.gms.location.places.internal.r_2(this.a, i);
    }

    @Override // com.google.android.gms.common.api.u_2
    public Status n() {
        return this.b;
    }
}
