package com.quarefen.android.carwash.client.utils;

import static org.junit.Assert.assertEquals;

import com.quarefen.android.carwash.client.bean.CleanerBean;
import com.quarefen.android.carwash.client.bean.ServiceBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderSortingTest {

    private static CleanerBean cleaner(String name, String lat, String lng) {
        CleanerBean c = new CleanerBean();
        c.name = name;
        c.lat = lat;
        c.lng = lng;
        c.baiduDistance = MyDistanceUtil.getDistance("31.2990", "120.5853", lat, lng);
        return c;
    }

    /**
     * Cleaners sort nearest first by the distance MyDistanceUtil gives (km, two decimals), as the order form does; one
     * whose distance is unknown (coordinates that are not numbers) sorts last.
     */
    @Test
    public void cleanersSortNearestFirst() {
        List<CleanerBean> list = new ArrayList<>();
        list.add(cleaner("unknown", "", ""));
        list.add(cleaner("far", "31.3400", "120.6300"));
        list.add(cleaner("near", "31.3000", "120.5860"));
        list.add(cleaner("mid", "31.3100", "120.6000"));
        Collections.sort(list, new BaiduLocationComparator());
        assertEquals("near", list.get(0).name);
        assertEquals("mid", list.get(1).name);
        assertEquals("far", list.get(2).name);
        assertEquals("unknown", list.get(3).name);
        assertEquals("0.13", list.get(0).baiduDistance);
    }

    /** A service set as must (is_must "1") sorts ahead of the optional ones. */
    @Test
    public void mustServicesComeFirst() {
        ServiceBean optional = new ServiceBean();
        optional.is_must = "0";
        ServiceBean must = new ServiceBean();
        must.is_must = "1";
        ServicesComparator c = new ServicesComparator();
        assertEquals(1, c.compare(optional, must));
        assertEquals(-1, c.compare(must, optional));
    }
}
