/*
 * Field-less value type obtainable only through its nested builder: u_2.a() gives an a_2, whose
 * a() builds one.
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

@x3_2
public final class u_2 {
    private u_2() {}

    @NonNull
    public static a_2 a() {
        return new a_2();
    }

    @x3_2
    public static final class a_2 {
        private a_2() {}

        @NonNull
        public u_2 a() {
            return new u_2();
        }
    }
}
