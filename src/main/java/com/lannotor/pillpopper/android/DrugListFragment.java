/*
 * Builds and shows the drug list. The adapter copies the state's drugs and sorts them with a
 * composite comparator chosen by the sort order and the view mode. It then walks them, inserting
 * string rows (a pending-change group header and footer, an archived header, and person or
 * drug-type section headers) between drug rows. Drugs are filtered against "Me", a dependent name
 * or a selected patient GUID. DrugItemView draws each row either as a drug with pending-change
 * badges or as a header. onStart reads the dependent-selection extras and, for a registered state,
 * asks for notification permission, offering the settings screen when it is refused.
 */
package com.lannotor.pillpopper.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.CompositeComparator;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.Person;
import com.lannotor.pillpopper.model.State;
import com.lannotor.pillpopper.model.StateUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.lannotor.pillpopper.R;

public class DrugListFragment extends DrugListActivityBase implements StateUpdateListener {
    /**
     * Passed to requestPermissions in onStart and matched in onRequestPermissionsResult to
     * recognise the notification-permission reply.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int DEPENDENT_REQUEST_CODE = 4;
    /**
     * Set from the intent in onStart; when true, every list and menu path filters on dependentName
     * instead of on "Me".
     */
    public boolean isDependentSelection = false;

    /**
     * Replaced in onStart by the intent extra and compared case-insensitively with
     * Person.describePerson for each drug.
     */
    public String dependentName = "";

    /**
     * Has the OnClickListener argument shape so it can serve as a dialog button handler; the id is
     * ignored.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Opens the system app-details screen for this package, where the user can grant the
     * notification permission by hand; both arguments are ignored.
     */
    private void openAppSettings(DialogInterface dialog, int id) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Used both when the system says a rationale should be shown and after a refusal; the positive
     * button leads to settings and the negative one only closes the dialog.
     */
    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(getString(R.string.PermissionTitle))
                .setMessage(getString(R.string.PermissionMessage))
                .setPositiveButton(getString(R.string.OpenSettings), (dialog, which) -> openAppSettings(dialog, which))
                .setNegativeButton(getString(R.string.Cancel), (dialogInterface, i) -> {
                    dismissDialog(dialogInterface, i);
                })
                .create()
                .show();
    }

    /**
     * Factory hook through which the base class obtains this screen's adapter.
     */
    @Override
    protected DrugListActivityBase.DrugListAdapter createDrugListAdapter() {
        return new DrugsAdapter();
    }

    /**
     * Adapter that fills the list with drugs, section headers and the archived section.
     */
    public class DrugsAdapter extends DrugListActivityBase.DrugListAdapter {

        /**
         * Rebuilds the whole adapter from the current state on every call, so any change to
         * filters or sort order needs only another reload.
         */
        @Override
        public void reload() {
            List<Drug> drugs = new ArrayList<Drug>(getState().getDrugList().getAll());
            State.DrugSortOrder drugSortOrder = getState().getDrugSortOrder();
            // The pending-change and archival keys are added before any sort-order key, which the
            // header, footer and archived-header logic in the loop below counts on to find those
            // drugs next to each other.
            CompositeComparator<Drug> comparator = new CompositeComparator<Drug>()
                    .addComparator(new Drug.ByManagedNotificationPendingComparator())
                    .addComparator(new Drug.ByArchivalStatusComparator());
            // In the full list (neither own drugs nor a dependent) the person key is added before
            // each order's key so drugs stay bunched per person under the person headers; ByPerson
            // uses the person key alone.
            if (!showMyDrugs && !isDependentSelection) {
                switch (drugSortOrder) {
                    case ByDrugName:
                        comparator = comparator.addComparator(new Drug.ByPersonComparator()).addComparator(new Drug.AlphabeticalByNameComparator());
                        break;
                    case ByNextDose:
                        comparator = comparator.addComparator(new Drug.ByPersonComparator()).addComparator(new Drug.ByNextDoseComparator());
                        break;
                    case ByPerson:
                        comparator = comparator.addComparator(new Drug.ByPersonComparator());
                        break;
                    case ByDrugType:
                        comparator = comparator.addComparator(new Drug.ByPersonComparator()).addComparator(new Drug.ByDrugTypeComparator());
                        break;
                }

            } else {
                // In a single-person view the name is added as the last key, so drugs with the
                // same next dose or type fall into alphabetical order.
                switch (drugSortOrder) {
                    case ByDrugName:
                        comparator = comparator.addComparator(new Drug.AlphabeticalByNameComparator());
                        break;
                    case ByNextDose:
                        comparator = comparator.addComparator(new Drug.ByNextDoseComparator()).addComparator(new Drug.AlphabeticalByNameComparator());
                        break;
                    case ByPerson:
                        comparator = comparator.addComparator(new Drug.ByPersonComparator()).addComparator(new Drug.AlphabeticalByNameComparator());
                        break;
                    case ByDrugType:
                        comparator = comparator.addComparator(new Drug.ByDrugTypeComparator()).addComparator(new Drug.AlphabeticalByNameComparator());
                        break;
                }
            }

            // Sorts the private copy, then empties the adapter before re-adding rows, so stale
            // rows never survive a reload.
            Collections.sort(drugs, comparator);
            clear();
            // isGroupingOn records that a group header was added without its footer; prevHeader
            // stops the same section header being added twice in a row.
            boolean isGroupingOn = false;
            boolean isArchivedHeaderAdded = false;
            boolean isArchived = false;
            String prevHeader = "";

            for (Drug drug : drugs) {
                Person drugPerson = drug.getPerson();
                // Hidden drugs are skipped unless they carry a pending managed change, which must
                // still be listed inside the group.
                if (drug.isInvisible() && drug.getPendingManagedChange() == Drug.PendingManagedChange.None) {
                    continue;
                }
                isArchived = drug.isArchived();
                // Drugs with a pending managed change are grouped between a header and a footer
                if (drug.getPendingManagedChange() != Drug.PendingManagedChange.None) {
                    // The group header is added once, at the first pending drug that belongs to
                    // the current view: the dependent, "Me", or anyone other than "Me" in the full
                    // list.
                    if (!isGroupingOn && (
                            (isDependentSelection &&
                                    dependentName.equalsIgnoreCase(Person.describePerson(hostActivity, drugPerson)))
                                    || (showMyDrugs &&
                                    "Me".equalsIgnoreCase(Person.describePerson(hostActivity, drugPerson)))
                                    || (!isDependentSelection && !showMyDrugs &&
                                    !"Me".equalsIgnoreCase(Person.describePerson(hostActivity, drugPerson))))) {
                        add(getString(R.string.GroupHeader));
                        isGroupingOn = true;
                    }
                    // Pending drugs are treated as not archived, so they stay listed when archived
                    // drugs are hidden and never open the archived section.
                    isArchived = false;

                } else { // No pending managed change

                    // The first later drug with no pending change that is not archived and belongs
                    // to the view closes the group. Example: sorted pending A, pending B, plain C
                    // in the full list give header, A, B, footer, C.
                    if (drug.getPendingManagedChange() == Drug.PendingManagedChange.None && isGroupingOn
                            && !isArchived) {
                        if ((isDependentSelection &&
                                dependentName.equalsIgnoreCase(Person.describePerson(hostActivity, drugPerson))) || (showMyDrugs &&
                                "Me".equalsIgnoreCase(Person.describePerson(hostActivity, drugPerson))) ||
                                (!showMyDrugs &&
                                        !"Me".equalsIgnoreCase(Person.describePerson(hostActivity, drugPerson)))) {
                            add(getString(R.string.GroupFooter));
                            isGroupingOn = false;
                        }
                    }

                }

                // Archived drugs are dropped entirely while the state says archived drugs are
                // hidden.
                if (isArchived && !getState().isShowingArchivedDrugs()) {
                    continue;
                }

                // The archived header is added once per reload. prevHeader is cleared so the next
                // section header repeats inside the archived section; for example, a person header
                // seen above is added again before that person's archived drugs.
                if (isArchived && !isArchivedHeaderAdded &&
                        ((isDependentSelection &&
                                dependentName.equalsIgnoreCase(Person.describePerson(hostActivity, drugPerson)))
                                || (!isDependentSelection && showMyDrugs &&
                                "Me".equalsIgnoreCase(Person.describePerson(hostActivity, drugPerson)))
                                || (!isDependentSelection && !showMyDrugs &&
                                !"Me".equalsIgnoreCase(Person.describePerson(hostActivity, drugPerson))))) {
                    add(getString(R.string.ArchivedHeader));
                    prevHeader = "";
                    isArchivedHeaderAdded = true;
                }
                // Null means this drug gets no section header.
                String currentHeader = null;

                // In own-drugs and dependent views only ByDrugType yields headers, and only for
                // drugs of the person shown; the other orders list drugs without headers.
                if (showMyDrugs || isDependentSelection) {
                    switch (drugSortOrder) {
                        case ByDrugType:
                            if ((isDependentSelection &&
                                    dependentName.equalsIgnoreCase(Person.describePerson(hostActivity, drugPerson)))
                                    || (showMyDrugs &&
                                    "Me".equalsIgnoreCase(Person.describePerson(hostActivity, drugPerson)))) {
                                currentHeader = drug.getDrugType().getDrugTypeName();
                                if (isDependentSelection && !prevHeader.equals(currentHeader)) {
                                    new StringBuilder().append("header, drug person Name: ").append(Person.describePerson(hostActivity, drugPerson));
                                }


                            }
                            break;
                    }
                } else {
                    // In the full list ByDrugType labels drugs not described as "Me" by type, and
                    // every other order labels by the person's description, unless it equals or
                    // contains "Me".
                    switch (drugSortOrder) {
                        case ByDrugType:
                            if (!"Me".equalsIgnoreCase(Person.describePerson(hostActivity, drugPerson))) {
                                currentHeader = drug.getDrugType().getDrugTypeName();
                            }
                            break;
                        default:

                            if (!(Person.describePerson(hostActivity, drug.getPerson()).equalsIgnoreCase("Me")) && !(Person.describePerson(hostActivity, drug.getPerson()).contains("Me"))) {
                                currentHeader = Person.describePerson(hostActivity, drug.getPerson());
                            }
                            break;
                    }
                }

                // With a technician id set, the "Me" filter is not applied. With no selected
                // patient GUID, every drug is listed (dependent views still filter by name). With
                // a GUID, only drugs whose person has that GUID are listed; drugs with no person
                // are skipped.
                if (userSettings != null && !userSettings.getTechnicianId().equals("")) {
                    if (userSettings.getSelectedPatientGuid().equals("")) {
                        if (currentHeader != null && !isDependentSelection && !prevHeader.equals(currentHeader)) {
                            add(currentHeader);
                            prevHeader = currentHeader;
                        }
                        if (!isDependentSelection) {
                            add(drug);
                        } else if (isDependentSelection &&
                                dependentName.equalsIgnoreCase(Person.describePerson(hostActivity, drugPerson))) {
                            add(drug);
                        }
                    } else if (drugPerson != null &&
                            drugPerson.getGuid().equals(userSettings.getSelectedPatientGuid())) {
                        if (currentHeader != null && !isDependentSelection
                                && !prevHeader.equals(currentHeader)) {
                            add(currentHeader);
                            prevHeader = currentHeader;
                        }
                        if (!isDependentSelection) {
                            add(drug);
                        } else if (isDependentSelection &&
                                dependentName.equalsIgnoreCase(Person.describePerson(hostActivity, drugPerson))) {
                            add(drug);
                        }
                    }
                } else {
                    // Without a technician id, the header is added before the "Me" check below, so
                    // the headers chosen above must already match the same person filter.
                    if (currentHeader != null && !prevHeader.equals(currentHeader)) {
                        add(currentHeader);
                        prevHeader = currentHeader;
                    }
                    new StringBuilder().append("person name: ").append(Person.describePerson(hostActivity, drugPerson));
                    // Own-drugs view keeps only drugs described as "Me"; the full list keeps all
                    // the others.
                    if (!isDependentSelection) {
                        if (showMyDrugs) {
                            if ("Me".equalsIgnoreCase(Person.describePerson(hostActivity, drugPerson))) {
                                add(drug);
                            }
                        } else {
                            if (!"Me".equalsIgnoreCase(Person.describePerson(hostActivity,
                                    drugPerson))) {
                                add(drug);
                            }
                        }

                    } else { // Dependent selection
                        if (dependentName.equalsIgnoreCase(Person.describePerson(hostActivity, drugPerson))) {
                            add(drug);
                        }
                    }
                }
            }


            // The empty-list text is set on each reload, and dashboardSection is shown only when
            // no rows, headers included, were added.
            notifyDataSetChanged();
            scheduleTabText.setText(R.string.EmptyListMessage);
            dashboardSection.setVisibility((getCount() != 0) ? View.GONE : View.VISIBLE);
        }

        /**
         * Reuses the recycled row when given one; this assumes every row this adapter creates is a
         * DrugItemView.
         */
        @Override
        public View getView(int position, View reuseView, ViewGroup parent) {
            DrugItemView view = null;
            if (reuseView == null) {
                view = new DrugItemView();
            } else {
                view = (DrugItemView) reuseView;
            }
            view.setData(getItem(position), position);
            return view;
        }
    }

    /**
     * This class is dedicated to the 'Drugs' list row view.
     */
    protected class DrugItemView extends DrugListActivityBase.DrugRowView {

        /**
         * Binds the name and next-dose text, then colours infoBadge by the pending change;
         * sideBadge is shown only for Drop, and None hides both badges.
         */
        private void showDrug(final Drug drug, int pos) {
            final String name = drug.getName();
            final String info = drug.getNextDoseText(hostActivity, getState().getBedTime());
            bindDrug(drug, name, info, true, pos);

            switch (drug.getPendingManagedChange()) {
                case None:
                    infoBadge.setVisibility(View.GONE);
                    sideBadge.setVisibility(View.GONE);
                    break;
                case Add:
                    infoBadge.setVisibility(View.VISIBLE);
                    infoBadge.setBackgroundColor(
                            getResources().getColor(R.color.PendingAddColor));
                    sideBadge.setVisibility(View.GONE);
                    break;
                case Change:
                    infoBadge.setVisibility(View.VISIBLE);
                    infoBadge.setBackgroundColor(
                            getResources().getColor(R.color.PendingChangeColor));
                    sideBadge.setVisibility(View.GONE);
                    break;
                case Drop:
                    infoBadge.setVisibility(View.VISIBLE);
                    infoBadge.setBackgroundColor(
                            getResources().getColor(R.color.PendingDropColor));
                    sideBadge.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            // In KP display mode the third action flag is true and the next-dose and status areas
            // are hidden; other modes keep them and pass false.
            if (appContext.getDisplayMode() == AppContext.DisplayMode.KP) {
                bindActions(drug, true, true, true);
                nextDoseText.setVisibility(View.GONE);
                statusContainer.setVisibility(View.GONE);
            } else {
                bindActions(drug, true, true, false);
            }
        }

        /**
         * The adapter holds Drug objects for drug rows and String objects for every header and
         * footer, so the row type is chosen by the runtime class; any other class is only logged.
         */
        public void setData(Object value, int position) {
            if (value instanceof Drug) {
                showDrug((Drug) value, position);
            } else if (value instanceof String) {
                showHeader((String) value);
            } else {
                AppLog.log("DrugListActivity::DrugListItemView:setData: got unknown class %s",
                        value.getClass().getSimpleName());
            }
        }

    }

    /**
     * Stores the new intent so later getIntent calls, such as those in onStart, read its extras
     * instead of the old ones.
     */
    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked because the request in onStart names a single
        // permission; an empty result array is ignored.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDeniedDialog();
            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The dependent flag and name are also copied into the base-class fields isFamilySync and
        // selectedFamilyGuid. showMyDrugs is forced off so the adapter's dependent branches decide
        // what is listed.
        isDependentSelection = getIntent().getBooleanExtra("IS_DEPENDENT_SELECTION", false);
        isFamilySync = isDependentSelection;
        if (isDependentSelection) {
            dependentName = getIntent().getStringExtra("KEY_INTENT_DEPENDANT_MEMBER_NAME");
            selectedFamilyGuid = dependentName;
            showMyDrugs = false;
            titleText.setText(dependentName + getString(R.string.DependentTitleFormat));
            hideOfflineBanner();
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older devices
        // skip the check; it is also skipped when the state is missing or not registered.
        if (getState() != null && getState().isRegistered(hostActivity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // When a rationale is due, the dialog pointing to settings is shown instead of
                    // another prompt; otherwise the request is made and its reply arrives in
                    // onRequestPermissionsResult.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                        showPermissionDeniedDialog();
                    } else {
                        ActivityCompat.requestPermissions(hostActivity,
                                new String[]{Manifest.permission.POST_NOTIFICATIONS},
                                PERMISSION_REQUEST_CODE);
                    }
                }
            }
        }
    }

    @Override
    protected void populateMenu(Menu root) {
        // Inflates the list menu and wires its add item; other menu items are left to whatever the
        // menu resource and base class provide.
        createMenuInflater().inflate(R.menu.DrugListMenu, root);
        MenuItem menuAdd = root.findItem(R.id.AddDrug);
        menuAdd.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // In a dependent view, the drug editor is started for that dependent and
                // familyMember. Otherwise it opens without a person. Both use REQUEST_ADD_DRUG as
                // the request code.
                if (isDependentSelection) {
                    EditDrugActivityNew.startForPerson(activity, null, true, dependentName, familyMember, REQUEST_ADD_DRUG);
                } else {
                    EditDrugActivityNew.launch(activity, null, true, REQUEST_ADD_DRUG);
                }
                return true;
            }

        });
    }
}
