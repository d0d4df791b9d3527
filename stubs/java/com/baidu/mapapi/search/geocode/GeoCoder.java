/* Plain stand-in for the Baidu Map SDK geocoder (not served; its online search can't be had). It answers on the main
   thread from the coordinates given: a point is described by its coordinates in the city that the system property
   carwash.location.city names (default "Suzhou", as the location stand-in), with one place at that point; an address
   can't be looked up here, so geocode answers RESULT_NOT_FOUND. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = describe(option.location);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    public void geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, option.address, null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
    }

    private static ReverseGeoCodeResult describe(LatLng point) {
        if (point == null) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, null, null);
        }
        String city = System.getProperty("carwash.location.city", "Suzhou");
        String address = String.format(Locale.US, "%s (%.5f, %.5f)", city, point.latitude, point.longitude);
        ReverseGeoCodeResult.AddressComponent component = new ReverseGeoCodeResult.AddressComponent();
        component.city = city;
        PoiInfo poi = new PoiInfo();
        poi.name = address;
        poi.address = address;
        poi.location = point;
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        pois.add(poi);
        return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, address, component, pois, point);
    }
}
