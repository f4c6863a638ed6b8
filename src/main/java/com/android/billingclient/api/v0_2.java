package com.android.billingclient.api;

import java.util.concurrent.Callable;

/**
 * Callable that passes its two constructor arguments to i_2.B when called and returns null.
 */
public final class v0_2 implements Callable {
	public final i_2 a;
	public final d_2 b;

	public v0_2(i_2 a, d_2 b) {
		this.a = a;
		this.b = b;
	}

	@Override
	public final Object call() {
		i_2.B(a, b);
		return null;
	}
}
