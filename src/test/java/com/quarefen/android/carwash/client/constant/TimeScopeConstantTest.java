/*
 * Checks how TimeScopeConstant.genTimeScopeList turns opening hours and a ServiceTimeBean's booked
 * orders into hourly slots. The schedule helper builds a bean with at most one busy entry plus
 * night hours. The tomorrow helper formats a date-time on the next calendar day, so the first
 * test's booked hour lands on the day that test's slots describe. Both tests read the device
 * clock, so which of today's slots are closed depends on when they run.
 */
package com.quarefen.android.carwash.client.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarefen.android.carwash.client.bean.LocalTimeScope;
import com.quarefen.android.carwash.client.bean.ServiceTimeBean;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeScopeConstantTest {

    /**
     * A null busyFrom leaves the schedule list empty, so no slot can be busy. Otherwise the single
     * entry carries status "1", the status the first test expects to mark its hour busy.
     */
    private static ServiceTimeBean schedule(String busyFrom, String busyTo, int nightStart, int nightEnd) {
        ServiceTimeBean st = new ServiceTimeBean();
        st.start_time = "8";
        st.end_time = "20";
        st.night_start_time = nightStart;
        st.night_end_time = nightEnd;
        st.schedule = new ArrayList<>();
        if (busyFrom != null) {
            // Schedule is an inner class, so it needs an enclosing bean instance to be created.
            ServiceTimeBean.Schedule s = st.new Schedule();
            s.start_time = busyFrom;
            s.end_time = busyTo;
            s.status = "1";
            st.schedule.add(s);
        }
        return st;
    }

    private static String tomorrow(int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        // For hour 8 the time part is padded by %02d to "08:00", giving the next day's date
        // followed by " 08:00".
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + String.format("%02d", hour) + ":00";
    }

    /** Tomorrow: one open slot per hour from start to end; the hour a booked order covers is busy, its neighbours free. */
    @Test
    public void tomorrowsSlotsAreOpenAndTheBookedHourIsBusy() {
        // Hours 8 to 20 in one-hour steps give 20 − 8 = 12 slots. The booked entry covers 10:00 to
        // 11:00 of the same day.
        List<LocalTimeScope> slots = TimeScopeConstant.genTimeScopeList(8f, 20f, 1, schedule(tomorrow(10), tomorrow(11), 0, 0));
        assertEquals(12, slots.size());
        assertEquals("8:00–9:00", slots.get(0).timeScope);
        for (LocalTimeScope s : slots) {
            assertTrue(s.bCanUse);
            // The slot label is the failure message, so a wrong slot names itself. Busy must be
            // true only for the slot whose label starts with "10:".
            assertEquals(s.timeScope, s.timeScope.startsWith("10:"), s.busy);
        }
    }

    /** Today: hours already past half an hour cannot be booked; a night slot adds one more, labelled to the next day. */
    @Test
    public void todaysPastHoursCloseAndTheNightSlotReadsAsNextDay() {
        // Slots start at hour 0, so slot i is hour i: slot hour−1 has ended and slot hour+1 has
        // not begun. The guards keep the indexes inside the 23 slots (0 to 22) that 0 to 23
        // produces.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        List<LocalTimeScope> today = TimeScopeConstant.genTimeScopeList(0f, 23f, 0, schedule(null, null, 0, 0));
        if (hour > 0) {
            assertFalse(today.get(hour - 1).bCanUse);
        }
        if (hour < 22) {
            assertTrue(today.get(hour + 1).bCanUse);
        }
        // Night hours 20 to 2 add one slot after the twelve day slots, at index 12.
        List<LocalTimeScope> night = TimeScopeConstant.genTimeScopeList(8f, 20f, 1, schedule(null, null, 20, 2));
        assertEquals(13, night.size());
        assertEquals("20点–次日2点", night.get(12).timeScope);
    }
}
