/*
 * Checks how GMT seconds relate to local views under a fixed default zone. It covers a local day
 * and hour-minute built on either side of a spring-forward change, and hour-minute conversion,
 * wrapping and parsing. It also checks that times marshal to JSON as epoch seconds with null left
 * out, and that a server time shifts onto the device clock.
 */
package com.lannotor.pillpopper.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.stream.JsonWriter;

import java.io.StringWriter;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Times are GMT seconds; days and hour-minutes are local views that follow the zone and DST. */
@RunWith(RobolectricTestRunner.class)
public class TimeViewsTest {
    private TimeZone savedZone;

    @Before
    public void setZone() {
        savedZone = TimeZone.getDefault();
        // Fixing the zone makes the DST change in the first test fall at a known point.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void localDayAndHourMinuteAcrossDst() {
        // 2026-03-08 02:00 local: clocks go forward in New York.
        PillpopperTime before = new PillpopperDay(2026, 2, 7).atLocalTime(new HourMinute(8, 0));
        PillpopperTime after = new PillpopperDay(2026, 2, 9).atLocalTime(new HourMinute(8, 0));
        // Two local days at the same hour are normally 48 hours apart; the clocks going forward in
        // between take one hour away, giving 47.
        assertEquals(47 * 3600, after.getGmtSeconds() - before.getGmtSeconds());
        assertEquals(new HourMinute(8, 0), after.getLocalHourMinute());
        assertEquals(new PillpopperDay(2026, 2, 9), after.getLocalDay());
        // daysAfter counts local days, so the short day still counts as one whole day.
        assertEquals(2, after.getLocalDay().daysAfter(before.getLocalDay()));
    }

    @Test
    public void hourMinuteConvertsAndWraps() {
        HourMinute gmt = HourMinute.convertLocalToGmt(new HourMinute(22, 30));
        // Converting to GMT and back gives the same local time.
        assertEquals(new HourMinute(22, 30), HourMinute.convertGmtToLocal(gmt));
        // Adding 1800 seconds, 30 minutes, to 23:45 wraps past midnight to 00:15, and subtracting
        // them wraps back.
        assertEquals(new HourMinute(0, 15), new HourMinute(23, 45).addSeconds(1800));
        assertEquals(new HourMinute(23, 45), new HourMinute(0, 15).addSeconds(-1800));
        assertEquals(new HourMinute(7, 5), HourMinute.parse("07:05"));
        // Hour 25 is out of range, so parse gives null rather than an HourMinute.
        assertNull(HourMinute.parse("25:00"));
    }

    @Test
    public void timeMarshalRoundTripIsEpochSeconds() throws Exception {
        StringWriter out = new StringWriter();
        JsonWriter w = new JsonWriter(out);
        w.beginObject();
        PillpopperTime.marshal(w, "t", new PillpopperTime(1700000000L));
        PillpopperTime.marshal(w, "none", null);
        w.endObject();
        w.close();
        JSONObject json = new JSONObject(out.toString());
        assertEquals(1700000000L, json.getLong("t"));
        // A null time writes no key at all, so parseJSON then gives null for that key.
        assertFalse(json.has("none"));
        assertEquals(new PillpopperTime(1700000000L), PillpopperTime.parseJSON(json, "t"));
        assertNull(PillpopperTime.parseJSON(json, "none"));
        // With newKey absent from the JSON, the back-compatible parse reads the value stored under
        // t.
        assertEquals(new PillpopperTime(1700000000L), PillpopperTime.parseJSONBackCompat(json, "t", "newKey"));
    }

    @Test
    public void normalizeTimeMovesServerClockOntoDevice() {
        PillpopperTime t = PillpopperTime.normalizeTime(new PillpopperTime(1000), new PillpopperTime(5000), new PillpopperTime(5100));
        // The 100-second gap between the second and third arguments (5000 and 5100) is added to
        // 1000, giving 1100.
        assertEquals(1100, t.getGmtSeconds());
        assertTrue(new PillpopperTime(1).before(new PillpopperTime(2)));
    }
}
