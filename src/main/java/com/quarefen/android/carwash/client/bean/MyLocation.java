/*
 * A named place with detail text, latitude and longitude kept as strings, and a checked flag for
 * selection.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class MyLocation implements Serializable {
    public String name;
    public String details;
    public String lat;
    public String lng;
    /**
     * Boxed flag that defaults to false. The four-argument constructor also sets false, while the
     * five-argument one copies the caller's value, which may be null.
     */
    public Boolean isChecked = false;

    public MyLocation() {
    }

    public MyLocation(String _name, String _details, String _lat, String _lng) {
        this.name = _name;
        this.details = _details;
        this.lat = _lat;
        this.lng = _lng;
        isChecked = false;
    }

    public MyLocation(String _name, String _details, String _lat, String _lng,
                      Boolean _isChecked) {
        this.name = _name;
        this.details = _details;
        this.lat = _lat;
        this.lng = _lng;
        isChecked = _isChecked;
    }

}
