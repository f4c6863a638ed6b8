/*
 * Builds the dialog that lists overdue doses and lets the user take, skip or postpone them all at
 * once, and also opens the follow-up prompt for correcting a drug's dose count.
 * createOverdueDialog resets the class's static state, then scans the drugs for pill amount
 * reminders. It sorts the drugs by person and name into a list with person headers and wires the
 * three buttons through a PillActionMenu. The static fields are shared with the dose-count
 * callbacks, which cancel currentDialog after a rating. The static listener, set through
 * setListener, must be in place before a take with dose data reaches it.
 */
package com.lannotor.pillpopper.android.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.DoseActionActivity;
import com.lannotor.pillpopper.android.DrugListActivityBase;
import com.lannotor.pillpopper.android.EditDrugActivityNew;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.CompositeComparator;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.DrugList;
import com.lannotor.pillpopper.model.Person;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.State;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import com.lannotor.pillpopper.R;

public class OverdueDoseDialog {

	/**
	 * Prompt text for the reminder drug's dose count. createOverdueDialog fills it, and it is
	 * passed both to the listener and to showDoseCountEditAlt.
	 */
	static String reminderDoseDescription = "";
	static String reminderDrugGuid = "";
	/**
	 * True when any drug in the current dialog has pill amount reminders. When true, reminderDrug
	 * and reminderDrugGuid name the last such drug in the list as it was passed in, before
	 * sorting.
	 */
	static boolean hasReminderDrug = false;
    /**
     * Holds the yes/no dose-count dialog from showDoseCountEdit or showDoseCountEditAlt. The
     * confirm listeners and the rating callbacks cancel it through this field.
     */
    static Dialog currentDialog = null;
    static Drug reminderDrug = null;

    /**
     * Whole numbers print without a fraction: 2.0 gives "2", while 2.5 goes through %s and gives
     * "2.5".
     */
    public static String formatDoseCount( double doseCount ) {
        if (doseCount == (long)doseCount) {  // display x instead of x.00
            return String.format("%d", (long)doseCount);
        } else {
            return String.format("%s", doseCount);
        }
    }

    // Builds a string identifying the overdue drugs together with their due times
    public static String getOverdueSignature( List<Drug> overdueDrugs ) {
        // Each drug's name and overdue time are appended with no separator. The same drugs in the
        // same order with the same due times therefore always give the same string.
        StringBuilder sb = new StringBuilder();
        for (Drug drug : overdueDrugs) {
            sb.append( drug.getName() );
            sb.append( PillpopperTime.toLong( drug.getOverdueDate() ) );
        }
        return sb.toString();
    }

    /**
     * One row of the overdue list, showing the drug's name and dosage, how long it has been
     * overdue, an optional person header and a notes indicator. Tapping the row opens the drug
     * editor for whichever drug was last bound.
     */
    private static class OverdueItemView extends LinearLayout {

        private static final int EDIT_REQUEST_CODE = 11;

        private BaseActivity activity;
        private Drug drug;

        private TextView nameText;
        private TextView dateText;
        private View     notesIcon;
        private TextView descriptionText;

        public OverdueItemView( BaseActivity activity ) {
            super( activity );
            this.activity = activity;
            // The row layout is inflated into this view itself, so the findViewById calls below
            // find the children of this row.
            activity.getLayoutInflater().inflate( R.layout.overdue_item, this );

            nameText  = findViewById(R.id.item_name);
            dateText  = findViewById(R.id.item_date);
            notesIcon = findViewById(R.id.item_notes_icon);
            descriptionText = findViewById(R.id.item_description);

            setOnClickListener( new OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // The drug field is read at click time, so a recycled row opens the drug from
                    // its latest bind rather than the one present when the listener was set.
                    EditDrugActivityNew.launch(OverdueItemView.this.activity, drug, false, EDIT_REQUEST_CODE);
                }
            } );

            setBackgroundResource( R.drawable.list_item_background );
        }

        void bind( final OverdueItem displayedItem ) {
            drug = displayedItem.drug;
            // A null description hides the header. createOverdueDialog sets a description only on
            // the first drug of each person, so later drugs of that person show no header.
            if (displayedItem.description == null) {
                descriptionText.setVisibility(View.GONE);
            } else {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(displayedItem.description);
            }

            nameText.setText( drug.getDoseNameAndDosage() );
            dateText.setText( String.format( activity.getString( R.string.overdue_since ), PillpopperTime.getLocalizedAdaptiveString( drug.getOverdueDate(), R.string.adaptive_time_format, activity ) ) );
            // The notes icon needs both the app-wide setting and notes or directions on this drug.
            notesIcon.setVisibility( activity.getAppContext().showNotesIndicator() && drug.hasNotesOrDirections() ? View.VISIBLE : View.GONE );
        }
    }

    private static class OverdueDoseAdapter extends ArrayAdapter<OverdueItem>
    {
        private BaseActivity activity;

        public OverdueDoseAdapter( BaseActivity activity )
        {
            // The resource id is 0 because getView builds its own rows and never calls the
            // superclass to inflate one.
            super( activity, 0 );
            this.activity = activity;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent )
        {
            OverdueItemView view;
            // The cast on reuse holds because this adapter only ever creates OverdueItemView rows.
            if (convertView == null)
                view = new OverdueItemView( activity );
            else
                view = (OverdueItemView)convertView;

            OverdueItem item = getItem( position );
            view.bind( item );

            return view;
        }
    }

    /**
     * A drug plus the person header shown above it. The header is null when the row continues the
     * previous row's person.
     */
    private static class OverdueItem {

        public Drug   drug;
        public String description;
    }

    /**
     * Receives the guids of the dialog's drugs after a take with dose data, together with the
     * reminder-drug details gathered when the dialog was built.
     */
    public interface OverdueDoseActionListener {
        public void onOverdueAction(List<String> takenDrugs, boolean hasReminderDrug, String reminderDrugGuid, String reminderDoseDescription);
    }

    /**
     * Static, so a single listener serves every overdue dialog, and setListener replaces it.
     */
    public static OverdueDoseActionListener listener;

    /**
     * Expects a non-empty overdueDrugs list and sorts it in place, which changes the caller's list
     * order. The dialog is shown only while the activity is alive, but it is returned in any case.
     */
    @SuppressWarnings ({ "deprecation" })
    public static Dialog createOverdueDialog( final DrugListActivityBase drugListActivity, final State state, final List<Drug> overdueDrugs, final DialogInterface.OnCancelListener onCancel ) {
        final Dialog dialog = new Dialog( drugListActivity.getActivity(), R.style.overdue_dialog_theme );
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable(0) );
        dialog.setContentView( R.layout.overdue_dialog );
        dialog.setOnCancelListener( onCancel );
        // Clears state left by an earlier dialog before the scan below sets it again. A drug list
        // with no pill amount reminders leaves hasReminderDrug false and the strings empty.
        hasReminderDrug = false;
        reminderDoseDescription = "";
        currentDialog = null;
        reminderDrug = null;
        reminderDrugGuid = "";
        {
            StringBuilder sb = new StringBuilder();
            for (Drug oomaha : overdueDrugs) {
                sb.append( oomaha.getGuid() );
                sb.append( "," );
                // Each reminder drug overwrites the previous one, so with two such drugs only the
                // later one in list order is kept for the dose-count prompt.
                if(oomaha.getPillAmountReminders()){
                	hasReminderDrug = true;
                	String unitsPerDoseDescription = oomaha.getDoseData().getDrugType().getUnitsPerDoseFieldType().getDisplayString(oomaha.getUnitsPerDoseData(), false);
                	// If the formatting or lookups throw, the default reminder text is used
                	// instead, but the flag and drug are still recorded below.
                	try{
                		reminderDoseDescription = String.format(drugListActivity.getString(R.string.reminder_dose_description),
																oomaha.getDoseData().getDrugType().getUnitsPerDoseFieldType().getDisplayString(oomaha.getUnitsPerDoseData(), false ), 
																drugListActivity.getString((1.0 == oomaha.getUnitsConsumedPerDose()) ? R.string.dose_unit_singular : R.string.dose_unit_plural));
                	} catch(Exception e) {
                		e.printStackTrace();
                		reminderDoseDescription = drugListActivity.getActivity().getString(R.string.reminder_dose_description_default);
                	}
                	reminderDrug = oomaha;
                	reminderDrugGuid = oomaha.getGuid();
                }
            }
            // Drops the trailing comma, so "a,b," becomes "a,b". With an empty list the builder is
            // empty, and this throws StringIndexOutOfBoundsException.
            sb.deleteCharAt( sb.length() - 1 );
            AppLog.log( "popping up overdue dialog for %s", sb.toString() );
        }

        ( (TextView)dialog.findViewById( R.id.overdue_title ) ).setText( String.format( drugListActivity.getString( R.string.overdue_title_format ),
                                                              overdueDrugs.size(),
                                                              drugListActivity.getString( ( overdueDrugs.size() == 1 ) ? R.string.overdue_dose_singular : R.string.overdue_dose_plural ) ) );

        // Sorts by person first, then by name within each person. The header logic below needs
        // this order, because a header appears whenever the person description changes between
        // consecutive drugs.
        Collections.sort( overdueDrugs, new CompositeComparator().addComparator( new Drug.ByPersonComparator() )
                                                                 .addComparator( new Drug.AlphabeticalByNameComparator() ) );

        String currentDescription = "";
        // Person headers appear only when the state's person list has at least one entry.
        boolean haveMultiPersons = ( drugListActivity.getState().getPersonList().length() > 0 );
        ArrayAdapter<OverdueItem> adapter = new OverdueDoseAdapter( drugListActivity.getActivity() );
        for (Drug omaha : overdueDrugs) {
            OverdueItem toAdd = new OverdueItem();
            toAdd.drug = omaha;

            if (haveMultiPersons) {
                String description = Person.describePersonForDisplay( drugListActivity.getActivity(), omaha.getPerson() );
                // Each description is compared with the previous drug's, so persons A, A, B give
                // headers on the first and third rows only.
                if (!currentDescription.equals( description )) {
                    toAdd.description = description;
                    currentDescription = description;
                }
            }

            adapter.add( toAdd );
        }
        ( (ListView)dialog.findViewById( R.id.overdue_list ) ).setAdapter( adapter );

        final Button takeButton = dialog.findViewById( R.id.take_button );
        final Button skipButton = dialog.findViewById( R.id.skip_button );
        final Button postponeButton = dialog.findViewById( R.id.postpone_button );
        // The menu receives all three buttons and the sorted drugs, and each button's click
        // listener comes from it, paired with the callbacks below.
        final PillActionMenu pillActionMenu = new PillActionMenu( drugListActivity.getHostActivity(), Arrays.asList( takeButton, skipButton, postponeButton ), overdueDrugs );

        // The guids are taken after the sort, so they follow the displayed order, and every button
        // callback shares them.
        final List<String> guids = Drug.getGuidsFromDrugs( overdueDrugs );

        takeButton.setText( ( overdueDrugs.size() == 1 ) ? R.string.take_dose : R.string.take_doses );
        // With a single drug the more-options callback is null. With several drugs it opens
        // DoseActionActivity in take mode with the whole list.
        takeButton.setOnClickListener( pillActionMenu.createTakeListener( new PillActionMenu.TakeDoseCallback()
                                                                          {
                                                                              @Override
                                                                              public void onTakeWithData( JSONObject doseData )
                                                                              {
                                                                                  dialog.cancel();
                                                                                  // The listener must already be set. The reminder
                                                                                  // fields passed here are the ones this dialog's scan
                                                                                  // recorded.
                                                                                  listener.onOverdueAction(guids, hasReminderDrug, reminderDrugGuid, reminderDoseDescription);
                                                                              }

                                                                              @Override
                                                                              public int getRequestCode()
                                                                              {
                                                                                  // Records the guids as pending on the activity each
                                                                                  // time the request code is asked for.
                                                                                  drugListActivity.setPendingDrugGuids( guids );
                                                                                  return 2;
                                                                              }

                                                                              @Override
                                                                              public void onTakeWithoutData()
                                                                              {
                                                                                  dialog.cancel();
                                                                                  // Records the doses as taken with no dose data, then
                                                                                  // offers the dose-count correction for the reminder
                                                                                  // drug found in the scan.
                                                                                  state.getDrugList().takeDoses( guids, null, drugListActivity.getActivity().getAppContext(), drugListActivity.getActivity(), "", null );
                                          
                                                                                  // Offer to correct the dose count of a drug with pill amount reminders
                                                                                  if (hasReminderDrug) {
                                                                                	  showDoseCountEditAlt(reminderDrug, drugListActivity, reminderDoseDescription, state.getDrugList(), reminderDrug.getGuid());
                                                                                  }
                                                                              }
                                                                          },
                                                                          ( overdueDrugs.size() == 1 ) ? null : new PillActionMenu.MoreCallback()
                                                                          {
                                                                              @Override
                                                                              public void onMore()
                                                                              {
                                                                                  DoseActionActivity.start( drugListActivity.getHostActivity(), overdueDrugs, DoseActionActivity.Mode.Take, 0 );
                                                                              }
                                                                          } ) );

        skipButton.setText( ( overdueDrugs.size() == 1 ) ? R.string.skip_dose : R.string.skip_doses );
        skipButton.setOnClickListener( pillActionMenu.createSkipListener( new PillActionMenu.SkipCallback()
                                                                          {
                                                                              @Override
                                                                              public void onSkip()
                                                                              {
                                                                                  dialog.cancel();
                                                                                  // Skipping closes the dialog and marks every listed
                                                                                  // dose as skipped. As with take, the more-options
                                                                                  // callback exists only when there are several drugs.
                                                                                  state.getDrugList().skipDoses( guids, null, "", null );
                                                                              }
                                                                          },
                                                                          ( overdueDrugs.size() == 1 ) ? null : new PillActionMenu.MoreCallback()
                                                                          {
                                                                              @Override
                                                                              public void onMore()
                                                                              {
                                                                                  DoseActionActivity.start( drugListActivity.getHostActivity(), overdueDrugs, DoseActionActivity.Mode.Skip, 0 );
                                                                              }
                                                                          } ) );

        postponeButton.setText( ( overdueDrugs.size() == 1 ) ? R.string.postpone_dose : R.string.postpone_doses );
        postponeButton.setOnClickListener( pillActionMenu.createPostponeListener( new PillActionMenu.PostponeCallback()
                                                                                  {
                                                                                      @Override
                                                                                      public void onPostponed( long durationSeconds )
                                                                                      {
                                                                                          dialog.cancel();
                                                                                          // Postpones every listed dose by the chosen number
                                                                                          // of seconds.
                                                                                          state.getDrugList().postponeDoses( guids, durationSeconds, "", null );
                                                                                      }
                                                                                  },
                                                                                  new PillActionMenu.PostponeAllCallback()
                                                                                  {
                                                                                      @Override
                                                                                      public void onPostponeAll()
                                                                                      {
                                                                                          // Marks the guids as pending before opening the
                                                                                          // postpone chooser through the menu.
                                                                                          drugListActivity.setPendingDrugGuids( guids );
                                                                                          pillActionMenu.showPostponeDialog( 3 );
                                                                                      }
                                                                                  },
                                                                                  ( overdueDrugs.size() == 1 ) ? null : new PillActionMenu.MoreCallback()
                                                                                  {
                                                                                      @Override
                                                                                      public void onMore()
                                                                                      {
                                                                                          DoseActionActivity.start( drugListActivity.getHostActivity(), overdueDrugs, DoseActionActivity.Mode.Postpone, 0 );
                                                                                      }
                                                                                  } ) );

        ImageButton refreshButton = dialog.findViewById( R.id.refresh_button );
        // Push refresh is wired only for subscribed users; for everyone else the button is hidden.
        if (drugListActivity.getAppContext().getPremiumState().isSubscribed()) {
            refreshButton.setVisibility( View.VISIBLE );
            State.setupPushRefresh( drugListActivity.getAppContext(), refreshButton );
        }
        else
            refreshButton.setVisibility( View.GONE );

        // only show the dialog while the activity is still alive
        if (drugListActivity.getActivity() != null && !drugListActivity.getActivity().isFinishing()) {
        	dialog.show();
    	}
        // The dialog is returned even when the activity was finishing and the dialog was never
        // shown.
        return dialog;
    }

    @SuppressWarnings ("deprecation")
	public static void showDoseCountEditAlt(
			final Drug drug, 
			final DrugListActivityBase drugListActivity,
			final String reminderDoseDescription, 
			final DrugList drugList,
			final String reminderDrugGuid ) {
		// The yes/no dialog is kept in currentDialog so that both the confirm listener here and
		// the rating callback reached after a decline can cancel it. Declining goes through
		// DoseCountEditListenerAlt.
		currentDialog = PopupDialogs.showYesNoDialog(
				drugListActivity.getActivity(),
				reminderDoseDescription, 
				new PopupDialogs.ConfirmListener() {
					@Override
					public void onConfirm() {
						// currentDialog is read when confirm fires, not when the listener is
						// created, so it cancels whatever dialog the field holds at that moment.
						if(null != currentDialog) {
							currentDialog.cancel();
						}
					}
				}, 
				new DoseCountEditListenerAlt(drugListActivity, drug, drugList, reminderDrugGuid ) );
	}
    
    @SuppressWarnings ("deprecation")
	public static void showDoseCountEdit(
    		final Drug drug, 
    		final DrugListActivityBase drugListActivity,
    		final String reminderDoseDescription, 
    		final DrugList drugList,
    		final String reminderDrugGuid ) {
        // Works like showDoseCountEditAlt, except that the decline path goes through
        // DoseCountEditListener and its DoseCountEditCallback.
        currentDialog = PopupDialogs.showYesNoDialog(
        		drugListActivity.getActivity(),
        		reminderDoseDescription, 
        		new PopupDialogs.ConfirmListener() {
					@Override
					public void onConfirm() {
						if(null != currentDialog) {
							currentDialog.cancel();
						}
					}
				}, 
				new DoseCountEditListener(drugListActivity, drug, drugList, reminderDrugGuid));
}
    
	/**
	 * An instance method that writes the static field, so the listener applies to every dialog and
	 * the latest call wins.
	 */
	public void setListener(OverdueDoseActionListener listener) {
		OverdueDoseDialog.listener = listener;
	}
    
}
