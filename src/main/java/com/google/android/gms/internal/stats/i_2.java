/*
 * Unchecked exception that can be built with a message or with none.
 */
package com.google.android.gms.internal.stats;

public final class i_2 extends RuntimeException {
    public i_2() {
    }

    public i_2(@z3.a_2 String str) {
        super(str);
    }
}
