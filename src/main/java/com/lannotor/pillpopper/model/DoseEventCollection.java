package com.lannotor.pillpopper.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The dose events of one drug around a moment "now": for a scheduled drug every scheduled time
 * from the start of now's local day to the end of the next day (the pending dose at its postponed
 * time, if postponed), for an interval drug its pending dose; as-needed drugs have none. The
 * pending dose is the drug's own (its last dose computation); events after now are future.
 */
public class DoseEventCollection {

    /** By date, then by drug name. */
    public static class ByScheduleComparator implements Comparator<DoseEvent> {
        @Override
        public int compare(DoseEvent a, DoseEvent b) {
            int r = a.date.compareTo(b.date);
            if (r != 0) {
                return r;
            }
            return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.drug.getName()), String.valueOf(b.drug.getName()));
        }
    }

    private final Drug _drug;
    private final PillpopperTime _now;
    private final List<DoseEvent> _events = new ArrayList<>();

    public DoseEventCollection(Drug drug, PillpopperTime now, BedTime bedTime, long secondaryReminderSecs) {
        _drug = drug;
        _now = now;
        if (drug.isArchived() || drug.isDeleted()) {
            return;
        }
        Schedule s = drug.getSchedule();
        PillpopperTime pending = drug._getExpectedNextScheduledTime();
        PillpopperTime pendingAt = drug.getNextDoseTime();
        switch (s.getSchedType()) {
            case SCHEDULED: {
                PillpopperTime from = now.getLocalDay().getStartTime().addSeconds(-1);
                PillpopperTime to = now.getLocalDay().addDays(2).getStartTime().addSeconds(-1);
                for (PillpopperTime t : s.getDoseTimesBetween(from, to)) {
                    DoseEvent e = new DoseEvent(drug, t);
                    if (t.equals(pending) && pendingAt != null) {
                        e.date = pendingAt;
                    }
                    e.future = e.date.after(now);
                    _events.add(e);
                }
                break;
            }
            case INTERVAL:
                if (pendingAt != null) {
                    DoseEvent e = new DoseEvent(drug, pendingAt);
                    if (pending != null) {
                        e.original_date = pending;
                    }
                    e.future = pendingAt.after(now);
                    _events.add(e);
                }
                break;
            default:
                break;
        }
    }

    public List<DoseEvent> getEventList() {
        return _events;
    }

    /**
     * Whether a "when ready" dose can be taken on day: the drug is not archived, the schedule runs
     * that day, and, for today, the daily limit is not reached and any interval dose is due.
     *
     * @param dbg when not null, gets the reason for the answer
     */
    public boolean computeCanTake(StringBuilder dbg, PillpopperTime now, PillpopperDay day, boolean isToday) {
        Schedule s = _drug.getSchedule();
        String why = null;
        if (_drug.isArchived()) {
            why = "archived";
        } else if (day.before(s.getStart()) || (s.getEnd() != null && day.after(s.getEnd()))) {
            why = "outside schedule";
        } else if (isToday && _drug.isAtDailyLimit(now)) {
            why = "at daily limit";
        } else if (isToday && s.getSchedType() == Schedule.SchedType.INTERVAL && _drug.getNextDoseTime() != null
                && _drug.getNextDoseTime().after(now)) {
            why = "interval not elapsed";
        }
        if (dbg != null) {
            dbg.append((why == null) ? " canTake" : " cantTake:" + why);
        }
        return why == null;
    }
}
