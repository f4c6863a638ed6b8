/*
 * Unit tests of Drug's dose and history rules, with no screens involved. Each test builds a drug
 * whose creation and schedule baseline are moved back two days by editing its marshalled JSON and
 * parsing it back in, so doses from past days count. The tests then check overdue and missed
 * doses, take, skip, postpone and undo, interval and as-needed limits, supply changes, the JSON
 * round trip, replacing a drug while keeping its history, and merging after sync. Every time is
 * derived from the one value of now captured in setUp, so the helpers and the asserts agree to the
 * second.
 */
package com.lannotor.pillpopper.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.model.HistoryEntry.OpType;
import com.lannotor.pillpopper.model.State.StateSource;

import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Next dose, overdue, missed, take/skip/postpone/undo into history, limits and the drug JSON
 * round trip.
 */
@RunWith(RobolectricTestRunner.class)
public class DrugDoseRulesTest {
    private DrugTypeList types;
    private EditableStringList<Person> persons;
    private long now;

    @Before
    public void setUp() {
        types = new DrugTypeList(null, null, null);
        persons = new EditableStringList<>("personNames", 0, 0, null, Person.class);
        // Captured once per test, so scheduled times and expected dose instants are built from the
        // same instant.
        now = PillpopperTime.now().getGmtSeconds();
    }

    /** The local wall time secondsAgo before now, as a GMT schedule time. */
    private HourMinute gmtTimeAgo(long secondsAgo) {
        // Turns a local clock time into the GMT form a schedule stores. For example, at 14:30
        // local with secondsAgo 3600, this converts 13:30 local.
        return HourMinute.convertLocalToGmt(new PillpopperTime(now - secondsAgo).getLocalHourMinute());
    }

    /** The dose instant secondsAgo before now, to the minute. */
    private PillpopperTime doseAgo(long secondsAgo) {
        PillpopperTime t = new PillpopperTime(now - secondsAgo);
        // Rebuilding the time from the local day and hour-minute drops the seconds, so 13:30:42
        // becomes 13:30:00, matching the minute precision of scheduled dose times.
        return t.getLocalDay().atLocalTime(t.getLocalHourMinute());
    }

    private static JSONObject toJson(Drug d, Drug.MarshalMode mode) throws Exception {
        StringWriter out = new StringWriter();
        JsonWriter w = new JsonWriter(out);
        d.marshal(w, mode, null);
        w.close();
        // Marshals to a string and parses it into a JSONObject, so single fields can be edited
        // before the drug is parsed back.
        return new JSONObject(out.toString());
    }

    /** A drug with this schedule, created two days ago (schedule in force since then). */
    private Drug drugCreatedTwoDaysAgo(Schedule schedule) throws Exception {
        Drug d = new Drug("Aspirin", null, types, persons);
        d.setSchedule(schedule);
        JSONObject json = toJson(d, Drug.MarshalMode.CreateDrug);
        json.put("created", Long.toString(now - 2 * 86400));
        JSONArray prefs = json.getJSONArray("syncPreferences");
        for (int i = 0; i < prefs.length(); ++i) {
            if ("scheduleBaseline".equals(prefs.getJSONObject(i).optString("key"))) {
                // The scheduleBaseline preference is set to the same instant as created, two days
                // ago.
                prefs.getJSONObject(i).put("value", Long.toString(now - 2 * 86400));
            }
        }
        // Parsing as LocalStorage gives a drug as if it had been loaded from storage with those
        // backdated values.
        return Drug.parseJSON(StateSource.LocalStorage, json, types, persons, null, null, null);
    }

    private Schedule scheduledAt(HourMinute... gmtTimes) {
        Schedule s = new Schedule();
        // The schedule starts three days back, earlier than the two-day creation baseline.
        s.setStart(PillpopperDay.today().addDays(-3));
        for (HourMinute t : gmtTimes) {
            s.getTimeList().addTime(t);
        }
        return s;
    }

    private static int count(Drug d, OpType op) {
        int n = 0;
        for (HistoryEntry e : d.getHistory().getEntriesDateDescending()) {
            if (e.getOp() == op) {
                ++n;
            }
        }
        return n;
    }

    @Test
    public void scheduledDoseIsOverdueAndOlderDosesAreMissedOnce() throws Exception {
        // Daily doses at 3 hours ago and 1 hour ago; the overdue one is the later of the two.
        Drug d = drugCreatedTwoDaysAgo(scheduledAt(gmtTimeAgo(3 * 3600), gmtTimeAgo(3600)));
        assertTrue(d.isOverdue());
        assertEquals(doseAgo(3600), d.getOverdueDate());
        assertNotNull(d.getNextAlarmTime());

        d.logMissedDosesNow();
        // Of the doses due since creation (27, 25, 3 and 1 hours ago), the three older ones are
        // logged as missed while the latest stays overdue. Calling it again adds none.
        assertEquals(3, count(d, OpType.Missed));
        d.logMissedDosesNow();
        assertEquals(3, count(d, OpType.Missed));
    }

    @Test
    public void takeRecordsTheScheduledDoseAndMovesToTheNext() throws Exception {
        Drug d = drugCreatedTwoDaysAgo(scheduledAt(gmtTimeAgo(3 * 3600), gmtTimeAgo(3600)));
        // With no time given, the take is bound to the overdue dose from one hour ago.
        HistoryEntry taken = d.recordDose(OpType.Taken, null, null, "", null);
        assertEquals(doseAgo(3600), taken.getScheduledTime());
        // The entry guid is "take-", then the drug guid, then "-", then the scheduled dose time in
        // GMT seconds.
        assertEquals("take-" + d.getGuid() + "-" + doseAgo(3600).getGmtSeconds(), taken.getGuid());
        assertFalse(d.isOverdue());
        // Next comes tomorrow's 3-hours-ago slot: now - 3h + 24h = now + 21h, which is doseAgo(3 ×
        // 3600 - 86400).
        assertEquals(doseAgo(3 * 3600 - 86400), d.getNextDoseTime());
    }

    @Test
    public void skipAndPostponeClearTheOverdueDose() throws Exception {
        Drug skipped = drugCreatedTwoDaysAgo(scheduledAt(gmtTimeAgo(3600)));
        skipped.recordDose(OpType.Skipped, null, null, "", null);
        assertFalse(skipped.isOverdue());
        assertEquals(1, count(skipped, OpType.Skipped));

        Drug postponed = drugCreatedTwoDaysAgo(scheduledAt(gmtTimeAgo(3600)));
        postponed.postpone(600, "", null);
        assertFalse(postponed.isOverdue());
        // Postponing leaves the expected scheduled time at the original dose.
        assertEquals(doseAgo(3600), postponed._getExpectedNextScheduledTime());
        long until = postponed.getNextDoseTime().getGmtSeconds();
        // The next dose falls 600 seconds after now, with up to 60 seconds of slack for minute
        // rounding.
        assertTrue(until >= now + 600 && until <= now + 660);
    }

    @Test
    public void undoRestoresTheDoseAndARetakeGetsAFreshGuid() throws Exception {
        Drug d = drugCreatedTwoDaysAgo(scheduledAt(gmtTimeAgo(3600)));
        DrugList list = new DrugList(null, types, persons);
        list.addDrug(d);
        list.takeDose(d.getGuid(), null, null, null, "", null);
        String firstGuid = d.getUndoHistoryEntry().getGuid();
        // Undo makes the dose overdue again. After the retake, the history holds exactly one Taken
        // entry, whose guid differs from the undone one.
        list.undoDrug(d.getGuid());
        assertTrue(d.isOverdue());
        list.takeDose(d.getGuid(), null, null, null, "", null);
        assertEquals(1, count(d, OpType.Taken));
        assertNotEquals(firstGuid, d.getUndoHistoryEntry().getGuid());
        assertFalse(d.isOverdue());
    }

    @Test
    public void intervalDoseFollowsTheLastTake() throws Exception {
        Schedule s = new Schedule();
        s.setSchedType(Schedule.SchedType.INTERVAL);
        s.setInterval(4 * 3600);
        Drug d = drugCreatedTwoDaysAgo(s);
        // An interval drug that has never been taken has no next dose and is not overdue.
        assertNull(d.getNextDoseTime());
        assertFalse(d.isOverdue());
        HistoryEntry taken = d.recordDose(OpType.Taken, null, null, "", null);
        assertEquals(taken.getEventTime().getGmtSeconds() + 4 * 3600, d.getNextDoseTime().getGmtSeconds());
        // Right after a take, an early-dose warning is returned.
        assertNotNull(d.getEarlyDoseWarning(RuntimeEnvironment.getApplication(), PillpopperTime.now()));
    }

    @Test
    public void asNeededDrugStopsAtItsDailyLimit() throws Exception {
        Schedule s = new Schedule();
        s.setSchedType(Schedule.SchedType.AS_NEEDED);
        s.setDailyLimitType(Schedule.DailyLimitType.Per24Hours);
        // Limited to two takes in any 24 hours.
        s.setDailyLimit(2);
        Drug d = drugCreatedTwoDaysAgo(s);
        d.recordDose(OpType.Taken, new PillpopperTime(now - 60), null, "", null);
        assertTrue(d.canTake());
        d.recordDose(OpType.Taken, new PillpopperTime(now - 30), null, "", null);
        // The second take, 30 seconds ago, reaches the limit, which blocks further takes and
        // clears both the next dose and the overdue state.
        assertTrue(d.isAtDailyLimit());
        assertFalse(d.canTake());
        assertNull(d.getNextDoseTime());
        assertFalse(d.isOverdue());
    }

    @Test
    public void refillAndDosesMoveTheSupply() throws Exception {
        Drug d = drugCreatedTwoDaysAgo(scheduledAt(gmtTimeAgo(3600)));
        d.getPreferences().setDouble("unitsPerRefill", 30);
        // A refill sets the units remaining to the unitsPerRefill preference, 30.
        assertTrue(d.refill());
        assertEquals(30, d.getUnitsRemaining(), 1e-8);
        d.recordDose(OpType.Taken, null, null, "", null);
        // The take uses one unit, so 30 becomes 29.
        assertEquals(29, d.getUnitsRemaining(), 1e-8);
    }

    @Test
    public void marshalRoundTripKeepsFieldsAndHistory() throws Exception {
        Drug d = drugCreatedTwoDaysAgo(scheduledAt(gmtTimeAgo(3600), gmtTimeAgo(7 * 3600)));
        d.setNotes("with food");
        d.setUnitsPerDoseData(new DoubleAndString(2, "tablet"));
        d.recordDose(OpType.Taken, null, null, "", null);

        Drug back = Drug.parseJSON(StateSource.LocalStorage, toJson(d, Drug.MarshalMode.CreateDrug), types, persons, null, null, null);
        assertEquals(d.getGuid(), back.getGuid());
        assertEquals("Aspirin", back.getName());
        assertEquals("with food", back.getNotes());
        // The schedule must compare equal after the round trip, including both daily times.
        assertEquals(d.getSchedule(), back.getSchedule());
        assertEquals(2.0, back.getUnitsConsumedPerDose(), 1e-8);
        assertEquals(d.getHistory().getEntriesDateDescending().size(), back.getHistory().getEntriesDateDescending().size());
        assertEquals(d.getNextDoseTime(), back.getNextDoseTime());

        JSONObject sync = toJson(d, Drug.MarshalMode.Sync);
        // Marshalling in Sync mode writes the history with a clientEntrySet.
        assertTrue(sync.getJSONObject("history").has("clientEntrySet"));
    }

    @Test
    public void editedCopyKeepsTheHistoryAndItsSupplyChange() throws Exception {
        Drug d = drugCreatedTwoDaysAgo(scheduledAt(gmtTimeAgo(3600)));
        // A second after the drug's initial SetInventory, so the take sorts before it.
        d.recordDose(OpType.Taken, new PillpopperTime(now + 1), null, "", null);
        DrugList list = new DrugList(null, types, persons);
        list.addDrug(d);

        // The copy parsed from JSON has the same guid, so the replace call finds the original
        // drug.
        Drug edited = Drug.parseJSON(StateSource.LocalStorage, toJson(d, Drug.MarshalMode.CreateDrug), types, persons, null, null, null);
        edited.setName("Aspirin 81");
        edited.setUnitsRemaining(10);
        list.replaceDrugButSaveHistory(edited);

        // This local variable named now hides the field of the same name within this method.
        Drug now = list.getDrugByGuid(d.getGuid());
        assertEquals("Aspirin 81", now.getName());
        // The replaced drug keeps the original History object itself, not a copy of it.
        assertTrue(now.getHistory() == d.getHistory());
        assertEquals(10, now.getUnitsRemaining(), 1e-8);
        assertEquals(1, count(now, OpType.Taken));
        // Setting the units remaining to 10 is recorded as a single AdjustInventory entry.
        assertEquals(1, count(now, OpType.AdjustInventory));
    }

    @Test
    public void syncMergeTakesServerEditsAndNewDrugs() throws Exception {
        Drug local = drugCreatedTwoDaysAgo(scheduledAt(gmtTimeAgo(3600)));
        DrugList list = new DrugList(null, types, persons);
        list.addDrug(local);

        // Parsing with the Server source makes this copy stand for the server's version of the
        // local drug.
        Drug serverCopy = Drug.parseJSON(StateSource.Server, toJson(local, Drug.MarshalMode.CreateDrug), types, persons, null, null, null);
        serverCopy.setName("Aspirin 81");
        Drug added = new Drug("Vitamin D", null, types, persons);
        Drug serverNew = Drug.parseJSON(StateSource.Server, toJson(added, Drug.MarshalMode.CreateDrug), types, persons, null, null, null);
        DrugList serverList = new DrugList(null, types, persons);
        serverList.addDrug(serverCopy);
        serverList.addDrug(serverNew);

        PillpopperTime t = PillpopperTime.now();
        // The merge takes the server's name for the drug that already exists and adds the server's
        // new drug, giving two drugs.
        list.mergeAfterSync(types, serverList, t, t, RuntimeEnvironment.getApplication());
        assertEquals("Aspirin 81", list.getDrugByGuid(local.getGuid()).getName());
        assertEquals(2, list.size());
        // The drug that arrived only from the server starts with zero units remaining.
        assertEquals(0, list.getDrugByGuid(added.getGuid()).getUnitsRemaining(), 1e-8);
    }
}
