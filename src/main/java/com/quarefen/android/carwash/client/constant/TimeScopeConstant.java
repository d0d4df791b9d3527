/*
 * Builds the hourly booking slots for a car-wash service day. genTimeScopeMap gives a fixed lookup
 * from hour to label. genTimeScopeList walks the open hours of a day offset from today and marks
 * hours covered by an active schedule entry as full. When that day is today, it also marks hours
 * already past as unusable. If the service bean sets both night times, one hour is replaced by a
 * single night-service slot.
 */
package com.quarefen.android.carwash.client.constant;

import com.quarefen.android.carwash.client.bean.LocalTimeScope;
import com.quarefen.android.carwash.client.bean.ServiceTimeBean;
import com.quarefen.android.carwash.client.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeScopeConstant {

    /**
     * Returns a new map of 15 keys from "9:00" to "23:00", each mapped to its one-hour range
     * label; keys have no leading zero, so a lookup with "09:00" finds nothing.
     */
    public static Map<String, String> genTimeScopeMap(String timeStart, String timeEnd) {
        Map<String, String> timeMap = new HashMap<String, String>();
        timeMap.put("9:00","9:00 - 10:00");
        timeMap.put("10:00","10:00 - 11:00");
        timeMap.put("11:00","11:00 - 12:00");
        timeMap.put("12:00","12:00 - 13:00");
        timeMap.put("13:00","13:00 - 14:00");
        timeMap.put("14:00","14:00 - 15:00");
        timeMap.put("15:00","15:00 - 16:00");
        timeMap.put("16:00","16:00 - 17:00");
        timeMap.put("17:00","17:00 - 18:00");
        timeMap.put("18:00","18:00 - 19:00");
        timeMap.put("19:00","19:00 - 20:00");
        timeMap.put("20:00","20:00 - 21:00");
        timeMap.put("21:00","21:00 - 22:00");
        timeMap.put("22:00","22:00 - 23:00");
        timeMap.put("23:00","23:00 - 24:00");
        return timeMap;
    }

    /**
     * position is the day offset from today, so 0 is today and 1 tomorrow; each slot's value is
     * its start hour plus 0.5, so hour 9 gives 9.5 labelled 9:00–10:00.
     */
    public static List<LocalTimeScope> genTimeScopeList(Float timeStart, Float timeEnd, int position, ServiceTimeBean serviceTimeBean) {
        String pattern = "yyyy-MM-dd HH:mm";
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, position);
        date = calendar.getTime();
        float start = timeStart;
        float end = timeEnd;
        // one extra slot for the night service
        if(serviceTimeBean.night_start_time > 0 && serviceTimeBean.night_end_time > 0) {
            end = timeEnd + 1;
        }
        Boolean hasNightBill = false;
        if(serviceTimeBean.night_start_time > 0 && serviceTimeBean.night_end_time > 0) {
            hasNightBill = true;
        }
        List<LocalTimeScope> localTimeScopes = new ArrayList<LocalTimeScope>();
        // Hours step by 1 from timeStart while below end; with start 9, end 22 and both night
        // times set, end becomes 23 and slots 9 through 22 are produced.
        for (float m = start; m < end; m++) {
            Boolean canUse = true;
            Boolean isFull = false;
            Date date1 = TimeUtils.strToDate(new SimpleDateFormat("yyyy-MM-dd").format(date) + " " + (int)m + ":00", pattern);
            for(ServiceTimeBean.Schedule schedule : serviceTimeBean.schedule) {
                Date dateStart = TimeUtils.strToDate(schedule.start_time, pattern);
                Date dateEnd = TimeUtils.strToDate(schedule.end_time, pattern);
                // A slot is full when its start instant falls inside any schedule whose status is
                // "1", counting the start bound but not the end; schedules with any other status
                // leave it open.
                if(date1.compareTo(dateStart) >= 0 && date1.compareTo(dateEnd) < 0 && schedule.status.equals("1")) {
                    isFull = true;
                }
            }
            // The night slot takes the place of the ordinary slot at night_start_time and skips
            // the past-hour check, so it stays usable even when that hour has gone today; its
            // label gets the next-day marker when the end time is not after the start.
            if(serviceTimeBean.night_start_time == m && hasNightBill) {
                String nightStr = serviceTimeBean.night_start_time + "点–";
                if(serviceTimeBean.night_end_time > serviceTimeBean.night_start_time) {
                    nightStr += serviceTimeBean.night_end_time + "点";
                } else {
                    nightStr += "次日" + serviceTimeBean.night_end_time + "点";
                }
                localTimeScopes.add(new LocalTimeScope(serviceTimeBean.night_start_time + 0.5f, nightStr, true, isFull));
                continue;
            }
            // for today, slots whose hour has already passed cannot be booked
            if(position == 0) {
                // Net effect: any hour before the current one is blocked, and the current hour
                // stays bookable only during its first 30 minutes; at 14:20 slot 14 is usable, at
                // 14:40 it is not.
                float h = Integer.valueOf(new SimpleDateFormat("HH").format(new Date()));
                int mi = Integer.valueOf(new SimpleDateFormat("mm").format(new Date()));
                if(h >= m) {
                    canUse = false;
                    if(h == m && mi >= 30) {
                        canUse = false;
                    } else if(h == m && mi < 30) {
                        canUse = true;
                    }
                }
            }
            int localHour = (int)m;
            localTimeScopes.add(new LocalTimeScope(m + 0.5f, localHour + ":00–" + (localHour + 1) + ":00", canUse, isFull));
        }
        return localTimeScopes;
    }
}
