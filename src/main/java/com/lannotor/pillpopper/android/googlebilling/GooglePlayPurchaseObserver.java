package com.lannotor.pillpopper.android.googlebilling;

import android.content.Context;
import android.content.Intent;

import com.lannotor.pillpopper.android.util.AppLog;

/**
 * The app's side of Google Play subscriptions. Google Play billing is not part of this build, so
 * the observer always answers unpaid: no price is known and a purchase never completes (the
 * premium state is never changed from here).
 */
public class GooglePlayPurchaseObserver {

	public enum SubscriptionTerm {
		Monthly,
		Yearly
	}

	/**
	 * Shown in place of a price the store has not supplied.
	 */
	private static final String PRICE_UNAVAILABLE = "\u2013";

	private static final GooglePlayPurchaseObserver instance = new GooglePlayPurchaseObserver();

	private GooglePlayPurchaseObserver() {
	}

	public static GooglePlayPurchaseObserver getInstance() {
		return instance;
	}

	/**
	 * The store's price for the term; unavailable, as no store answers.
	 */
	public String getPrice(SubscriptionTerm term) {
		return PRICE_UNAVAILABLE;
	}

	/**
	 * Would start the store's purchase flow; with no store the purchase does not start.
	 */
	public static void launchPurchase(Context context, SubscriptionTerm term) {
		AppLog.info("googlebilling: billing unavailable; %s purchase not started", term);
	}

	/**
	 * Whether the activity result was a store purchase flow's; none is ever started.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
