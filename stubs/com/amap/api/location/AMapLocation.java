// Stand-in for AMap location SDK's AMapLocation (SDK not served here): a fix with its place names, or an error.
package com.amap.api.location;

import android.location.Location;

/**
 * A fix carrying province, city and address, or an error; fix and error build each, and fixes keep
 * code 0.
 */
public class AMapLocation extends Location {
    private String province;
    private String city;
    private String address;
    private AMapLocException exception = new AMapLocException(0, "");

    AMapLocation(String provider) {
        super(provider);
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    static AMapLocation fix(String provider, double lat, double lng, String province, String city, String address) {
        AMapLocation l = new AMapLocation(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.province = province;
        l.city = city;
        l.address = address;
        return l;
    }

    static AMapLocation error(String provider, int code, String message) {
        AMapLocation l = new AMapLocation(provider);
        l.exception = new AMapLocException(code, message);
        return l;
    }
}
