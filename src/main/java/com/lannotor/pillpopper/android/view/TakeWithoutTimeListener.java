/*
 * Take-without-time entry: stores an empty JSONObject as the menu's takeDoseData, hands it to
 * onTakeWithData and re-enables the buttons; later take-now selections on the same menu pass that
 * same object.
 */
package com.lannotor.pillpopper.android.view;

import org.json.JSONObject;

class TakeWithoutTimeListener implements PopupDialogs.SelectListener
{
	final TakeMenuListener menuListener;

	TakeWithoutTimeListener(final TakeMenuListener l)
	{
		menuListener = l;
	}

	public void onSelected()
	{
		menuListener.clickListener.menu.takeDoseData = new JSONObject();
		menuListener.clickListener.nowListener.onTakeWithData(menuListener.clickListener.menu.takeDoseData);
		menuListener.clickListener.menu.setButtonsEnabled(true);
	}
}
