package com.lannotor.pillpopper.android;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.CompositeComparator;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.Person;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.Schedule;
import com.lannotor.pillpopper.model.State;
import com.lannotor.pillpopper.model.StateUpdateListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.lannotor.pillpopper.R;

public class DrugListNotificationFragment extends AbstractDrugListActivity implements StateUpdateListener {

	/**
	 * adapter for the list of drugs ...
	 */
	public class NotificationDrugListAdapter extends AbstractDrugListActivity.DrugListAdapter {
		/**
		 * Returns true only when the time lies between the start and end, inclusive, of the selected
		 * notification window. Any window value other than 0, 1, 2 or 5 leaves the times empty, so
		 * the parse throws and the drug counts as not due.
		 */
		private boolean isDueInWindow(PillpopperTime time) {
			try {
				// option 5 has no time window, every drug is due
				if (appPreferences.getShift() == 5) {
					return true;
				}

				String startTime = "";
				String endTime = "";

				// Window times are parsed in the device's default time zone. For example, window 1
				// runs from 16:01:00 to 21:00:00 today.
				if (appPreferences.getShift() == 0) {
					startTime = " 10:00:00";
					endTime = " 16:00:00";
				} else if (appPreferences.getShift() == 1) {
					startTime = " 16:01:00";
					endTime = " 21:00:00";
				} else if (appPreferences.getShift() == 2) {
					startTime = " 21:01:00";
					endTime = " 09:59:00";
				}
				Date d = Calendar.getInstance().getTime();

				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				String todayStr = sdf.format(d);
				
				Date startTimeD = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").parse(todayStr + startTime);
				// PillpopperTime takes seconds, so the epoch milliseconds are divided by 1000.
				PillpopperTime startTimePillpopperTime = new PillpopperTime(startTimeD.getTime()/1000L);		
				
				String endTimeStr = todayStr + endTime;
				
				// the evening window ends on the next day
				if(appPreferences.getShift() == 2){
					// Before this morning's end the current night began yesterday at 21:01;
					// otherwise the window starts today at 21:01 and ends tomorrow.
					if (d.before(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").parse(endTimeStr))) {
						Calendar yesterday = Calendar.getInstance();
						yesterday.add(Calendar.DAY_OF_YEAR, -1);
						startTimeD = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").parse(sdf.format(yesterday.getTime()) + startTime);
						startTimePillpopperTime = new PillpopperTime(startTimeD.getTime()/1000L);
					} else {
					Calendar tomorrow = Calendar.getInstance();
					tomorrow.add(Calendar.DAY_OF_YEAR, 1);
					Date tomorrowDate = tomorrow.getTime();
					endTimeStr = new SimpleDateFormat("MM/dd/yyyy").format(tomorrowDate) + endTime;
					}
				
				}
				
				Date endTimeD = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").parse(endTimeStr);
				PillpopperTime endTimePillpopperTime = new PillpopperTime(endTimeD.getTime()/1000L);
				
		
				// Both bounds are inclusive, so a dose at exactly 10:00:00 is due in window 0.
				if (!time.after(endTimePillpopperTime) && !time.before(startTimePillpopperTime)) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * reloads the adapter
		 */
		@Override
		public void reloadRows() {
			// The drugs are copied into a new list so that sorting does not reorder the state's
			// own collection.
			List<Drug> drugs = new ArrayList<Drug>(getState().getDrugList().getAll());
			State.DrugSortOrder sortOrder = State.DrugSortOrder.ByPerson;
			
			// Pending-change and archival ordering come first. This keeps pending drugs together
			// at the top and archived drugs after current ones, which lets the header flags below
			// flip only once.
			CompositeComparator<Drug> comparator = new CompositeComparator<Drug>()
					.addComparator(new Drug.ByManagedNotificationPendingComparator())
					.addComparator(new Drug.ByArchivalStatusComparator());
			
			switch (sortOrder) {
			case ByDrugType:
				comparator = comparator.addComparator(new Drug.ByDrugTypeComparator())
						.addComparator(new Drug.AlphabeticalByNameComparator());
				break;
				
			case ByNextDose:
				comparator = comparator.addComparator(new Drug.ByNextDoseComparator())
						.addComparator(new Drug.AlphabeticalByNameComparator());
				break;
				
			case ByPerson:
				comparator = comparator.addComparator(new Drug.ByPersonComparator())
						.addComparator(new Drug.AlphabeticalByNameComparator());
				break; 

			case ByDrugName:
				comparator = comparator
						.addComparator(new Drug.AlphabeticalByNameComparator());
				break;
			}
			
			
			Collections.sort(drugs, comparator);
			
			clear();
			
			String lastOptionalLabel = "";
			boolean addedSeparator = false;
			boolean addedArchivedMarker = false;
			// Relies on the sort order above. Each header is added only when its group is first
			// reached.
			for (Drug drug : drugs) {
				
				// skip invisible drugs that have no pending change
				if(drug.isInvisible() && drug.getPendingManagedChange() == Drug.PendingManagedChange.None) {
					continue;
				}
				
				boolean isArchived = drug.isArchived();
				boolean isAddByTechnitien = drug.getAddByTechnitianActive();
				if (drug.getPendingManagedChange() != Drug.PendingManagedChange.None) {
					if (!addedSeparator) {
						add(getString(R.string.pending_changes_header));
						addedSeparator = true;
					}
					// A drug with a pending change is listed under the pending header even if it
					// is archived.
					isArchived = false;
				} else if (drug.getPendingManagedChange() == Drug.PendingManagedChange.None && addedSeparator && !isArchived) {
					add(getString(R.string.current_drugs_header));
					addedSeparator = false;
				}
				
				// Only show archived drugs if the user has asked to see them
				if (!isArchived || getState().isShowingArchivedDrugs()) {
					if (isArchived && !addedArchivedMarker) {
						add(getString(R.string.archived_drugs_header));
						// Resetting the label makes the person heading repeat at the start of the
						// archived section.
						lastOptionalLabel = "";
						addedArchivedMarker = true;
					}
					
					String optionalLabel = null;
					
					switch (sortOrder) {
					case ByDrugType:
						// put section headings in as we go by type
						optionalLabel = drug.getDrugType().getDrugTypeName();
						break;

					case ByPerson:
						// put section headings in as we go by person
						optionalLabel = Person.describePerson(activity, drug.getPerson());
						break;					
					}
					
					Schedule schedule = drug.getSchedule();
					
					// only scheduled drugs due in the selected window are listed
					boolean showInList = (schedule.getSchedType() == Schedule.SchedType.SCHEDULED)
							? isDueInWindow(drug._getExpectedNextScheduledTime()) : false;
					// Non-scheduled drugs are never listed. Headings are added only after this
					// filter, so no heading appears without a drug under it.
					if(!showInList)
						continue;
					
					
					if (optionalLabel != null) {
						if (!lastOptionalLabel.equals(optionalLabel)) {
							add(optionalLabel);
							lastOptionalLabel = optionalLabel;
						}
					}
					
					add(drug);					
				}
			}
			
			notifyDataSetChanged();
			
			if (appPreferences.getShiftName().equals("")) {
				headerTitle.setText(getString(R.string.notification_title_default));
			} else {
				headerTitle.setText(String.format(getString(R.string.notification_title_format),
						appPreferences.getShiftName()));
			}
			headerSubtitle.setText(appPreferences.getTechnicianName().equals("") ? getString(R.string.notification_subtitle_default)
					: appPreferences.getTechnicianName());

			// The notification header is shown only when no rows were added.
			headerLayout.setVisibility(getCount() != 0 ? View.GONE : View.VISIBLE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DrugListItemView itemView;
			// Recycled rows are reused as item views; a new one is created only when none is
			// supplied.
			if (convertView == null) {
				itemView = new DrugListItemView();
			} else {
				itemView = (DrugListItemView) convertView;
			}

			itemView.setData(getItem(position), position);

			return itemView;
		}
	}

	/**
	 * implementation of the individual drug view
	 */
	protected class DrugListItemView extends AbstractDrugListActivity.DrugRowView {

		/**
		 * binds the drug data to the views
		 * 
		 * @param drug
		 */
		private void bindDrug(final Drug drug,int position) {
			bindDrug(drug, drug.getName(), drug.getNextDoseText(self, getState().getBedTime()), true,position);
			
			// The pending change type selects the marker color. Only a pending drop also shows the
			// reminder icon.
			switch(drug.getPendingManagedChange()) {
			case None:
			
				overdueIcon.setVisibility(View.GONE);				
				reminderIcon.setVisibility(View.GONE);
				break;
			case Add:
				overdueIcon.setVisibility(View.VISIBLE);
				overdueIcon.setBackgroundColor(getResources().getColor(R.color.pending_add_color));
				reminderIcon.setVisibility(View.GONE);
				break;
			case Drop:
				
				overdueIcon.setVisibility(View.VISIBLE);
				overdueIcon.setBackgroundColor(getResources().getColor(R.color.pending_drop_color));
				reminderIcon.setVisibility(View.VISIBLE);
				
				break;
			case Change:
				
				overdueIcon.setVisibility(View.VISIBLE);
				overdueIcon.setBackgroundColor(getResources().getColor(R.color.pending_change_color));
				reminderIcon.setVisibility(View.GONE);
				break;

			}

			// In KP display mode, the next-dose text and the action buttons are hidden.
			if (appContext.getDisplayMode() == AppContext.DisplayMode.KP) {
				bindActions(drug, true, true, true);
				nextDoseText.setVisibility(View.GONE);
				actionContainer.setVisibility(View.GONE);
			} else {
				bindActions(drug, true, true, false);
			}
		}

		/**
		 * set the data for the view ..
		 * 
		 * @param contextHint
		 *            can be either be a String (when the ListView uses the view
		 *            to render group headers) or a Drug (when the ListView uses
		 *            the view to render drugs)
		 */
		public void setData(Object contextHint, int position) {
			if (contextHint instanceof Drug) {
				// case 1: display drug record
				bindDrug((Drug) contextHint,position);
			} else if (contextHint instanceof String) {
				// case 2: display group header
				showHeader((String) contextHint);
			} else {
				// case 3: log the unknown class
				AppLog.error("DrugListActivity::DrugListItemView:setData: got unknown class %s",
						contextHint.getClass().getSimpleName());
			}
		}

	}

	@Override
	protected AbstractDrugListActivity.DrugListAdapter createAdapter() {
		return new NotificationDrugListAdapter();
	}

	/**
	 * setup the contextual options menu
	 * 
	 * @param menu
	 */
	@Override
	protected void populateMenu(Menu menu) {
		createMenuInflater().inflate(R.menu.notification_list_menu, menu);

		menu.findItem(R.id.menu_add_drug).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				EditDrugActivityNew.launch(activity, null, true, 1);
				return true;
			}
		});
		
	}
	
	
}
