/*
 * Take-now entry: passes the menu's takeDoseData to onTakeWithData once it has been set, which
 * TakeWithoutTimeListener does, and otherwise calls onTakeWithoutData; either way it then
 * re-enables the action buttons.
 */
package com.lannotor.pillpopper.android.view;

import com.lannotor.pillpopper.android.util.AppLog;

class TakeNowClickListener implements PopupDialogs.SelectListener
{
	final TakeMenuListener menuListener;

	TakeNowClickListener(final TakeMenuListener l)
	{
		menuListener = l;
	}

	public void onSelected()
	{
		AppLog.log("take-dose-now clicked for %s", menuListener.clickListener.menu.drugGuids);
		if (menuListener.clickListener.menu.takeDoseData != null) {
			menuListener.clickListener.nowListener.onTakeWithData(menuListener.clickListener.menu.takeDoseData);
		} else {
			menuListener.clickListener.nowListener.onTakeWithoutData();
		}
		menuListener.clickListener.menu.setButtonsEnabled(true);
	}
}
