/*
 * Static helpers that turn exceptions and call outcomes into payload messages built with
 * play_billing builders. Each helper catches its failures, passes them to c1_2.o under the tag
 * BillingLogger and returns null, so callers must accept a missing payload.
 */
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.play_billing.a8;
import com.google.android.gms.internal.play_billing.c1_2;
import com.google.android.gms.internal.play_billing.f8;
import com.google.android.gms.internal.play_billing.o7;
import com.google.android.gms.internal.play_billing.q7;
import com.google.android.gms.internal.play_billing.s7;
import com.google.android.gms.internal.play_billing.v7;
import com.google.android.gms.internal.play_billing.w7;
import com.google.android.gms.internal.play_billing.y7;

public final class v2_2 {
	public static final int a;

	static {
		a = 0;
		// Reading the constant runs the logger interface's static initialization.
		int loggerVersion = w2_2.a;
	}

	@Nullable
	public static String a(Exception exc) {
		if (exc == null) {
			return null;
		}
		try {
			// The result is the simple class name, a colon, then the message run through l0_2.b,
			// cut to 40 characters; an IllegalStateException takes 22 characters of prefix,
			// leaving 18 for the message.
			String value = exc.getClass().getSimpleName() + ":"
					+ com.google.android.gms.internal.play_billing.l0_2.b(exc.getMessage());
			int maxErrorLength = c1_2.a;
			if (value.length() > 40) {
				return value.substring(0, 40);
			}
			return value;
		} catch (Throwable th) {
			c1_2.o("BillingLogger", "Unable to get truncated exception info", th);
			return null;
		}
	}

	@Nullable
	public static q7 b(@Nullable y7 details, int i, n_2 result, @Nullable String str, f8 action) {
		try {
			w7 resultBuilder = a8.J();
			resultBuilder.A(result.c());
			resultBuilder.t(result.a());
			// A zero from result.b() leaves that field unset rather than writing an explicit zero.
			if (result.b() != 0) {
				resultBuilder.u(result.b());
			}
			if (details != null) {
				resultBuilder.w(details);
			}
			if (str != null) {
				resultBuilder.r(str);
			}
			o7 payloadBuilder = q7.M();
			payloadBuilder.t(resultBuilder);
			payloadBuilder.B(i);
			// The unspecified action is never written, so the payload carries an action only when
			// a concrete one is given.
			if (!action.equals(f8.BROADCAST_ACTION_UNSPECIFIED)) {
				payloadBuilder.r(action);
			}
			return (q7) payloadBuilder.i();
		} catch (Throwable th) {
			c1_2.o("BillingLogger", "Unable to create logging payload", th);
			return null;
		}
	}

	@Nullable
	public static v7 c(int i, f8 action) {
		try {
			s7 builder = v7.K();
			builder.A(i);
			if (!action.equals(f8.BROADCAST_ACTION_UNSPECIFIED)) {
				builder.r(action);
			}
			return (v7) builder.i();
		} catch (Exception e) {
			c1_2.o("BillingLogger", "Unable to create logging payload", e);
			return null;
		}
	}
}
