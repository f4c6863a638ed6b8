/*
 * Checks how a Schedule picks dose times: the next daily time after a given moment, the times due
 * in a range, how a day period, weekdays and an end day drop days, that interval and as-needed
 * types give no time, and that marshal then parse gives back an equal schedule. Each test runs
 * under one fixed default zone, set before it and restored after it. Schedules are built through a
 * helper that turns local times into the GMT hour-minutes the schedule stores.
 */
package com.lannotor.pillpopper.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scheduled dose times: daily times, day periods, weekdays, start and end days. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    private TimeZone savedZone;

    @Before
    public void setZone() {
        savedZone = TimeZone.getDefault();
        // Pins the default zone so local hour-minutes map to fixed GMT seconds; without it the
        // results would depend on the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @After
    public void restoreZone() {
        // Puts back the saved zone so the change does not carry into later tests run in the same
        // process.
        TimeZone.setDefault(savedZone);
    }

    private static Schedule daily(PillpopperDay start, HourMinute... localTimes) {
        Schedule s = new Schedule();
        s.setStart(start);
        for (HourMinute t : localTimes) {
            // The time list is given GMT hour-minutes, so each local time is converted first.
            s.getTimeList().addTime(HourMinute.convertLocalToGmt(t));
        }
        return s;
    }

    @Test
    public void nextDoseIsTheNextDailyTime() {
        PillpopperDay day = new PillpopperDay(2026, 5, 10);
        Schedule s = daily(day, new HourMinute(8, 0), new HourMinute(20, 0));
        PillpopperTime noon = day.atLocalTime(new HourMinute(12, 0));
        // From noon the 8:00 dose has passed, so the 20:00 dose that day comes next; from 21:00
        // both have passed, and the next is 8:00 on the following day.
        assertEquals(day.atLocalTime(new HourMinute(20, 0)), s.getNextDoseTimeAfter(noon));
        PillpopperTime late = day.atLocalTime(new HourMinute(21, 0));
        assertEquals(day.addDays(1).atLocalTime(new HourMinute(8, 0)), s.getNextDoseTimeAfter(late));
        List<PillpopperTime> due = s.getDoseTimesBetween(day.atLocalTime(new HourMinute(0, 0)), late);
        // Between midnight and 21:00 both daily times fall due, giving two.
        assertEquals(2, due.size());
    }

    @Test
    public void dayPeriodWeekdaysAndEndLimitDoseDays() {
        PillpopperDay monday = new PillpopperDay(2026, 5, 8); // 2026-06-08 is a Monday
        Schedule everyOther = daily(monday, new HourMinute(9, 0));
        everyOther.setDayPeriod(2);
        // With a period of 2, doses fall on the start day and every second day after it; at 10:00
        // the start day's 9:00 dose is past, so the next one is two days on.
        assertEquals(monday.addDays(2).atLocalTime(new HourMinute(9, 0)),
                everyOther.getNextDoseTimeAfter(monday.atLocalTime(new HourMinute(10, 0))));

        Schedule weekly = daily(monday, new HourMinute(9, 0));
        weekly.setDayPeriod(7);
        weekly.setDaysOfWeek(Arrays.asList(PillpopperDay.DayOfWeek.Wednesday, PillpopperDay.DayOfWeek.Friday));
        // Of Wednesday and Friday, Wednesday comes first after the Monday start, two days on.
        assertEquals(monday.addDays(2).atLocalTime(new HourMinute(9, 0)),
                weekly.getNextDoseTimeAfter(monday.atLocalTime(new HourMinute(10, 0))));

        Schedule ending = daily(monday, new HourMinute(9, 0));
        ending.setEnd(monday);
        // An end day equal to the start day leaves only that day's 9:00 dose, which is already
        // past at 10:00, so nothing comes next.
        assertNull(ending.getNextDoseTimeAfter(monday.atLocalTime(new HourMinute(10, 0))));
    }

    @Test
    public void intervalAndAsNeededHaveNoScheduledTimes() {
        Schedule s = daily(PillpopperDay.today(), new HourMinute(9, 0));
        s.setSchedType(Schedule.SchedType.INTERVAL);
        // The 9:00 time stays in the list; the type alone stops the schedule from giving a dose
        // time.
        assertNull(s.getNextDoseTimeAfter(PillpopperTime.now()));
        s.setSchedType(Schedule.SchedType.AS_NEEDED);
        assertNull(s.getNextDoseTimeAfter(PillpopperTime.now()));
    }

    @Test
    public void preferencesRoundTrip() {
        Schedule s = daily(new PillpopperDay(2026, 0, 1), new HourMinute(8, 0), new HourMinute(21, 30));
        // Every optional field is set to a non-default value, so the equality check covers the
        // marshal and parse of each one.
        s.setDayPeriod(7);
        s.setDaysOfWeek(Arrays.asList(PillpopperDay.DayOfWeek.Monday));
        s.setEnd(new PillpopperDay(2026, 11, 31));
        s.setDailyLimitType(Schedule.DailyLimitType.Per24Hours);
        s.setDailyLimit(3);
        Preferences prefs = new Preferences(null);
        s.marshal(prefs);
        assertEquals(s, Schedule.parse(prefs));
    }
}
