/*
 * Abstract call base whose k(status) wraps a Status in a new u_2 with a null second argument;
 * f0_2.n4 hands u_2 results to its b.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

public abstract class e0_2<A extends com.google.android.gms.common.api.a_2.f_2> extends m0_2.a_2 {
    public e0_2(com.google.android.gms.common.api.a_2 api, com.google.android.gms.common.api.k_2 client) {
        super(api, client);
    }

    @Override // m0_2.a_2
    protected com.google.android.gms.common.api.u_2 k(Status status) {
        return new u_2(status, null);
    }
}
