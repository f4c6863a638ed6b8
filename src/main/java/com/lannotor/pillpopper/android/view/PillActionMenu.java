/*
 * Builds the take, skip and postpone controls for one or more drugs. Each create method returns a
 * click listener that checks the shared buttonsEnabled flag, disables the action buttons, shows a
 * popup menu and hands the chosen action to a callback the caller supplies. Take and skip go
 * through checkEarlyDose first, which runs the next step only when no early-dose warning applies.
 * Dismiss listeners or completed entries turn the buttons back on, so the flag keeps a second menu
 * from opening over the first.
 */
package com.lannotor.pillpopper.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;

import com.lannotor.pillpopper.android.ActivityHost;
import com.lannotor.pillpopper.android.InputIntervalActivity;
import com.lannotor.pillpopper.android.SignatureActivity;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.DurationFormatter;
import com.lannotor.pillpopper.android.util.SnoozeIntervals;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.State;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.lannotor.pillpopper.R;

public class PillActionMenu
{
    /** A value that may be used for the postpone interval by default */
    public static final long DEFAULT_INTERVAL = 600;

    /** Data handed to the take-dose callback once it has been set */
	JSONObject takeDoseData = null;


    /**
     * Called by checkEarlyDose only when no warning is shown; TakeMenuListener implements it to
     * open the take menu.
     */
    interface EarlyDoseCheckCallback
    {
        void proceed();
    }

    public interface SkipCallback
    {
        void onSkip();
    }

    /**
     * Supplied to createTakeListener; its request code is also reused as the request code of the
     * take-at-time picker.
     */
    public interface TakeDoseCallback
    {
        /** Take the dose with date/time data */
        void onTakeWithData(JSONObject data);

        /** Take the dose without date/time data */
        void onTakeWithoutData();

        /** Return the request code for launching the take-with-data activity */
        int getRequestCode();
    }

    /**
     * Receives one of SnoozeIntervals.SNOOZE_DURATIONS, and only after Drug.validatePostpones
     * returned null for it.
     */
    public interface PostponeCallback
    {
        void onPostponed(long delta);
    }

    public interface PostponeAllCallback
    {
        void onPostponeAll();
    }

    /**
     * Shared by the skip, take and postpone menus; passing null leaves out the matching "more"
     * entry (skip and take pass a null entry, postpone adds none).
     */
    public interface MoreCallback
    {
        void onMore();
    }


    /**
     * Supplies state, context, resources and the Activity for popups; the take listener classes in
     * this package read it directly.
     */
    ActivityHost activity;
    List<Drug> drugs;
    /**
     * May be null, in which case setButtonsEnabled only changes the flag.
     */
    private List<Button> actionButtons;
    private State state;

    /**
     * A string containing the comma separated drug guids
     * associated with this object
     */
    String drugGuids;
    /**
     * Shared gate: each click listener here returns early while it is false, so a second tap can't
     * open another menu.
     */
    boolean buttonsEnabled = true;

	public static Dialog menuDialog;
	/**
	 * Holds the dialog returned when the take menu opens.
	 */
	public static Dialog takeDialog;

    public PillActionMenu(ActivityHost activity, List<Button> actionButtons, List<Drug> drugs)
    {
        initialize(activity, actionButtons, drugs);
    }

    /**
     * Wraps the single drug in a list, so drugGuids ends up as just that drug's guid.
     */
    public PillActionMenu(ActivityHost activity, List<Button> actionButtons, Drug drug)
    {
        List<Drug> drugList = new ArrayList<Drug>();
        drugList.add(drug);
        initialize(activity, actionButtons, drugList);
    }

    public String getDrugGuids()
    {
        return drugGuids;
    }

    /**
     * The state is taken from the host once here, while checkEarlyDose reads its warning setting
     * on each click. drugs must hold at least one entry, because the guid loop always leaves a
     * trailing comma for the final deleteCharAt to remove.
     */
    private void initialize(ActivityHost activity, List<Button> actionButtons, List<Drug> drugs)
    {
        this.activity = activity;
        this.actionButtons = actionButtons;
        this.drugs = drugs;
        this.state = activity.getState();

        StringBuilder sbDrugs = new StringBuilder();
        for (Drug drug : drugs)
        {
            sbDrugs.append(drug.getGuid());
            sbDrugs.append(",");
        }
        // Example: guids "a" and "b" build "a,b," and this step trims it to "a,b".
        sbDrugs.deleteCharAt(sbDrugs.length() - 1);
        drugGuids = sbDrugs.toString();

    }

    /**
     * Stores the gate flag and mirrors it onto each button. Disabled buttons get a light grey
     * multiply filter so they look dimmed, and enabling clears the filter again.
     */
    final void setButtonsEnabled(boolean enabled)
    {
            buttonsEnabled = enabled;

            if (actionButtons != null) {
                for (Button actionButton : actionButtons) {
                    actionButton.setEnabled(enabled);
                    if (enabled) {
                       actionButton.getBackground().setColorFilter(null);
                    } else {
                        //  Apply a filter so the button will be the color we want
                        actionButton.getBackground().setColorFilter(0xffcccccc, PorterDuff.Mode.MULTIPLY);
                    }
                }
            }
    }

    /**
     * Check to see if an early dose warning will need to be issued and either proceed or issue the
     * warning.
     * @param afterEarlyDoseCheck callback to invoke after checking for warning
     */
    public void checkEarlyDose(final EarlyDoseCheckCallback afterEarlyDoseCheck)
    {
        String earlyDoseWarning = null;
        // Drug.getEarlyDoseWarning is only consulted when the user setting asks for it; otherwise
        // the check always proceeds.
        if (state.getWarnOnEarlyDose())
        {
            earlyDoseWarning = Drug.getEarlyDoseWarning(drugs, activity.getContext());
        }

        // If there is no warning to issue immediately proceed to the next step
        if (earlyDoseWarning == null)
        {
            afterEarlyDoseCheck.proceed();
        }
        else
        {
            // Issue the warning; on confirm re-enable the buttons
            DialogHelper.ConfirmedListener confirmListener = new DialogHelper.ConfirmedListener() {
                @Override
                public void onConfirmed()
                {
                    // Re-enable the action buttons
                    setButtonsEnabled(true);
                }
            };
            // While a warning is shown, afterEarlyDoseCheck is not called, so confirming only
            // restores the buttons and the caller's menu does not open.
            DialogHelper.showConfirmDialog(activity.getContext(), earlyDoseWarning, confirmListener);
        }
    }

    /**
     * Opens a translucent reason picker. Either reason button starts SignatureActivity with the
     * drug guid, the action "Skip" and that button's label as the reason. Each button re-enables
     * the action buttons before cancelling the dialog.
     */
    public void showSkipDialog(final Activity activity, final String drugGuid)
    {
        // Disabled first so taps on the action buttons are ignored while the picker is up.
        setButtonsEnabled(false);

        final Dialog dialog = new Dialog(activity,
                android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.skip_reason_dialog);

        final Button firstReasonButton = dialog.findViewById(R.id.skip_reason_first);
        final Button  secondReasonButton = dialog.findViewById(R.id.skip_reason_second);
        Button cancelButton = dialog.findViewById(R.id.skip_cancel);


        firstReasonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setButtonsEnabled(true);
                Intent signatureIntent = new Intent(activity, SignatureActivity.class);
                signatureIntent.putExtra("DrugGuid", drugGuid);
                signatureIntent.putExtra("Action", "Skip");
                // The button's visible text is the reason passed on, so the layout's labels decide
                // what SignatureActivity receives.
                signatureIntent.putExtra("SkipReason", firstReasonButton.getText());
                activity.startActivity(signatureIntent);
                dialog.cancel();
            }
        });

        secondReasonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setButtonsEnabled(true);
                Intent signatureIntent = new Intent(activity, SignatureActivity.class);
                signatureIntent.putExtra("DrugGuid", drugGuid);
                signatureIntent.putExtra("Action", "Skip");
                signatureIntent.putExtra("SkipReason", secondReasonButton.getText());
                activity.startActivity(signatureIntent);
                dialog.cancel();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setButtonsEnabled(true);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * The returned listener runs the early-dose check, then shows a menu with a skip entry and an
     * optional more entry. Example: with one drug, both the title and the entry use
     * R.string.skip_dose; with two drugs the title is skip_doses_title and the entry is
     * skip_all_doses.
     */
    public View.OnClickListener createSkipListener(final SkipCallback skipListener, final MoreCallback moreListener)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ignored while another menu holds the buttons disabled.
                if (!buttonsEnabled)
                    return;

                setButtonsEnabled(false);
                checkEarlyDose(new EarlyDoseCheckCallback()
                {
                    @Override
                    public void proceed() {
                        AppLog.log("skip-pill clicked - bringing up skip menu: %s", drugGuids);
                        String bodyText;
                        if (drugs.size() == 1)
                            bodyText = activity.getResources().getString(R.string.skip_dose);
                        else
                            bodyText = activity.getResources().getString(R.string.skip_doses_title);

                        PopupDialogs.showMenuDialog(activity.getActivity(), bodyText, new PopupDialogs.DismissListener()
                        {
                            @Override
                            public void onDismissed()
                            {
                                // The skip and more entries don't re-enable the buttons
                                // themselves; this dismiss callback does.
                                setButtonsEnabled(true);
                            }
                        },
                        new PopupDialogs.MenuEntry(drugs.size() == 1 ? R.string.skip_dose : R.string.skip_all_doses,
                                new PopupDialogs.SelectListener()
                        {
                            @Override
                            public void onSelected()
                            {
                                AppLog.log("skip clicked for %s", drugGuids);
                                skipListener.onSkip();
                            }
                        }),

                        moreListener == null ? null : new PopupDialogs.MenuEntry(R.string.skip_more,
                                new PopupDialogs.SelectListener()
                                {
                                    @Override
                                    public void onSelected() {
                                        AppLog.log("skip... more clicked for %s", drugGuids);
                                        moreListener.onMore();
                                    }
                                })
                        );
                    }
                });

            }
        };
    }


    /**
     * The take flow spans several classes in this package: TakeDoseClickListener gates the click,
     * TakeMenuListener opens the menu after the early-dose check, and each entry class reaches
     * back to this menu through that chain.
     */
    public View.OnClickListener createTakeListener(final TakeDoseCallback nowListener, final MoreCallback moreListener)
    {
    	return new TakeDoseClickListener(this, nowListener, moreListener);
    }

    /**
     * Unlike skip and take, the title and entries are built once, when the listener is created,
     * and no early-dose check runs; each click reopens the same entry array.
     */
    public View.OnClickListener createPostponeListener(
        final PostponeCallback postponeCallback,
        final PostponeAllCallback postponeAllListener,
        final MoreCallback moreListener)
    {
        final String menuTitle = drugs.size() == 1 ? activity.getResources().getString(
            R.string.postpone_title) : activity
            .getResources().getString(R.string.postpone_all_title);

        final PopupDialogs.MenuEntry[] menuItems;
        ArrayList<PopupDialogs.MenuEntry> menuList = new ArrayList<PopupDialogs.MenuEntry>();

        // One entry per snooze duration, labelled through DurationFormatter with
        // R.string.duration_format.
        for (final long interval : SnoozeIntervals.SNOOZE_DURATIONS)
        {
            DurationFormatter format = new DurationFormatter(interval);
            String text = format.format(activity.getContext(), R.string.duration_format);

            menuList.add(new PopupDialogs.MenuEntry(text, new PopupDialogs.SelectListener()
            {
                public void onSelected()
                {
                    AppLog.log("postpone for %d seconds clicked for %s", interval, drugGuids);

                    // Validation happens on selection: a non-null message is shown, and then both
                    // the callback and the re-enable below are skipped.
                    String errorMessage = Drug.validatePostpones(drugs, interval, activity.getContext());
                    if (errorMessage != null) {
                        DialogHelper.showMessageText(
                                activity.getContext(),
                                errorMessage);
                    }
                    else
                    {
                        postponeCallback.onPostponed(interval);
                        setButtonsEnabled(true);
                    }
                }
            }));
        }

        // Optional entry whose text follows the drug count, like the title.
        if (postponeAllListener != null)
        {
            int menuItemText =
                drugs.size() == 1 ? R.string.postpone_by
                                  : R.string.postpone_all_by;
            menuList.add(new PopupDialogs.MenuEntry(menuItemText, new PopupDialogs.SelectListener() {
                @Override
                public void onSelected() {
                    AppLog.log("postpone all by.... clicked for %s", drugGuids);
                    postponeAllListener.onPostponeAll();
                    setButtonsEnabled(true);
                }
            }));
        }

        if (moreListener != null)
        {
            menuList.add(new PopupDialogs.MenuEntry(R.string.postpone_more, new PopupDialogs.SelectListener() {
                @Override
                public void onSelected() {
                    AppLog.log("postpone.... more clicked for %s", drugGuids);
                    moreListener.onMore();
                    setButtonsEnabled(true);
                }
            }));
        }

        // Copied into an array because showMenuDialog takes its entries as varargs.
        menuItems = new PopupDialogs.MenuEntry[menuList.size()];
        menuList.toArray(menuItems);

        // Each click checks the gate, disables the buttons and shows the prebuilt menu with the
        // title chosen above.
        return new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (!buttonsEnabled)
                    return;

                AppLog.log("postpone-pill clicked - bringing up postpone menu: %s", drugGuids);
                setButtonsEnabled(false);
                PopupDialogs.showMenuDialog(activity.getActivity(), menuTitle, new PopupDialogs.DismissListener()
                {
                    @Override
                    public void onDismissed() {
                        setButtonsEnabled(true);
                    }
                }, menuItems);
            }
        };
    }

    /**
     * Launches InputIntervalActivity with retval as the request code, prefilled with
     * DEFAULT_INTERVAL and checked by the same Drug.validatePostpones the menu entries use. With
     * several drugs the title uses the postpone_all_by string, not the menu's postpone_all_title.
     */
    public void showPostponeDialog(int retval) {
        String title = drugs.size() == 1 ? activity.getResources().getString(R.string.postpone_title) : activity.getResources().getString(R.string.postpone_all_by);
        String bodyText;
        if (drugs.size() > 1) {
            bodyText = activity.getResources().getString(R.string.postpone_interval_message_multiple);
        } else {
            // With one drug the help text names it through String.format; drugs.get(0) relies on
            // the list being non-empty, as initialize also requires.
            bodyText = String.format(activity.getResources().getString(R.string.postpone_interval_message), drugs.get(0).getName());
        }
        InputIntervalActivity.builder(activity, retval)
                .setTitle(title)
                .setDescriptorRes(R.string.postpone_interval_label)
                .setHelpText(bodyText)
                .setInitialInterval(DEFAULT_INTERVAL)
                .setAllowCancel(true)
                .setShowHoursMinutes(true)
                .setValidator(new InputIntervalActivity.IntervalValidator() {
					@Override
					public String validate(long interval) {
						return Drug.validatePostpones(drugs, interval, activity.getContext());
					}

				})
                .start();
    }

}
