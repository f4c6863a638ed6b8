package com.lannotor.pillpopper.android.view;

import com.lannotor.pillpopper.android.InputTimeDateActivity;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.Schedule;

import com.lannotor.pillpopper.R;

class TakeAtClickListener implements PopupDialogs.SelectListener
{
	final TakeMenuListener menuListener;
    final String dialogTitle;

	TakeAtClickListener(final TakeMenuListener l, final String dialogTitle)
	{
		menuListener = l;
        this.dialogTitle = dialogTitle;
	}

	/**
	 * Opens the date/time input. The result comes back under the callback's request code, so the
	 * caller can match it.
	 */
	public void onSelected()
	{
		AppLog.log("take-dose-at... clicked for %s", menuListener.clickListener.menu.drugGuids);
		final int code = menuListener.clickListener.nowListener.getRequestCode();
        // The message depends on the drugs. With several drugs it is a generic message. A single
        // scheduled drug gets its name plus its active scheduled dose time, and any other single
        // drug gets its name only. The date and the time pickers both start at now, and only the
        // validator limits the input.
        InputTimeDateActivity.newBuilder(menuListener.clickListener.menu.activity,
                code).setTitle(dialogTitle).setLabel(
                menuListener.clickListener.menu.activity.getResources().getString(R.string.take_at_prompt))
                .setHelpText(menuListener.clickListener.menu.drugs.size() > 1 ? menuListener.clickListener.menu.activity.getResources()
                        .getString(R.string.take_at_message_multiple)
                        : menuListener.clickListener.menu.drugs.get(0).getSchedule().getSchedType() == Schedule.SchedType.SCHEDULED ?
                        String.format(menuListener.clickListener.menu.activity.getResources().getString(R.string.take_at_message_scheduled),
                                menuListener.clickListener.menu.drugs.get(0).getName(), PillpopperTime
                                .getLocalizedAdaptiveString(
                                        menuListener.clickListener.menu.drugs.get(0).getActiveScheduledDoseOriginalTime(),
                                        R.string.adaptive_time_format,
                                        menuListener.clickListener.menu.activity.getContext())) :
                        String.format(menuListener.clickListener.menu.activity.getResources().getString(R.string.take_at_message),
                                menuListener.clickListener.menu.drugs.get(0).getName())).selectDate(null)
                .selectTime(null).allowCancel(true).setValidator(InputTimeDateActivity.pastTimeValidator(menuListener.clickListener.menu.activity.getContext()))
                .show();
	}
}
