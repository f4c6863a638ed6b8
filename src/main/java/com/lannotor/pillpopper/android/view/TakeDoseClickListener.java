/*
 * Handles a tap on the take button. The tap is ignored while the menu's gate flag is off;
 * otherwise it disables the buttons and runs the early-dose check with a TakeMenuListener that
 * opens the take menu.
 */
package com.lannotor.pillpopper.android.view;

import android.view.View;

class TakeDoseClickListener implements android.view.View.OnClickListener
{
	final PillActionMenu.TakeDoseCallback nowListener;
	final PillActionMenu.MoreCallback moreListener;
	final PillActionMenu menu;

	TakeDoseClickListener(final PillActionMenu menu, final PillActionMenu.TakeDoseCallback nowListener, final PillActionMenu.MoreCallback moreListener)
	{
		this.menu = menu;
		this.nowListener = nowListener;
		this.moreListener = moreListener;
	}

    @Override
	public void onClick(View v)
	{
		if (!menu.buttonsEnabled) {
			return;
		}

	    menu.setButtonsEnabled(false);
	    menu.checkEarlyDose(new TakeMenuListener(this));
	}


}
