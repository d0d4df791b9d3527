/* Plain stand-in for the Baidu Map SDK search (not served; its online search can't be had): the description of a point. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String province = "";
        public String city = "";
        public String district = "";
        public String street = "";
        public String streetNumber = "";

        @Override
        public String toString() {
            return province + city + district + street + streetNumber;
        }
    }

    private final String address;
    private final AddressComponent addressDetail;
    private final List<PoiInfo> poiList;
    private final LatLng location;

    ReverseGeoCodeResult(ERRORNO error, String address, AddressComponent addressDetail, List<PoiInfo> poiList,
                         LatLng location) {
        this.error = error;
        this.address = address;
        this.addressDetail = addressDetail;
        this.poiList = poiList;
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Always empty in this stub, whereas the Baidu SDK returns the business areas around the
     * point.
     */
    public String getBusinessCircle() {
        return "";
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public LatLng getLocation() {
        return location;
    }
}
