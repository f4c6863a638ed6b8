package com.android.billingclient.api;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.play_billing.d8;
import com.google.android.gms.internal.play_billing.f8;
import com.google.android.gms.internal.play_billing.j9;
import com.google.android.gms.internal.play_billing.n9;
import com.google.android.gms.internal.play_billing.q7;
import com.google.android.gms.internal.play_billing.v7;

/**
 * Package-private callback interface whose methods take play_billing payload messages, some with
 * an int code, a long value or a flag; d, h, k and i accept null payloads.
 */
interface w2_2 {
	/**
	 * Because it is set through a method call, a is not a compile-time constant, so reading it
	 * from another class, as v2_2 does, forces this interface to initialize and evaluate begin$.
	 */
	int a = begin$a();

	static int begin$a() {
		return 0;
	}

	boolean begin$ = begin$();

	// Registers the broadcast actions when the interface is initialized.
	static boolean begin$() {
		com.google.android.gms.internal.play_billing.y0_2.c("com.android.vending.billing.PURCHASES_UPDATED", f8.PURCHASES_UPDATED_ACTION, "com.android.vending.billing.LOCAL_BROADCAST_PURCHASES_UPDATED", f8.LOCAL_PURCHASES_UPDATED_ACTION, "com.android.vending.billing.ALTERNATIVE_BILLING", f8.ALTERNATIVE_BILLING_ACTION);
		return true;
	}

	void d(@Nullable v7 payload, int code);

	void f(v7 payload, long value, boolean flag);

	void h(@Nullable v7 payload);

	void c(d8 payload);

	void b(q7 payload);

	void j(q7 payload, int code, long value);

	void g(q7 payload, long value, boolean flag);

	void k(@Nullable q7 payload, int code);

	void a(q7 payload, int code, long value, boolean flag);

	void e(j9 payload);

	void i(@Nullable n9 payload);
}
