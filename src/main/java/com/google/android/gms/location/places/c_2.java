/*
 * Deprecated buffer over a DataHolder: get(i) wraps the shared holder and row index in a new z_2
 * on every call, and n() re-derives the status from the holder's Z1 value through y_2.b each time
 * it runs.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

@Deprecated
public class c_2 extends com.google.android.gms.common.data.a_2<b_2> implements com.google.android.gms.common.api.u_2 {
    public c_2(DataHolder dataHolder) {
        super(dataHolder);
    }

    @Override // com.google.android.gms.common.data.a_2
    public b_2 get(int i) {
        return new com.google.android.gms.location.places.internal.z_2(this.a, i);
    }

    @Override // com.google.android.gms.common.api.u_2
    public Status n() {
        return y_2.b(this.a.Z1());
    }

    @Override // com.google.android.gms.common.data.a_2
    public String toString() {
        // Calls n() again to add the status to the text.
        return com.google.android.gms.common.internal.x_2.d(this).a("status", n()).toString();
    }
}
