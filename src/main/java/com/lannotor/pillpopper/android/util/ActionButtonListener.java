package com.lannotor.pillpopper.android.util;

import android.view.View;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.view.DialogHelper;

/**
 * A tap on an action button that some roles may not use. With ShouldNotBeMedFriend, a user who is
 * viewing another person's medications as a med friend gets a message instead of the action.
 */
public abstract class ActionButtonListener implements View.OnClickListener {

	public enum MedFriendRestriction {
		None,
		ShouldNotBeMedFriend
	}

	private final BaseActivity activity;
	private final MedFriendRestriction restriction;

	public ActionButtonListener(BaseActivity activity, MedFriendRestriction restriction) {
		this.activity = activity;
		this.restriction = restriction;
	}

	@Override
	public void onClick(View v) {
		if (restriction == MedFriendRestriction.ShouldNotBeMedFriend && activity.getState().isMedFriendActive()) {
			DialogHelper.showMessageById(activity, R.string.med_friend_action_not_allowed);
			return;
		}
		onAction(v);
	}

	/**
	 * Runs the button's action once the role check has passed.
	 */
	public abstract void onAction(View v);
}
