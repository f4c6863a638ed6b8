/*
 * Shows a single day's doses for every visible drug as a list: one header row with the day,
 * followed by dose rows, plus menu items to step the day back or forward and to add a drug. reload
 * builds the list. It reads the focus day from the state, clamps it, and then, for each drug,
 * merges generated schedule events (deduplicated by time), past rows taken from history, and an
 * optional "when ready" row. It then sorts them all. shiftDay writes the new day back to the
 * state, so reload always re-reads it from there. The today and focusDay fields, set in reload,
 * are also used when binding rows.
 */
package com.lannotor.pillpopper.android;

import android.annotation.TargetApi;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.ViewGroup;

import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.model.BedTime;
import com.lannotor.pillpopper.model.DoseEvent;
import com.lannotor.pillpopper.model.DoseEventCollection;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.HistoryEntry;
import com.lannotor.pillpopper.model.HistoryEntry.OpType;
import com.lannotor.pillpopper.model.HistoryEntry_TakeSkipMiss;
import com.lannotor.pillpopper.model.HourMinute;
import com.lannotor.pillpopper.model.PillpopperDay;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.Schedule;
import com.lannotor.pillpopper.model.Schedule.SchedType;
import com.lannotor.pillpopper.model.StateUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.lannotor.pillpopper.R;

public class ScheduleFragment extends DrugListActivityBase implements StateUpdateListener {
	/**
	 * Set by reload; both stay null until the first reload, which updateTodayItem guards against.
	 */
	PillpopperDay today;
	PillpopperDay focusDay;
	/**
	 * Holds the previous-day item (R.id.prev_day_item), which populateMenu assigns.
	 */
	MenuItem todayItem;

	/**
	 * Returns early until the menu has been inflated and a reload has run, because either of those
	 * can happen first.
	 */
	private void updateTodayItem() {
		if (todayItem == null || today == null || focusDay == null) {
			return;
		}

		AppLog.debug("today is %s, _focusDay is %s", today, focusDay);
		if (today.equals(focusDay)) {
			todayItem.setEnabled(false);
			todayItem.setIcon(R.drawable.prev_day_disabled);
		} else {
			todayItem.setEnabled(true);
			todayItem.setIcon(R.drawable.prev_day);
		}
	}

	/**
	 * For a focus day D and incr -1, the result is D-1, clamped against today. It is stored in the
	 * state rather than the field, and refreshDrugList then leads to a reload that reads it back.
	 */
	protected void shiftDay(long incr) {
		PillpopperDay	newFocusDay;
		
		newFocusDay	= focusDay.addDays(incr);
		newFocusDay = clampToToday(PillpopperDay.today(), newFocusDay);
		getState().setScheduleViewDay(newFocusDay);
		refreshDrugList();
	}

	MenuItem nextItem;
	MenuItem addItem;
	@Override
	protected void populateMenu(Menu menu) {
		MenuInflater inflater;

		inflater = createMenuInflater();
		inflater.inflate(R.menu.schedule_menu, menu);

		// Menu items
		todayItem	= menu.findItem(R.id.prev_day_item);
		todayItem.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				shiftDay(-1);
				return true;
			}
		});
		nextItem	= menu.findItem(R.id.next_day_item);
		nextItem.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				shiftDay(1);
				return true;
			}
		});
		addItem	= menu.findItem(R.id.add_drug_item);
		addItem.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				EditDrugActivityNew.launch(getHostActivity(), null, true, REQUEST_ADD_DRUG);
				return true;
			}
		});
	}

	@Override
	protected void refreshDrugList() {
		super.refreshDrugList();
		updateTodayItem();
	}
	
	/**
	 * Returns today when candidate.daysAfter(today) is negative; otherwise it returns the
	 * candidate unchanged.
	 */
	private PillpopperDay clampToToday(PillpopperDay today, PillpopperDay candidate) {
		if (candidate.daysAfter(today) < 0) {
			return today;
		}

		return candidate;
	}

	@Override
	protected void prepareMenu(Menu menu) {
		updateTodayItem();
	}
	
	@Override
	protected DrugListAdapter createDrugListAdapter() {
		return new ScheduleAdapter();
	}

	public class ScheduleAdapter extends DrugListActivityBase.DrugListAdapter {

		/**
		 * Every event added through here is marked future and labelled with the drug name. History
		 * rows bypass this method and set their own label and flags.
		 */
		private DoseEvent addEvent(List<DoseEvent> doseEvents, DoseEvent x, boolean this_is_next_dose) {
			x.future = true;
			x.scheduleLabel	= x.drug.getName();
			x.this_is_next_dose	= this_is_next_dose;
			markUndo(x, true);
			doseEvents.add(x);
			return x;
		}

		/**
		 * Walks the history newest first and turns each entry on the focus day whose op is in the
		 * list into a past row. That row is labelled with the entry's own description.
		 */
		private void addHistoryEvents(List<DoseEvent> doseEvents, Drug drug, PillpopperDay focusDay) {
			PillpopperDay		time;

			for (HistoryEntry he : drug.getHistory().getEntriesDateDescending()) {
				if (he.getEventTime().getLocalDay().equals(focusDay)) {
					if (he.getOp() == OpType.Taken ||
							he.getOp() == OpType.Missed ||
							he.getOp() == OpType.Skipped ||
							he.getOp() == OpType.Taken_Log ||
							he.getOp() == OpType.ChangeDoseCount ||
							he.getOp() == OpType.Dose ||
							he.getOp() == OpType.Schedule ||
							he.getOp() == OpType.Direction ||
							he.getOp() == OpType.DrugType) {
						DoseEvent	x;
						
						x = new DoseEvent(drug, he.getEventTime());
						x.future	= false;
						doseEvents.add(x);
						x.this_is_next_dose	= false;
						markUndo(x, false);
							
						x.scheduleLabel	= he.getDescription(getAppContext(), false);
					}
				}
				// Entries are date descending; stop once they are before the focus day.
				time	= he.getEventTime().getLocalDay().addDays(1);
				// For focus day D, an entry on D-1 gives D, which is not before D, so the walk
				// continues; an entry on D-2 gives D-1, which is before D, so the walk stops.
				if (time.before(focusDay)) {
					break;
				}
			}
		}
		
		private void addDrugEvents(final boolean pastFromHistory,
				List<DoseEvent> doseEvents,
				PillpopperTime currentTime,
				BedTime bedTime,
				long secondaryReminderPeriodSecs, 
				Drug drug) {
			// Keyed by event time and created fresh for each drug, so duplicates are removed only
			// within one drug's events.
			HashMap<PillpopperTime, DoseEvent> duplicateDoseEliminator = new HashMap<PillpopperTime, DoseEvent>();

			// ---- If it's an as-needed or interval drug with no dose on the focus day, add it.
			DoseEventCollection	eventCollection;
			List<DoseEvent>	events;
			String	why;
			boolean	showWhenReady;

			eventCollection	= new DoseEventCollection(drug, currentTime, bedTime, secondaryReminderPeriodSecs);
			events	= eventCollection.getEventList();
			// These tags are appended only to the when-ready event's debug string, and only if
			// that event is created.
			why = " wr_none";
			showWhenReady = false;
			// A drug with no generated events is a when-ready candidate whatever its type. The
			// showWhenReady check below narrows this to as-needed and interval drugs.
			if (events.size() == 0) {
				why = " wr_because_unscheduled";
				showWhenReady = true;
			} else if (drug.getSchedule().getSchedType() != SchedType.INTERVAL ||
					(drug.getSchedule().getEnd() != null && focusDay.after(drug.getSchedule().getEnd()))) {
				// Not an active interval drug.
			} else {
				why = " wr_no_doses_today";
				showWhenReady = true;
				// For example, an interval drug whose events all fall on other days gets a
				// when-ready row; any single event on the focus day cancels it.
				for (DoseEvent event : events) {
					if (event.date.getLocalDay().equals(focusDay)) {
						why = " wr_not_because_dose_today";
						showWhenReady = false;
						break;
					}
				}
			}

			if (showWhenReady &&
					(drug.getSchedule().getSchedType() == SchedType.AS_NEEDED ||
					drug.getSchedule().getSchedType() == SchedType.INTERVAL)) {
				// The row is added only if computeCanTake allows a dose and there is no early-dose
				// warning. It is dated currentTime and counts as the next dose only when the focus
				// day is today.
				if (eventCollection.computeCanTake(null, currentTime, focusDay, focusDay.equals(today)) && drug.getEarlyDoseWarning(getActivityContext(), currentTime) == null) {
					DoseEvent	intervalEvent;
					PillpopperTime	d = currentTime;
					intervalEvent = addEvent(doseEvents, new DoseEvent(drug, d), focusDay.equals(today));
					intervalEvent.showFutureIntervalDrugAsWhenReady = true;
					intervalEvent._dbgStr += why;
				}
			}
			
			// Each generated event is labelled and tagged in its debug string, even if it is then
			// left out.
			for (DoseEvent x : events) {
				x.scheduleLabel	= drug.getName();
				x._dbgStr	+= " future:" + Boolean.toString(x.future);
				// With pastFromHistory, past rows come only from history, so a past dose is not
				// shown twice.
				if (pastFromHistory && ! x.future) {
					// Past events are shown from the history instead.
					x._dbgStr	 += " elide";
				} else if (drug.isArchived() && x.future) {
					// The drug is suspended, dont serve up any scheduled future events.
					x._dbgStr	+= " elide, suspended drug with future event";
				} else {
					addDeduplicated(doseEvents, x, focusDay, duplicateDoseEliminator);
				}
			}
			// History rows are appended after the generated ones; the final order comes from the
			// sort in reload.
			if (pastFromHistory) {
				addHistoryEvents(doseEvents, drug, focusDay);
			}
		}
		

		/**
		 * Example: an event at 8:00 with original 7:00 is already kept. A new 8:00 event with
		 * original 6:00 is dropped; one with original 9:00 replaces it. When the original dates
		 * are equal, the new event replaces the old.
		 */
		private void addDeduplicated(List<DoseEvent> doseEvents, DoseEvent newEvent, PillpopperDay focusDay, HashMap<PillpopperTime, DoseEvent> duplicateDoseEliminator) {
			if (! newEvent.date.getLocalDay().equals(focusDay)) {
				// Only events on the focus day are shown.
				return;
			}
			
			if (duplicateDoseEliminator.containsKey(newEvent.date)) {
				if (duplicateDoseEliminator.get(newEvent.date).original_date.after(newEvent.original_date)) {
					// The existing event has the later original date; leave this one out.
					newEvent	= null;
				} else {
					DoseEvent	x = duplicateDoseEliminator.get(newEvent.date);
					duplicateDoseEliminator.remove(newEvent.date);
					doseEvents.remove(x);
				}
			}

			if (newEvent != null) {
				// The next-dose flag is true only when the event time equals the drug's next dose
				// time and the drug can be taken.
				addEvent(doseEvents, newEvent, newEvent.date.equals(newEvent.drug.getNextDoseTime()) && newEvent.drug.canTake());
				duplicateDoseEliminator.put(newEvent.date, newEvent);
			}
		}

		/**
		 * Flags the event as the undo row if the drug's undo entry matches its time, or matches
		 * its scheduled time, or is a postponement while the event is a future interval dose. With
		 * no undo entry, the flag is false and the debug string is left untouched.
		 */
		private void markUndo(DoseEvent	displayDoseEvent, boolean thisIsFuture) {
			HistoryEntry	undoEntry;
			boolean			undo;

			undo	= false;
			undoEntry	= displayDoseEvent.drug.getUndoHistoryEntry();
			if (undoEntry != null) {
				if (displayDoseEvent.date != null &&
						displayDoseEvent.date.equals(undoEntry.getEventTime())) {
					undo	= true;
				} else if (displayDoseEvent.original_date != null &&
						undoEntry instanceof HistoryEntry_TakeSkipMiss &&
						displayDoseEvent.original_date.equals(((HistoryEntry_TakeSkipMiss)undoEntry).getScheduledTime())) {
					// the undo entry is for this event's scheduled time
					undo	= true;
				} else if (displayDoseEvent.drug.getSchedule().getSchedType() == SchedType.INTERVAL &&
						thisIsFuture &&
						undoEntry.getOp() == OpType.Postponed) { 
						// delayed interval drug.
					undo	= true;
				}
				
				// Debug text only; it does not affect the flag.
				displayDoseEvent._dbgStr	+= " doseEvent@" + PillpopperTime.getLocalizedString(displayDoseEvent.date, R.string.dose_time_format, getActivityContext()) +
						" doseEvent.orig@" + PillpopperTime.getLocalizedString(displayDoseEvent.original_date, R.string.dose_time_format, getActivityContext()) +
						" history@" + PillpopperTime.getLocalizedString(undoEntry.getEventTime(), R.string.dose_time_format, getActivityContext()) + 
						" historyType:" + undoEntry.getOp().toString();
			}
			displayDoseEvent.this_is_undo_dose	= undo;
		}
		
		@Override
		public void reload() {
			List<Drug>		drugs;
			List<DoseEvent>	doseEvents;
			PillpopperTime	now;
			PillpopperTime	currentTime;
			BedTime bedTime;
			long sreminderPeriodSecs;

			// Iterates over a copy of the state's drug list.
			drugs		= new ArrayList<Drug>(getState().getDrugList().getAll());
			doseEvents	= new ArrayList<DoseEvent>();
			now			= PillpopperTime.now();
			
			// Note that this is where we're pulling focusDay from state. We clamp here as well to catch any days coming from configuration or
			// from the passage of time.
			today		= PillpopperDay.today();
			focusDay 	= clampToToday(today, getState().getScheduleViewDay());

			// If we aren't looking at today, then make "now" the end of
			// the previous day, to force historical events to appear.

			if (! focusDay.equals(today)) {
				// Example: for focus day D other than today, currentTime becomes 23:59 on D-1, so
				// D's events are treated as after "now".
				currentTime	= focusDay.addDays(-1).atLocalTime(new HourMinute(23, 59));
			} else {
				currentTime	= now;
			}
			
			// Pull configuration that affects schedules: bedtime and secondary reminder period.
			
			bedTime					= getState().getBedTime();
			sreminderPeriodSecs		= getState().getSecondaryReminderPeriodSecs();

			for (Drug drug : drugs) {
				// Invisible drugs contribute no rows at all.
				if (drug.isInvisible()) {
					continue;
				}
							
				addDrugEvents(true, doseEvents, currentTime, bedTime, sreminderPeriodSecs, drug);
			}

			// Sorting interleaves the history rows and generated rows by schedule.
			Collections.sort(doseEvents, new DoseEventCollection.ByScheduleComparator());
			this.clear();
			// The header string is always row 0, even when there are no doses; setData tells it
			// apart from events by its type.
			add(PillpopperDay.getLocalizedString(focusDay, true, 0, getActivityContext()));
			if (doseEvents.size() == 0) {
				scheduleTabText.setText(R.string.no_doses);
				dashboardSection.setVisibility(View.VISIBLE);
			} else {
				dashboardSection.setVisibility(View.GONE);
				for (DoseEvent x : doseEvents) {
					this.add(x);
				}
			}
			
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(int idx, View convertView, ViewGroup parent) {
			DoseEventView itemView;

			// Every view this adapter returns is a DoseEventView, so the cast on a reused view
			// holds.
			if (convertView == null) {
				itemView = new DoseEventView();
			} else {
				itemView = (DoseEventView)convertView;
			}

			itemView.setData(this.getItem(idx), idx);
			return itemView;
		}
	}
	
	protected class DoseEventView extends DrugListActivityBase.DrugRowView {
		
		/**
		 * Past rows show their clock time. Future rows show the as-needed or when-ready text,
		 * except that an interval drug with no next dose shows the bedtime text when a time built
		 * from now and its interval falls in bedtime.
		 */
		private String scheduleText(DoseEvent	x) {
			Drug			drug;
			Schedule		schedule;
			String			retval;
			
			drug		= x.drug;
			schedule	= drug.getSchedule();
			retval		= HourMinute.getLocalizedString(x.date.getLocalHourMinute(), thisActivity);

			if (x.future) {
				if (x.showFutureIntervalDrugAsWhenReady) {
					return getString((x.drug.getSchedule().getSchedType() == SchedType.AS_NEEDED) ? R.string.as_needed : R.string.when_ready);
				}
				switch (schedule.getSchedType()) {
					case AS_NEEDED	:
						retval	= getString(R.string.as_needed);
						break;

					case INTERVAL	:
						if (drug.getNextDoseTime() == null) {
							PillpopperTime	at;

							// No next dose scheduled; check the interval time against bedtime.
							at	= new PillpopperTime(PillpopperTime.now(), drug.getSchedule().getIntervalSeconds());

							if (drug.dateFallsInBedtime(at, getState().getBedTime())) {
								retval = getActivityContext().getString(R.string.dose_in_bedtime);
							}
						}
						break;
					default:
						break;
				}
			}
			return retval;
		}

		@TargetApi(11)
		private void bindDoseEvent(final DoseEvent x, int idx) {
			Drug	drug;
			
			drug		= x.drug;
			
			bindDrug(drug, 
					x.scheduleLabel,
					scheduleText(x),
					focusDay.equals(today),
					idx);

			statusContainer.setVisibility(View.GONE);
			bindActions(drug, x.this_is_next_dose, x.this_is_undo_dose, false);
			// Past rows get a dimmed divider (0.3 alpha); future rows are fully opaque.
			dividerView.setAlpha(x.future ? 1.0f : 0.3f);
		}

		/**
		 * String items are headers and DoseEvent items are dose rows; anything else is only
		 * logged.
		 */
		public void setData(Object data, int idx) {
			if (data instanceof DoseEvent) {
				bindDoseEvent((DoseEvent)data, idx);
			} else if (data instanceof String){
				showHeader((String)data);
			} else {
				AppLog.debug("DrugListActivity::DrugListItemView:setData: got unknown class %s", data.getClass().getSimpleName());
			}
		}
	}

}
