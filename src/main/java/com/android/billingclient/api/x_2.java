package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Immutable pair of an int code and an optional string; a_2 lists 0 and 1 as source-only
 * constants.
 */
public final class x_2 {
	private final int a;

	@Nullable
	private final String b;

	@Retention(RetentionPolicy.SOURCE)
	public @interface a_2 {
		public static final int v0 = 1;
		public static final int u0 = 0;
	}

	public x_2(int i, @Nullable String str) {
		this.a = i;
		this.b = str;
	}

	@Nullable
	public String a() {
		return this.b;
	}

	public int b() {
		return this.a;
	}
}
