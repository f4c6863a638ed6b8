package com.lannotor.pillpopper.model;

/**
 * One dose row of the schedule view: a drug at a time. original_date is the scheduled time the
 * dose came from (a postponed dose shows at its new date); the other fields are filled in by the
 * view.
 */
public class DoseEvent {
    public final Drug drug;
    public PillpopperTime date;
    public PillpopperTime original_date;
    /** After the collection's "now": still to be taken. */
    public boolean future;
    public String scheduleLabel;
    /** An interval or as-needed drug shown as "when ready" rather than at a time. */
    public boolean showFutureIntervalDrugAsWhenReady = false;
    public boolean this_is_next_dose = false;
    public boolean this_is_undo_dose = false;
    /** Debugging notes on how the row was made. */
    public String _dbgStr = "";

    public DoseEvent(Drug drug, PillpopperTime date) {
        this.drug = drug;
        this.date = date;
        this.original_date = date;
    }
}
