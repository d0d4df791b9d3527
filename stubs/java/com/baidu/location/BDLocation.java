/* Plain stand-in for the Baidu Location SDK (not served; there is no positioning device here): one location fix. */
package com.baidu.location;

public class BDLocation {
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final String addrStr;
    private final String city;
    private final String cityCode;
    private final String coorType;
    private final String time;

    BDLocation(double latitude, double longitude, String addrStr, String city, String cityCode, String coorType,
               String time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.city = city;
        this.cityCode = cityCode;
        this.coorType = coorType;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Always 30 in this stub, with type 161 below, unlike the Baidu SDK, where both come from the
     * actual fix.
     */
    public float getRadius() {
        return 30f;
    }

    public int getLocType() {
        return TypeNetWorkLocation;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    /** No street data: the whole address. */
    public String getStreet() {
        return addrStr;
    }

    /**
     * Street number, district and province are always empty here, and altitude, satellites and
     * speed always 0, unlike the Baidu SDK, which fills them from the fix.
     */
    public String getStreetNumber() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public double getAltitude() {
        return 0;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public float getSpeed() {
        return 0f;
    }

    public String getTime() {
        return time;
    }
}
