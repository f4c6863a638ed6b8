/*
 * Opens the take menu once the early-dose check lets it through and stores the dialog in
 * PillActionMenu.takeDialog. Each entry object gets this listener, and through clickListener it
 * reaches the menu, its drugs and the caller's callbacks.
 */
package com.lannotor.pillpopper.android.view;

import com.lannotor.pillpopper.android.util.AppLog;

import com.lannotor.pillpopper.R;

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
			menuText = clickListener.menu.activity.getResources().getString(R.string.take_dose_title);
		} else {
			menuText = clickListener.menu.activity.getResources().getString(R.string.take_doses_title);
		}
		// Entries in order: take now, take at a time, an optional more entry (null when no
		// MoreCallback was given), and take without time. Titles switch between single and plural
		// strings by drug count; one drug, for example, gives take_dose_title and take_now.
		PillActionMenu.takeDialog = PopupDialogs.showMenuDialog(
				clickListener.menu.activity.getActivity(),
				menuText,
				new MenuDismissListener(TakeMenuListener.this),
				new PopupDialogs.MenuEntry(
						clickListener.menu.drugs.size() == 1 ? R.string.take_now : 
															   R.string.take_all_now,
						new TakeNowClickListener(TakeMenuListener.this)
				),
				new PopupDialogs.MenuEntry(
						clickListener.menu.drugs.size() == 1 ? R.string.take_at_time : 
															   R.string.take_all_at_time,
						new TakeAtClickListener(TakeMenuListener.this, menuText)
						),
				clickListener.moreListener == null ? null : new PopupDialogs.MenuEntry(
						R.string.take_more,
						new TakeMoreClickListener(TakeMenuListener.this)
				),
				new PopupDialogs.MenuEntry(
						R.string.take_without_time,
						new TakeWithoutTimeListener(TakeMenuListener.this)
				)
		);
	}
}
