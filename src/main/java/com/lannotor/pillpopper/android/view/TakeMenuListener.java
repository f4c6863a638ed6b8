package com.lannotor.pillpopper.android.view;

import com.lannotor.pillpopper.android.util.AppLog;

import res.AppResources;

/**
 * Runs after the early-dose check and opens the take menu. The item listeners reach the menu and
 * callbacks through this object.
 */
class TakeMenuListener implements PillActionMenu.EarlyDoseCheckCallback
{
	final TakeDoseClickListener clickListener;

	TakeMenuListener(final TakeDoseClickListener l)
	{
		clickListener = l;
	}

	public void proceed()
	{
		AppLog.log("bringing up take menu: %s", clickListener.menu.drugGuids);
		final String menuText;
		if (clickListener.menu.drugs.size() == 1) {
			menuText = clickListener.menu.activity.getResources().getString(AppResources.StringIds.take_dose_title);
		} else {
			menuText = clickListener.menu.activity.getResources().getString(AppResources.StringIds.take_doses_title);
		}
		// The take-more item is null when no more callback was given. The dialog is also stored in
		// the shared static takeDialog.
		PillActionMenu.takeDialog = PopupDialogs.showMenuDialog(
				clickListener.menu.activity.getActivity(),
				menuText,
				new MenuDismissListener(TakeMenuListener.this),
				new PopupDialogs.MenuItem2(
						clickListener.menu.drugs.size() == 1 ? AppResources.StringIds.take_now : 
															   AppResources.StringIds.take_all_now,
						new TakeNowClickListener(TakeMenuListener.this)
				),
				new PopupDialogs.MenuItem2(
						clickListener.menu.drugs.size() == 1 ? AppResources.StringIds.take_at_time : 
															   AppResources.StringIds.take_all_at_time,
						new TakeAtClickListener(TakeMenuListener.this, menuText)
						),
				clickListener.moreListener == null ? null : new PopupDialogs.MenuItem2(
						AppResources.StringIds.take_more,
						new TakeMoreClickListener(TakeMenuListener.this)
				),
				new PopupDialogs.MenuItem2(
						AppResources.StringIds.take_without_time,
						new TakeWithoutTimeListener(TakeMenuListener.this)
				)
		);
	}
}
