/*
 * Shows the details of one drug, found by guid in the app state, and lets the user edit it, refill
 * it, open its history and edit its contacts. refreshViews rebuilds every section from the current
 * drug. It runs from onResume, from the state-update listener, from premium-state changes, after a
 * successful refill and after every activity result. onActivityResult puts the edited drug into
 * the drug list. When a technician id is stored, it also writes history notes for changes to type,
 * dose, directions and schedule, comparing the old drug held in the field with the returned one.
 * The state listener is registered in onResume and unregistered in onPause, and the premium
 * controller is stopped in onDestroy.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.DrugUnmarshalException;
import com.lannotor.pillpopper.android.util.PremiumViewController;
import com.lannotor.pillpopper.android.util.ReportBuilder;
import com.lannotor.pillpopper.android.view.DrugImageView;
import com.lannotor.pillpopper.android.view.LabelledTextView;
import com.lannotor.pillpopper.model.Contact;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.HistoryEntry;
import com.lannotor.pillpopper.model.Person;
import com.lannotor.pillpopper.model.PillpopperDay;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.Schedule;
import com.lannotor.pillpopper.model.StateUpdateListener;

import org.json.JSONObject;

import com.lannotor.pillpopper.R;

/**
 * Activity for displaying the details for a Drug.
 */
public class DrugInfoActivity extends BaseActivity {

	
/**
 * Created in onCreate as an anonymous subclass whose onPremiumStateChanged re-runs refreshViews.
 * onDestroy calls stopListening on it.
 */
private PremiumViewController stateRefresher;
/**
 * Preferences object created in onCreate. Its patient type is compared with OUT_PATIENT_MODE to
 * hide the editing, refill and contact-edit controls, and its technician id decides whether edit
 * history is logged.
 */
private DoseCastPreferences sessionSettings;

/**
 * Request code given to EditDrugActivityNew.start. It is the only request code onActivityResult
 * acts on.
 */
private static final int REQUEST_EDIT_DRUG = 2;
/**
 * Request code given to EditContactActivity.launch. onActivityResult has no case for it, so such
 * results only lead to a refreshViews call.
 */
private static final int CONTACT_EDIT_MODE = 3;

    /**
     * Extra keys written by launch. The guid is read in refreshViews and the edit flag in
     * onCreate.
     */
    private static final String DRUG_GUID_EXTRA = "KEY_DRUG_GUID";
    private static final String ALLOW_EDIT_EXTRA = "KEY_ALLOW_EDIT";

    /**
     * Reloaded from the state on every refreshViews and set to the edited drug in
     * onActivityResult. Click listeners read this field when clicked, so they act on whichever
     * drug it holds at that moment.
     */
    private Drug drug;
    /**
     * Tags passed with each history note to _logMedicationVariable, one per kind of change.
     */
    private static final String CHANGE_DOSE_TAG = "changeDose";
	private static final String CHANGE_SCHEDULE_TAG = "changeSchedule";
	private static final String CHANGE_DRUG_TYPE_TAG = "changeDrugType";
	private static final String CHANGE_DIRECTION_TAG = "changeDirection";
    /**
     * Patient-type value that hides the edit button, the refill button and contact editing. Each
     * check calls equals on the stored patient type, so that value must be non-null.
     */
    private static final String OUT_PATIENT_MODE="OUT_PATIENT";
    /**
     * Builds the text that onActivityResult uses to compare an old and a new schedule. An empty
     * time list returns only the schedule_no_times string. Otherwise the text joins the period
     * name, the separator string and the localized times with single spaces.
     */
    private String describeSchedule(Schedule sched,Context context) {
        if (sched.getTimeList().length() == 0) {
            return context.getString(R.string.schedule_no_times);
        }
        StringBuilder result = new StringBuilder();
        result.append(Schedule.dayperiodToName(context, sched.getDayPeriod(), false));
        // Only a day period of 7 adds the short names of the chosen weekdays in parentheses. Other
        // periods leave the weekdays out of the text.
        if (sched.getDayPeriod() == 7L) {
            result.append(" (");
            result.append(PillpopperDay.getShortDayNameList(sched.getDaysOfWeek()));
            result.append(")");
        }
        result.append(" ").append(context.getString(R.string.schedule_times_separator)).append(" ");
        result.append(sched.getTimeList().getLocalizedLocalTimeString(context));
        return result.toString();
    }


    /**
     * Set all values on user interface elements, based on the current drug.
     */
    private void refreshViews() {
        // Read once per refresh. It gates the person row and is passed to the running-low and
        // empty checks.
        final boolean showManaged = intentExtras.showsManaged();
        // The drug is looked up again on every call, so a drug replaced in the list (for example
        // by replaceDrugButSaveHistory) is what gets shown. The result is null when the guid is
        // not in the list.
        drug = getState().getDrugList().getDrugByGuid(getIntent().getStringExtra(DRUG_GUID_EXTRA));

        // With no matching drug the activity finishes, and the early return keeps the rest of the
        // method from using a null drug.
        if (drug == null) {
            AppLog.error("DrugInfoActivity::onCreate: Got invalid drug guid!");
            finish();
            return;
        }
        // Contacts are updated before the doctor and pharmacy names are read further down.
        drug.updateContacts(activityContext);
        TextView changesView = findViewById(R.id.pending_changes_view);

        // Add and Change show a notice and then call ackPendingChanges right after showing it. Any
        // other value hides the notice.
        switch (drug.getPendingManagedChange()) {
            case Add:
                changesView.setVisibility(View.VISIBLE);
                changesView.setText(R.string.pending_change_added);
                drug.ackPendingChanges();
                break;
            case Change:
                changesView.setVisibility(View.VISIBLE);
                changesView.setText(R.string.pending_change_updated);
                drug.ackPendingChanges();
                break;
            default:
                changesView.setVisibility(View.GONE);
                break;
        }
        // Populate image
        if (drug.getImageGuid() == null) {
            findViewById(R.id.di_drug_image).setVisibility(View.GONE);
        } else {
            ((DrugImageView)findViewById(R.id.di_drug_image)).setDrug(drug);
            findViewById(R.id.di_drug_image).setVisibility(View.VISIBLE);
        }
        // Populate drug name
        TextView drugName = findViewById(R.id.drugInfoNameView);
        drugName.setText(drug.getName());


        // Managed drugs hide both the type label and its value. Only unmanaged drugs show the type
        // name.
        if (drug.isManaged()) {
            findViewById(R.id.di_type_text).setVisibility(View.GONE);
            findViewById(R.id.di_type_label).setVisibility(View.GONE);
        } else {
            findViewById(R.id.di_type_text).setVisibility(View.VISIBLE);
            findViewById(R.id.di_type_label).setVisibility(View.VISIBLE);
            TextView drugTypeName = findViewById(R.id.drugInfoTypeNameView);
            drugTypeName.setText(drug.getDrugType().getDrugTypeName());
        }


        // Populate drug dose
        String doseDescription = drug.getDosageDescription();

        // A null dose description hides both the dose label and its row.
        if (doseDescription != null) {
            findViewById(R.id.di_dose_label).setVisibility(View.VISIBLE);
            findViewById(R.id.drugInfoDoseLL).setVisibility(View.VISIBLE);
            TextView drugDoseView = findViewById(R.id.drugInfoDoseView);
            drugDoseView.setText(doseDescription);
        } else {
            findViewById(R.id.drugInfoDoseLL).setVisibility(View.GONE);
            findViewById(R.id.di_dose_label).setVisibility(View.GONE);
        }

        // The person row needs both the managed flag and the persons flag of the intent extras.
        if (showManaged && intentExtras.showsPersons()) {
            findViewById(R.id.di_forperson_label).setVisibility(View.VISIBLE);
            findViewById(R.id.drugInfoPersonLL).setVisibility(View.VISIBLE);
            TextView personName = findViewById(R.id.drugInfoPersonView);
            personName.setText(Person.describePersonForDisplay(this, drug.getPerson()));
        } else {
            findViewById(R.id.di_forperson_label).setVisibility(View.GONE);
            findViewById(R.id.drugInfoPersonLL).setVisibility(View.GONE);
        }

        if (drug.hasDirections()) {
            findViewById(R.id.di_directions_label).setVisibility(View.VISIBLE);
            findViewById(R.id.drugInfoDirectionsLL).setVisibility(View.VISIBLE);
            TextView directionsView = findViewById(R.id.drugInfoDirectionsView);
            directionsView.setText(drug.getDirections());
        } else {
            findViewById(R.id.di_directions_label).setVisibility(View.GONE);
            findViewById(R.id.drugInfoDirectionsLL).setVisibility(View.GONE);
        }

        // Populate the main body from its schedule
        drug.getSchedule().updateInfoView(this, drug.isArchived());

        // See if we need to show the daily limit, and populate it if so.
        switch(drug.getSchedule().getDailyLimitType()) {
        	// A limit type of None hides the daily-limit layout. PerDay and Per24Hours share one
        	// branch that shows the recent-doses description.
        	case None:
        		findViewById(R.id.dailyLimitLayout).setVisibility(View.GONE);
        		break;
        	case PerDay:
        	// Per24Hours is shown the same way as PerDay
        	case Per24Hours: {
           		findViewById(R.id.dailyLimitLayout).setVisibility(View.VISIBLE);
           		TextView descView = findViewById(R.id.dailyLimitView);
           		descView.setText(drug.getRecentDosesDescription(this));
           		// At the daily limit, the text turns red and the warning shows. Otherwise the text
           		// is black and the warning is hidden.
           		if (drug.isAtDailyLimit()) {
           			descView.setTextColor(Color.RED);
               		findViewById(R.id.dailyLimitWarning).setVisibility(View.VISIBLE);
           		} else {
           			descView.setTextColor(Color.BLACK);
               		findViewById(R.id.dailyLimitWarning).setVisibility(View.GONE);
           		}
            }
        }

        ((TextView) findViewById(R.id.drugInfoUnitsTitleView)).setText(String.format(getString(R.string.units_remaining_title_format), drug.getDrugType().getStockNoun()));

        // activeSection becomes true when any refill-related row is shown: units remaining, units
        // per refill, refills remaining or refill period. It then decides whether the Refills
        // header is shown.
        TextView drugUnitsView = findViewById(R.id.drugInfoUnitsView);
        boolean activeSection = false; 
        // Running low or empty takes priority. The row and its warning show in red, and a null
        // unit description falls back to the none_remaining string.
        if (drug.isRunningLow(showManaged) || drug.isEmpty(showManaged)) {
        	findViewById(R.id.unitsRemainingLL).setVisibility(View.VISIBLE);
        	findViewById(R.id.unitsRemainingWarning).setVisibility(View.VISIBLE);
            activeSection = true;
            String unitsText = drug.describeUnitsRemaining();
            if (unitsText == null)
            	unitsText = activityContext.getString(R.string.none_remaining);
            drugUnitsView.setText(unitsText);
            drugUnitsView.setTextColor(Color.RED);
        } else if (drug.getUnitsRemaining() > 0) {
            activeSection = true;
        	findViewById(R.id.unitsRemainingLL).setVisibility(View.VISIBLE);
        	findViewById(R.id.unitsRemainingWarning).setVisibility(View.GONE);
            drugUnitsView.setText(drug.describeUnitsRemaining());
            drugUnitsView.setTextColor(Color.BLACK);
        } else {
        	// Nowhere to display unit count, hide it
        	findViewById(R.id.unitsRemainingLL).setVisibility(View.GONE);
        }
        
        // The units-per-refill row appears only for a count above zero, with its title built from
        // the drug type's stock noun.
        if (drug.getUnitsPerRefill() > 0) {
            activeSection = true;
            ((TextView) findViewById(R.id.drugInfoRefillTitleView)).setText(String.format(getString(R.string.units_per_refill_title_format), drug.getDrugType().getStockNoun()));

        	findViewById(R.id.unitsPerRefillLL).setVisibility(View.VISIBLE);
        	((TextView) findViewById(R.id.drugInfoRefillView)).setText(
        			drug.describeUnitsPerRefill());
        } else {
        	// Nowhere to display Units Per Refill count
        	findViewById(R.id.unitsPerRefillLL).setVisibility(View.GONE);
        }

        // Populate drug refills remaining
        TextView refillsRemainingView = findViewById(R.id.drugInfoRefillsRemainingView);
        // There are three outcomes. Refills above zero show the count in black with no button.
        // Zero refills with refill alerts on show none_remaining in red plus the get-more-refills
        // button. Zero refills with alerts off hide the row.
        if (intentExtras.showsRefillsRemaining()) {
            if (drug.getRefillsRemaining() > 0) {
                findViewById(R.id.refillsRemainingLL).setVisibility(View.VISIBLE);
                findViewById(R.id.getMoreRefillsButton).setVisibility(View.GONE);
                refillsRemainingView.setText(AppUtils.formatLongOrNull(drug.getRefillsRemaining()));
                refillsRemainingView.setTextColor(Color.BLACK);
                activeSection = true;
            } else if (drug.isGettingRefillAlerts()) {
            	// No refills left and refill alerts are on, so show the
            	// warning and the get-more-refills button.
            	findViewById(R.id.refillsRemainingLL).setVisibility(View.VISIBLE);
            	findViewById(R.id.getMoreRefillsButton).setVisibility(View.VISIBLE);
                refillsRemainingView.setText(R.string.none_remaining);
                refillsRemainingView.setTextColor(Color.RED);
                activeSection = true;
            } else {
                findViewById(R.id.refillsRemainingLL).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.refillsRemainingLL).setVisibility(View.GONE);
        }

        // Populate refill period
        if (drug.isGettingRefillAlerts()) {
            // The refill warning period is described using the intent extras and is shown only
            // while refill alerts are on.
            TextView refillPeriodView = findViewById(R.id.refillPeriodView);
            refillPeriodView.setText(drug.describeRefillWarningPeriod(intentExtras));
        	findViewById(R.id.refillPeriodLL).setVisibility(View.VISIBLE);
            activeSection = true;
        } else {
            findViewById(R.id.refillPeriodLL).setVisibility(View.GONE);
        }

        // Put up the Refills header if we have anything worth showing in
        // in section.
        if (activeSection) {
        	findViewById(R.id.refills_label).setVisibility(View.VISIBLE);
        } else {
        	findViewById(R.id.refills_label).setVisibility(View.GONE);
        }
        
        // Check if we need to put up an expiration date section.
        if (drug.getExpirationDate() == null) {
        	// A null expiration date hides the date, its label and the warning-days layout
        	// together.
        	findViewById(R.id.expirationView).setVisibility(View.GONE);
        	findViewById(R.id.expiration_label).setVisibility(View.GONE);
            findViewById(R.id.expireWarningLayout).setVisibility(View.GONE);
        } else {
        	findViewById(R.id.expirationView).setVisibility(View.VISIBLE);
        	findViewById(R.id.expiration_label).setVisibility(View.VISIBLE);

            // Populate drug expiration date
            TextView expirationDateView = findViewById(R.id.drugInfoExpirationDateView);
            // The date_none string is the fallback text passed to the date formatter.
            String dateText = PillpopperDay.getLocalizedString(drug.getExpirationDate(), false, R.string.date_none, activityContext);
            expirationDateView.setText(dateText);

            // Populate expiration warning days
            findViewById(R.id.expireWarningLayout).setVisibility(View.VISIBLE);
            TextView startDaysView = findViewById(R.id.drugInfoExpireWarnView);
            startDaysView.setText(drug.describeExpirationWarningPeriod(intentExtras));

            // Show the warning if the drug is expired or expiring
            if (drug.isExpired() || drug.isExpiring()) {
                // The expiry warning shows for a drug that is already expired as well as one that
                // is about to expire.
                findViewById(R.id.expire_warning_ll).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.expire_warning_ll).setVisibility(View.GONE);
            }
        }
        
        // Set by any of the Rx number, doctor or pharmacy rows, and decides whether contact_label
        // is shown.
        boolean showPrescriptionTitle = false;
        
        // Passed through AppUtils.trimToNull, and the row is hidden when that returns null.
        String prescriptionNum = AppUtils.trimToNull(drug.getPrescriptionNum());
        
        // Populate Rx Number
        if (prescriptionNum == null) {
            findViewById(R.id.drugInfoPrescriptionLL).setVisibility(View.GONE);
        } else {
            findViewById(R.id.drugInfoPrescriptionLL).setVisibility(View.VISIBLE);
            TextView prescriptionNumberView = findViewById(R.id.drugInfoPrescriptionNumView);
            prescriptionNumberView.setText(prescriptionNum);
            showPrescriptionTitle = true;
        }

        // Populate doctor Name
        LabelledTextView doctorNameView = findViewById(R.id.drugInfoPrescriptionDoctorLTV);
        // The doctor row is hidden when Contact.getName returns null. Otherwise only the value is
        // shown.
        String doctorName =
            Contact.getName(drug.getDoctor());
        if (doctorName == null) {
            doctorNameView.setVisibility(View.GONE);
        } else {
        	doctorNameView.showValueOnly();
            doctorNameView.setVisibility(View.VISIBLE);
            doctorNameView.setValue(doctorName);
            showPrescriptionTitle = true;
            // Outpatients get no click listener, so the doctor name stays read-only for them.
            if(!sessionSettings.getPatientType().equals(OUT_PATIENT_MODE))
            {
            	// A new listener is set on each refresh and replaces the previous one. It reads
            	// drug.getDoctor() when clicked rather than capturing the contact now.
            	doctorNameView.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
            			// Do nothing if for some reason there's no doctor contact.
            			if (drug.getDoctor() == null) {
            				return;
            			}

            			// Opens the doctor contact under the "DoctorSlot" name with
            			// CONTACT_EDIT_MODE as the request code.
            			EditContactActivity.launch(activityContext, false, "DoctorSlot", drug.getDoctor(), CONTACT_EDIT_MODE);
            		}
            	});
            }
        }

        // Populate pharmacy name
        LabelledTextView pharmacyNameView = findViewById(R.id.pharmacy_contact_name_view);
        String pharmacyName =
            Contact.getName(drug.getPharmacy());
        if (pharmacyName == null) {
            pharmacyNameView.setVisibility(View.GONE);
        } else {
        	pharmacyNameView.showValueOnly();
            pharmacyNameView.setVisibility(View.VISIBLE);
            pharmacyNameView.setValue(pharmacyName);
            showPrescriptionTitle = true;
            // Same outpatient rule as for the doctor row: only other patient types can tap through
            // to edit the pharmacy.
            if(!sessionSettings.getPatientType().equals(OUT_PATIENT_MODE))
            {
            	pharmacyNameView.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
            			// Do nothing if for some reason there's no pharmacy contact.
            			if (drug.getPharmacy() == null) {
            				return;
            			}

            			// Opens the pharmacy contact under the "PharmacySlot" name with the same
            			// request code used for the doctor.
            			EditContactActivity.launch(activityContext, false, "PharmacySlot", drug.getPharmacy(), CONTACT_EDIT_MODE);
            		}
            	});
            }
        }
        
        if (showPrescriptionTitle) {
        	 findViewById(R.id.contact_label).setVisibility(View.VISIBLE);
        } else {
        	 findViewById(R.id.contact_label).setVisibility(View.GONE);
        }

        // Populate notes
        if (drug.hasNotes()) {
            findViewById(R.id.drugInfoNotesLL).setVisibility(View.VISIBLE);
            findViewById(R.id.notes_label).setVisibility(View.VISIBLE);

            TextView notesView = findViewById(R.id.drugInfoNotesView);
            notesView.setText(drug.getNotes());
        } else {
            findViewById(R.id.drugInfoNotesLL).setVisibility(View.GONE);
            findViewById(R.id.notes_label).setVisibility(View.GONE);
        }

        // Archived status is always shown as a yes or no value.
        boolean archived = drug.isArchived();
        TextView archiveView = findViewById(R.id.archiveValueView);
        archiveView.setText(getString(archived
        		? R.string.value_yes
        		: R.string.value_no));

        // The reminders row shows only when the drug can get reminders, but its yes/no value is
        // set either way.
        findViewById(R.id.reminders_row).setVisibility(
        		drug.canGetReminders()
        		? View.VISIBLE
        		: View.GONE);
        TextView remindersValueView = findViewById(R.id.reminders_value);
        remindersValueView.setText(getString(
        		drug.getRemindersActive()
        		? R.string.value_yes
        		: R.string.value_no));
        
        // The repeat-reminder row needs reminders to be both possible and active.
        findViewById(R.id.reminders_repeat_row).setVisibility(
        		drug.canGetReminders() && drug.getRemindersActive()
        		? View.VISIBLE
        		: View.GONE);
        TextView secondaryRemindersValueView = findViewById(R.id.reminders_repeat_value);
        secondaryRemindersValueView.setText(getString(drug.getSecondaryRemindersActive()
        		? R.string.value_yes
        		: R.string.value_no));
        
        // The missed-dose logging row shows only when the drug can log missed doses.
        findViewById(R.id.miss_logging_row).setVisibility(
        		drug.canLogMissedDoses()
        		? View.VISIBLE
        		: View.GONE);
        TextView missLoggingValueView = findViewById(R.id.miss_logging_value);
        missLoggingValueView.setText(getString(drug.isLoggingMissedDoses()
        		? R.string.value_yes
        		: R.string.value_no));
    }

    /**
     * Generate a String describing a drug to insert in other content.
     */
    public static String describeDrug(AppContext appContext, Drug d) {
        // With d null, each step appends a label string. With a drug, the same steps append values
        // in the same order. Both passes use the same b.isFlagSet() and appContext checks, so the
        // field order is identical and values line up with their labels.
        ReportBuilder b = new ReportBuilder(appContext);
        
        if (d == null) {
            b.appendFormattedString(R.string.report_label_name);
        } else {
        	 b.appendFormatted(d.getName());
        }
        
        // The type field, like the other flag-guarded fields below, is written only while the
        // builder's flag is set.
        if (b.isFlagSet()) {
            if (d == null) {
                b.appendFormattedString(R.string.report_label_type);
            } else {
            	 b.appendFormatted(d.getDrugType().getDrugTypeName());
            }
        }
        
        if (d == null) {
            b.appendFormattedString(R.string.report_label_dose);
        } else {
        	 b.appendFormatted(d.getDosageDescription());
        }
        
        if (b.isFlagSet() && appContext.showsPersons()) {
            if (d == null) {
                b.appendFormattedString(R.string.report_label_person);
            } else {
            	 b.appendFormatted(Person.describePerson(b.getContext(), d.getPerson()));
            }
        }
        
        if (d == null) {
            b.appendFormattedString(R.string.report_label_directions);
        } else {
        	 b.appendFormatted(d.getDirections());
        }
        
        // Schedule.describeAsHtml gets a null schedule when d is null, so it writes the schedule
        // labels in the label pass.
        Schedule.describeAsHtml(b, (d == null) ? null : d.getSchedule());
        
        if (b.isFlagSet() && appContext.showsUnitsRemaining()) {
            if (d == null) {
                b.appendFormattedString(R.string.report_label_units_remaining);
            } else {
            	 b.appendFormatted(d.describeUnitsRemaining());
            }
        }
        
        if (b.isFlagSet() && appContext.showsRefillsRemaining()) {
            if (d == null) {
                b.appendFormattedString(R.string.report_label_refills_remaining);
            } else {
            	 b.appendFormatted(AppUtils.formatLongOrNull(d.getRefillsRemaining()));
            }
        }
        
        if (d == null) {
            b.appendFormattedString(R.string.report_label_expiration);
        } else {
        	 // Uses report_date_none as the fallback text, not the date_none string used on
        	 // screen.
        	 b.appendFormatted(PillpopperDay.getLocalizedString(d.getExpirationDate(), false, R.string.report_date_none, b.getContext()));
        }
        
        // Doctor, pharmacy and Rx number appear or are left out together, in the same order in
        // both passes.
        if (b.isFlagSet() && appContext.showsPrescriptionInfo()) {
            if (d == null) {
                b.appendFormattedString(R.string.report_label_doctor);
                b.appendFormattedString(R.string.report_label_pharmacy);
                b.appendFormattedString(R.string.report_label_prescription_num);
            } else {
            	 b.appendFormatted(Contact.getName(d.getDoctor()));
                 b.appendFormatted(Contact.getName(d.getPharmacy()));
                 b.appendFormatted(d.getPrescriptionNum());
            }
        }
        
        if (d == null) {
            b.appendFormattedString(R.string.report_label_notes);
        } else {
        	b.appendFormatted(d.getNotes());
        }
        return b.toString();
        
    }
    

    /**
     * Show a drug in DrugInfoActivity.
     * @param act - the activity to start from
     * @param drug - the drug to show
     * @param allowEdit - true if the drug may be edited from the info screen
     */
    public static void launch(BaseActivity act, Drug drug, boolean allowEdit) {
        // Only the guid and the edit flag travel in the intent, and refreshViews looks the drug up
        // again. The drug passed in must be non-null because getGuid is called on it.
        Intent openDrugInfo = new Intent(act.getApplicationContext(), DrugInfoActivity.class);
        openDrugInfo.putExtra(ALLOW_EDIT_EXTRA, allowEdit);
        openDrugInfo.putExtra(DRUG_GUID_EXTRA, drug.getGuid());
        act.startActivity(openDrugInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only a RESULT_OK answer to REQUEST_EDIT_DRUG is processed. Every other request or result
    	// goes straight to the refreshViews call at the end.
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
    	case REQUEST_EDIT_DRUG:
    		if (resultCode != Activity.RESULT_OK) {
    			break;
    		}
    		try {
    		
    			// Rebuilds the edited drug from the result intent. A DrugUnmarshalException is
    			// logged by the matching catch, and the list is then left as it was.
    			Drug retDrug = EditDrugActivityNew.unmarshalDrug(this, data);
                AppLog.debug("editing existing drug, guid %s",
                        retDrug.getGuid());
				// The list now holds the edited drug. The field drug still refers to the pre-edit
				// drug until the later assignment, and the comparisons below depend on that.
				getState().getDrugList().replaceDrugButSaveHistory(retDrug);
				
				 // The same addData object, holding medTechId, is passed to every history note
				 // written for this edit.
				 JSONObject addData=new JSONObject();
				 if(sessionSettings!=null)
                 {
                  try {
                 	// History notes are written only when a non-empty technician id is stored. The
                 	// medTechId value comes from the technician's name.
                 	if(!sessionSettings.getTechnicianId().equals(""))
                 	{
                 		String oldDosage = "";
     					String newDosage = "";
     						addData.put("medTechId", sessionSettings.getTechnicianName());
	                  // Drug types are compared by their display names, and the note records both
	                  // the old and the new name.
	                  if (!drug.getDrugType().getDrugTypeName().equals(retDrug.getDrugType().getDrugTypeName()))
                          {
	                   String drugTypeNote = drug.getName() + " - "	+ getString(R.string.log_drug_type_changed) + drug.getDrugType().getDrugTypeName()+getString(R.string.log_changed_to) +retDrug.getDrugType().getDrugTypeName();
	                   // PillpopperTime is given whole seconds from currentTimeMillis divided by
	                   // 1000.
	                   retDrug._logMedicationVariable(retDrug,new PillpopperTime(System.currentTimeMillis()/1000), drugTypeNote, HistoryEntry.OpType.DrugType, CHANGE_DRUG_TYPE_TAG,addData );
                       }
  						// Null dose descriptions are replaced by log_no_dose before comparing.
  						// When both are null, both become log_no_dose and no dose note is written.
  						oldDosage = drug.getDosageDescription();
  						newDosage = retDrug.getDosageDescription();
  						if (drug.getDosageDescription() == null) {
  							oldDosage = getString(R.string.log_no_dose);
	  						}
  						if (retDrug.getDosageDescription() == null) {
                             newDosage = getString(R.string.log_no_dose);
  						}
  						if (!oldDosage.equals(newDosage)) {
	  						String doseNote = drug.getName() + " - "
  									+ getString(R.string.log_dose_changed)
	  								+ oldDosage
  									+ " "
  									+ getString(R.string.log_changed_to)
  									+ newDosage;	  						
	  						// One millisecond is added before dividing. For example, 1000999 ms
	  						// gives 1001 s here but 1000 s without the addition, so the result
	  						// differs only when the milliseconds end in 999.
	  						retDrug._logMedicationVariable(retDrug,new PillpopperTime((System.currentTimeMillis()+1)/1000), doseNote, HistoryEntry.OpType.Dose, CHANGE_DOSE_TAG,addData );
	  					}

	  					// Calls equals on the old drug's directions, and the note states only that
	  					// directions changed, not the new text.
	  					if (!drug.getDirections().equals(retDrug.getDirections())) {
	  						String directionsNote = drug.getName() + " - "+ getString(R.string.log_directions_changed);
	  						retDrug
				                    ._logMedicationVariable(retDrug,new PillpopperTime(System.currentTimeMillis()/1000),directionsNote,HistoryEntry.OpType.Direction,CHANGE_DIRECTION_TAG,addData );
	  					}

	  					// The old schedule comes from the field drug, which has not yet been
	  					// replaced by retDrug.
	  					Schedule oldSchedule = drug.getSchedule();// previous schedule
                        Schedule newSchedule = retDrug.getSchedule();// edited schedule
                        // A single timestamp is captured here for the schedule-type notes in both
                        // type-change branches.
                        long dosedAtD = System.currentTimeMillis();
                        // A change of schedule type takes one of two branches below. An unchanged
                        // type falls to the else branch that lists field-by-field differences.
                        if (!oldSchedule.getSchedType().equals(newSchedule.getSchedType())) {
                            // Switched away from scheduled, or from as needed to interval
                            if ((oldSchedule.getSchedType().name().equals("SCHEDULED")) || (oldSchedule.getSchedType().name().equals("AS_NEEDED")) && (newSchedule.getSchedType().name().equals("INTERVAL"))){

                                StringBuilder msgAppend=new StringBuilder();
                                // The old schedule is described with describeSchedule and the new
                                // one with retDrug's next-dose text.
                                msgAppend.append(drug.getName() + " - " + describeSchedule(oldSchedule,this) + " to " + retDrug.getNextDoseText(activityContext, getState().getBedTime()));
                                // The interval difference is added only when the new type is
                                // INTERVAL and the interval text changed.
                                if(newSchedule.getSchedType().name().equals("INTERVAL") && !oldSchedule.intervalAsString(this).equals(newSchedule.intervalAsString(this))) {
                                    msgAppend.append(", Interval changed from " + oldSchedule.intervalAsString(this) + " to " + newSchedule.intervalAsString(this));
                                }
                                if(!oldSchedule.getLimitDescription(this).equals(newSchedule.getLimitDescription(this))) {
                                    msgAppend.append(", Limit changed from " + oldSchedule.getLimitDescription(this) + " to " + newSchedule.getLimitDescription(this));
                                }
                                if(!(PillpopperDay.getLocalizedString(oldSchedule.getStart(), true,R.string.date_none,this).equals(PillpopperDay.getLocalizedString(newSchedule.getStart(), true,R.string.date_none,this)))) {
                                    msgAppend.append(", Start time changed from " + PillpopperDay.getLocalizedString(oldSchedule.getStart(), true, R.string.date_none, this) + " to " + PillpopperDay.getLocalizedString(newSchedule.getStart(), true, R.string.date_none, this));
                                }
                                if(!(PillpopperDay.getLocalizedString(oldSchedule.getEnd(), true, R.string.date_none,this).equals(PillpopperDay.getLocalizedString(newSchedule.getEnd(), true,R.string.date_none,this)))) {
                                    msgAppend.append(", End time changed from " + PillpopperDay.getLocalizedString(oldSchedule.getEnd(), true, R.string.date_none, this) + " to " + PillpopperDay.getLocalizedString(newSchedule.getEnd(), true, R.string.date_none, this));
                                }
                                if(!PillpopperDay.getShortDayNameList(oldSchedule.getDaysOfWeek()).equals(PillpopperDay.getShortDayNameList(newSchedule.getDaysOfWeek()))) {
                                    msgAppend.append(", Days of week changed from " + PillpopperDay.getShortDayNameList(oldSchedule.getDaysOfWeek()) + " to " + PillpopperDay.getShortDayNameList(newSchedule.getDaysOfWeek()));
                                }
                                // Built from string resources, with the collected details in
                                // parentheses after the type names.
                                String scheduleNote = getString(R.string.log_schedule_type_changed)+oldSchedule.getSchedType()+getString(R.string.log_changed_to)+newSchedule.getSchedType()+"(" + msgAppend.toString() +")";

                                retDrug
                                        ._logMedicationVariable(retDrug,new PillpopperTime(dosedAtD/1000),scheduleNote,HistoryEntry.OpType.Schedule,CHANGE_SCHEDULE_TAG,addData );
                            }
                            // Switched away from interval, or from as needed to scheduled
                            else if((oldSchedule.getSchedType().name().equals("INTERVAL")) || (oldSchedule.getSchedType().name().equals("AS_NEEDED")) && (newSchedule.getSchedType().name().equals("SCHEDULED")))
                            {
                                StringBuilder msgAppend=new StringBuilder();
                                msgAppend.append(drug.getName() + " - " + drug.getNextDoseText(activityContext, getState().getBedTime()) + " to " + describeSchedule(newSchedule,this));
                                // Limit and weekday differences are compared only when the new
                                // type is AS_NEEDED.
                                if(newSchedule.getSchedType().name().equals("AS_NEEDED"))
                                {
                                    if(!oldSchedule.getLimitDescription(this).equals(newSchedule.getLimitDescription(this))) {
                                        msgAppend.append(", Limit Description changed from " + oldSchedule.getLimitDescription(this) + " to " + newSchedule.getLimitDescription(this));
                                    }
                                    if(!PillpopperDay.getShortDayNameList(oldSchedule.getDaysOfWeek()).equals(PillpopperDay.getShortDayNameList(newSchedule.getDaysOfWeek()))) {
                                        msgAppend.append(", Days of week changed from " + PillpopperDay.getShortDayNameList(oldSchedule.getDaysOfWeek()) + " to " + PillpopperDay.getShortDayNameList(newSchedule.getDaysOfWeek()));
                                    }
                                }
                                if(!(PillpopperDay.getLocalizedString(oldSchedule.getStart(), true,R.string.date_none,this).equals(PillpopperDay.getLocalizedString(newSchedule.getStart(), true,R.string.date_none,this)))) {
                                    msgAppend.append(", Start time changed from " + PillpopperDay.getLocalizedString(oldSchedule.getStart(), true, R.string.date_none, this) + " to " + PillpopperDay.getLocalizedString(newSchedule.getStart(), true, R.string.date_none, this));
                                }
                                if(!(PillpopperDay.getLocalizedString(oldSchedule.getEnd(), true, R.string.date_none,this).equals(PillpopperDay.getLocalizedString(newSchedule.getEnd(), true,R.string.date_none,this)))) {
                                    msgAppend.append(", End time changed from " + PillpopperDay.getLocalizedString(oldSchedule.getEnd(), true, R.string.date_none, this) + " to " + PillpopperDay.getLocalizedString(newSchedule.getEnd(), true, R.string.date_none, this));
                                }
                                // Unlike the other branch, this note uses literal English text
                                // instead of string resources.
                                String scheduleNote = "Schedule Type changed from "+oldSchedule.getSchedType()+" to "+newSchedule.getSchedType()+"(" + msgAppend.toString() +")";

                                retDrug
                                        ._logMedicationVariable(retDrug,new PillpopperTime(dosedAtD/1000),scheduleNote,HistoryEntry.OpType.Schedule,CHANGE_SCHEDULE_TAG,addData );
                            }
	  					} else {
	  				          // For an unchanged type, each difference found is appended with a ",
	  				          // " prefix, except the schedule-text change, which comes first and
	  				          // has none.
	  				          StringBuilder schedBuilder = new StringBuilder();
	  						if (!(describeSchedule(oldSchedule,this).equals(describeSchedule(newSchedule,this)))) {
	  							schedBuilder
	  									.append("Schedule changed from "
	  											+ describeSchedule(oldSchedule,this)
	  											+ " to "
	  											+ describeSchedule(newSchedule,this));
	  						}
                            if(!(PillpopperDay.getLocalizedString(oldSchedule.getStart(), true,R.string.date_none,this).equals(PillpopperDay.getLocalizedString(newSchedule.getStart(), true,R.string.date_none,this)))) {
                                schedBuilder.append(", Start time changed from " + PillpopperDay.getLocalizedString(oldSchedule.getStart(), true, R.string.date_none, this) + " to " + PillpopperDay.getLocalizedString(newSchedule.getStart(), true, R.string.date_none, this));
                            }
                            if(!(PillpopperDay.getLocalizedString(oldSchedule.getEnd(), true, R.string.date_none,this).equals(PillpopperDay.getLocalizedString(newSchedule.getEnd(), true,R.string.date_none,this)))) {
                                schedBuilder.append(", End time changed from " + PillpopperDay.getLocalizedString(oldSchedule.getEnd(), true, R.string.date_none, this) + " to " + PillpopperDay.getLocalizedString(newSchedule.getEnd(), true, R.string.date_none, this));
                            }
	  						if (!(oldSchedule.intervalAsString(this).equals(newSchedule
                                    .intervalAsString(this)))) {
	  							schedBuilder.append(", Interval changed from "+ oldSchedule.intervalAsString(this)+ " to "+ newSchedule.intervalAsString(this));
	  						}
                            if(!oldSchedule.getLimitDescription(this).equals(newSchedule.getLimitDescription(this))) {
                                schedBuilder.append(", Limit Description changed from " + oldSchedule.getLimitDescription(this) + " to " + newSchedule.getLimitDescription(this));
                            }
	  						if (!(schedBuilder.toString().equals(""))) {
	  							// Drop the leading separator when the schedule text itself is unchanged
	  							if (schedBuilder.toString().startsWith(", ")) {
	  								schedBuilder.delete(0, 2);
	  							}
	  							// The note is the old drug's name, a dash, and the collected
	  							// differences.
	  							retDrug
				                    ._logMedicationVariable(retDrug,new PillpopperTime(System.currentTimeMillis()/1000),String.valueOf(drug.getName()+ " - "+schedBuilder), HistoryEntry.OpType.Schedule, CHANGE_SCHEDULE_TAG,addData );
	  						}
	  					}
                 	}
                  } catch (Exception e) {
                      // Any exception while logging is printed and the remaining notes are
                      // skipped, but the field still gets the edited drug afterwards.
                      e.printStackTrace();
                  }
                 }
				
                // From here on, click listeners act on the edited drug. refreshViews will also
                // look it up again by guid.
                this.drug = retDrug;
				
                // A drug the edit marked as deleted closes this screen. refreshViews still runs
                // once after the switch.
                if (retDrug.isDeleted()) {
                    finish();
                }
            } catch (DrugUnmarshalException e1) { 
            	AppLog.error("DrugInfoActivity::onActivityResult: couldn't unmarshal drug return");
            }
            catch(Exception e1)
            {
            	e1.printStackTrace();
            }
            break;
        }
    	// Runs for every request code and result, including contact edits.
    	refreshViews();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_info);
        TextView tView = findViewById(R.id.header_text);
        tView.setVisibility(View.VISIBLE);
        tView.setText(getString(R.string.drug_info_title));

        // Created before the patient-type checks below and before any listener that reads it.
        sessionSettings=new DoseCastPreferences(activityContext);
        // Any change in premium state rebuilds the whole screen.
        stateRefresher = new PremiumViewController(this) {
            @Override
            public void onPremiumStateChanged() {
            	refreshViews();
            }
        };

		initToolbar(R.id.drug_info_controls);
       
        // The add button is made visible and tinted, but no click listener is attached here.
        ImageButton addDrugButton=findViewById(R.id.add_button);
		addDrugButton.setVisibility(View.VISIBLE);
		addDrugButton.setColorFilter(getColor(R.color.button_internal_activity));
		
		
		// Outpatients get INVISIBLE, which keeps the button's space. When editing is not allowed,
		// GONE is set later and overrides both cases.
		View editButton = findViewById(R.id.drugInfoEditButton);
		if(sessionSettings.getPatientType().equals(OUT_PATIENT_MODE)){
			editButton.setVisibility(View.INVISIBLE);
		}else
		{
			editButton.setVisibility(View.VISIBLE);
		}
		final boolean allowEdit = getIntent().getBooleanExtra(ALLOW_EDIT_EXTRA, false);
		
		if (allowEdit) {
			editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View bApp) {
					// The editor is always started with managed set to true and with
					// REQUEST_EDIT_DRUG, so its result reaches onActivityResult.
					final boolean managed = true;
					EditDrugActivityNew.start(activityContext, drug, managed, REQUEST_EDIT_DRUG);
				}
			});
		} else {
			editButton.setVisibility(View.GONE);
		}

        // Recent doses show only outside the KP display mode and only when managed drugs are
        // shown.
        findViewById(R.id.recentDosesLayout).setVisibility(
        		intentExtras.getDisplayMode() != AppContext.DisplayMode.KP
        		&& intentExtras.showsManaged()
                ? View.VISIBLE
        		: View.GONE);
        findViewById(R.id.recent_doses_edit_row).setOnClickListener(
        		new View.OnClickListener() {
        			@Override
        			public void onClick(View btn) {
        				
        				// Passes true as the last argument for outpatients and false for everyone
        				// else.
        				if(sessionSettings.getPatientType().equals(OUT_PATIENT_MODE))
        				EditHistoryFragment.viewHistory(activityContext, null, drug, true);
        				else
        				EditHistoryFragment.viewHistory(activityContext, null, drug, false);
        				
        			}
        		});

        // Shown when units remaining are displayed, but the outpatient check further down hides it
        // anyway.
        View refillButton = findViewById(R.id.refillButton);
        if (intentExtras.showsUnitsRemaining()) {
            refillButton.setVisibility(View.VISIBLE);
            refillButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen is refreshed only through the success callback. A refill that
                    // does not succeed leaves the views unchanged.
                    getState().getDrugList().maybeRefill(drug, activityContext, new Drug.OnRefillSuccessful() {
                        @Override
                        public void onRefillSuccessful() {
                            refreshViews();
                        }
                    });
                }
            });
        }
        else
        {
            refillButton.setVisibility(View.GONE);
        }
        
        if(sessionSettings.getPatientType().equals(OUT_PATIENT_MODE)){
        	refillButton.setVisibility(View.GONE);
		}
    }

    @Override
    public void onDestroy() {
    	// Stops the premium controller so it no longer calls refreshViews after the activity is
    	// gone.
    	super.onDestroy();
    	if (stateRefresher != null) {
    		stateRefresher.stopListening();
    	}
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so state updates refresh the screen only while
        // the activity is in the foreground.
        getState().getStateNotifier().unregisterStateUpdatedListener(stateListener);
    }

    /**
     * Created along with the activity, so the same instance is registered and unregistered each
     * time.
     */
    StateUpdateListener stateListener = new StateUpdateListener() {
        @Override
        public void onStateUpdated() {
            refreshViews();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes once before registering, so the screen is current even if no state update
        // arrives.
        refreshViews();
        getState().getStateNotifier().registerStateUpdatedListener(stateListener);
    }
}
