/*
 * Forwards incoming u0_2 callbacks to one of two targets: C6 passes an s_2 to the g0_2, and n4
 * passes a u_2 to the e0_2.
 */
package com.google.android.gms.location.places;

import android.os.RemoteException;

import com.google.android.gms.location.places.internal.u0_2;

public final class f0_2 extends u0_2 {
    private final g0_2 b;
    private final e0_2 c;

    /**
     * Each constructor sets one target and nulls the other, so an instance must only receive the
     * callback that matches the target it was built with.
     */
    public f0_2(g0_2 b) {
        this.b = b;
        this.c = null;
    }

    public f0_2(e0_2 c) {
        this.b = null;
        this.c = c;
    }

    @Override
    public final void C6(s_2 result) throws RemoteException {
        this.b.b(result);
    }

    @Override
    public final void n4(u_2 result) throws RemoteException {
        this.c.b(result);
    }
}
