/*
 * Re-enables the owning PillActionMenu's action buttons when the take menu is dismissed, reaching
 * the menu through the take listener chain.
 */
package com.lannotor.pillpopper.android.view;

class MenuDismissListener implements PopupDialogs.DismissListener
{
	final TakeMenuListener menuListener;

	MenuDismissListener(final TakeMenuListener l)
	{
		menuListener = l;
	}

	public void onDismissed()
	{
		menuListener.clickListener.menu.setButtonsEnabled(true);
	}
}
