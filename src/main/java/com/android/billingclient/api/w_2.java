package com.android.billingclient.api;

import androidx.annotation.NonNull;

/**
 * Single-method callback that receives a non-null x_2 result.
 */
public interface w_2 {
	void a(@NonNull x_2 result);
}
