/*
 * Writes a State to local-storage JSON and reads it back into a new State. The check is that the
 * drug keeps its name, its two-time schedule, its person and a history entry for a taken dose. A
 * second test feeds two parsed group memberships into one State; they share the group id and
 * differ only in the care-circle URL, and the later one is what the State holds.
 */
package com.lannotor.pillpopper.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.model.HistoryEntry.OpType;

import java.io.StringWriter;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved state file carries drugs, their schedules and history, and the person list. */
@RunWith(RobolectricTestRunner.class)
public class StateDrugsRoundTripTest {

    @Test
    public void savedStateReadsBackItsDrugsAndPersons() throws Exception {
        AppContext appContext = AppContext.getInstance(RuntimeEnvironment.getApplication());
        State state = new State(appContext);
        Person child = state.getPersonList().createNewItem("Sam");
        Drug drug = new Drug("Metformin", null, state.getDrugTypeList(), state.getPersonList());
        Schedule schedule = new Schedule();
        schedule.getTimeList().addTime(HourMinute.convertLocalToGmt(new HourMinute(8, 0)));
        schedule.getTimeList().addTime(HourMinute.convertLocalToGmt(new HourMinute(20, 0)));
        drug.setSchedule(schedule);
        drug.setPerson(child);
        state.getDrugList().addDrug(drug);
        // Taking a dose adds the history entry whose Taken operation is looked for in the
        // read-back copy.
        state.getDrugList().takeDose(drug.getGuid(), null, appContext, null, "", null);

        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        state.marshalForLocalStorage(writer, null);
        // The writer is closed before out is read, so the JSON text is complete.
        writer.close();
        // Reading into a second State means every check below compares a parsed copy with the
        // objects built above.
        State read = new State(State.StateSource.LocalStorage, new JSONObject(out.toString()), appContext, null);

        List<Drug> drugs = read.getDrugList().getAll();
        assertEquals(1, drugs.size());
        Drug back = drugs.get(0);
        assertEquals("Metformin", back.getName());
        assertEquals(schedule, back.getSchedule());
        assertEquals("Sam", back.getPerson().getName());
        // Equal entry counts, plus the loop below, show that the history came across together with
        // its Taken entry.
        assertEquals(drug.getHistory().getEntriesDateDescending().size(), back.getHistory().getEntriesDateDescending().size());
        boolean taken = false;
        for (HistoryEntry e : back.getHistory().getEntriesDateDescending()) {
            taken |= e.getOp() == OpType.Taken;
        }
        assertTrue(taken);
    }

    @Test
    public void aGroupWhoseCareCirclePageMovedReplacesTheOneHeld() throws Exception {
        State state = new State(AppContext.getInstance(RuntimeEnvironment.getApplication()));
        // One JSON template, filled with a different care-circle URL each time, keeps the group id
        // and display name the same for both memberships.
        String membership = "{\"groupMembership\":[{\"groupId\":\"g1\",\"ccUrl\":\"%s\",\"descriptions\":{\"en\":{\"displayName\":\"River\"}}}]}";
        state.setGroupMembership(GroupList.parseJSONMembership(new JSONObject(String.format(membership, "https://a"))));
        state.setGroupMembership(GroupList.parseJSONMembership(new JSONObject(String.format(membership, "https://b"))));
        assertEquals("https://b", state.getGroupMembership().getCCUrl());
        // The held membership also equals a fresh parse of the second JSON.
        assertEquals(state.getGroupMembership(), GroupList.parseJSONMembership(new JSONObject(String.format(membership, "https://b"))));
    }
}
