package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds a list of integer codes collected by the nested builder a_2; a() adds 2, the same value as
 * b_2.t0, and b(int) adds any value.
 */
public final class v_2 {
	private final ArrayList a;

	public static final class a_2 {
		/**
		 * A HashSet drops duplicates, so adding 2 twice keeps one entry, and the built list
		 * follows set iteration order, not insertion order.
		 */
		private final Set a = new HashSet<>();

		@NonNull
		public a_2 a() {
			this.a.add(2);
			return this;
		}

		@NonNull
		public a_2 b(int i) {
			this.a.add(i);
			return this;
		}

		@NonNull
		public v_2 c() {
			return new v_2(this.a, null);
		}
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface b_2 {
		public static final int s0 = 0;
		public static final int t0 = 2;
	}

	v_2(Set set, f3_2 marker) {
		this.a = new ArrayList<>(Collections.unmodifiableList(new ArrayList<>(set)));
	}

	@NonNull
	public static a_2 a() {
		return new a_2();
	}

	final ArrayList b() {
		return this.a;
	}
}
