package com.android.billingclient.api;

import com.google.android.gms.internal.play_billing.c1_2;

import java.util.concurrent.Future;

/**
 * Timeout guard: when run, it does nothing if the future has finished; otherwise it cancels the
 * future and runs the optional follow-up b.
 */
public final class x0_2 implements Runnable {
	public final Future a;
	public final Runnable b;

	public x0_2(Future a, Runnable b) {
		this.a = a;
		this.b = b;
	}

	@Override
	public final void run() {
		Future future = this.a;
		if (future.isDone() || future.isCancelled()) {
			return;
		}
		Runnable runnable = this.b;
		// Passing true interrupts the task's thread if it is running.
		future.cancel(true);
		c1_2.n("BillingClient", "Async task is taking too long, cancel it!");
		if (runnable != null) {
			runnable.run();
		}
	}
}
