/*
 * Menu entry that logs and forwards to the caller's MoreCallback. It is created only when that
 * callback is non-null, and it does not re-enable the buttons.
 */
package com.lannotor.pillpopper.android.view;

import com.lannotor.pillpopper.android.util.AppLog;

class TakeMoreClickListener implements PopupDialogs.SelectListener
{
	final TakeMenuListener menuListener;

	TakeMoreClickListener(final TakeMenuListener l)
	{
		menuListener = l;
	}

	public void onSelected()
	{
		AppLog.log("take dose... more clicked for %s", menuListener.clickListener.menu.drugGuids);
		menuListener.clickListener.moreListener.onMore();
	}
}
