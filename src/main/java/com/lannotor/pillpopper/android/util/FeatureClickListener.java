package com.lannotor.pillpopper.android.util;

import android.content.Context;
import android.view.View;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.AccountUpgradeActivity;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.model.PremiumState;

/**
 * A tap on a view that opens a paid feature. The feature runs only while the premium state allows
 * it (Premium: premium or a subscription; Subscription: a subscription); otherwise the user is
 * asked whether to upgrade, and a yes opens the upgrade screen.
 */
public abstract class FeatureClickListener implements View.OnClickListener {

	public enum Feature {
		Premium,
		Subscription
	}

	private static final int REQUEST_UPGRADE = 10000;

	private final BaseActivity activity;
	private final Feature feature;

	public FeatureClickListener(Context context) {
		this(context, Feature.Premium);
	}

	public FeatureClickListener(Context context, Feature feature) {
		this.activity = (BaseActivity) context;
		this.feature = feature;
	}

	@Override
	public void onClick(View v) {
		PremiumState premiumState = activity.getAppContext().getPremiumState();
		boolean allowed = feature == Feature.Subscription
				? premiumState.isSubscribed()
				: premiumState.isPremium() || premiumState.isSubscribed();
		if (allowed) {
			onFeatureClick(v);
			return;
		}
		int msgId = feature == Feature.Subscription
				? R.string.subscription_feature_upgrade
				: R.string.premium_feature_upgrade;
		DialogHelper.showQuestionById(activity, msgId, new DialogHelper.ConfirmedListener() {
			@Override
			public void onConfirmed() {
				AccountUpgradeActivity.start(activity, REQUEST_UPGRADE);
			}
		});
	}

	/**
	 * Runs the feature once the premium check has passed.
	 */
	protected abstract void onFeatureClick(View v);
}
