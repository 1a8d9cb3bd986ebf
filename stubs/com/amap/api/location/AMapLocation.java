// Stand-in for AMap's AMapLocation: an android.location.Location with AMap's error and address fields.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_WIFI = 5;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int mErrorCode;
    private String mErrorInfo = "success";
    private String mAddress = "";
    private String mCountry = "";
    private String mProvince = "";
    private String mCity = "";
    private String mDistrict = "";
    private String mStreet = "";
    private String mStreetNum = "";
    private String mCityCode = "";
    private String mAdCode = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    void setError(int code, String info) {
        mErrorCode = code;
        mErrorInfo = info;
    }

    void setAddress(Address a) {
        mAddress = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
        mCountry = orEmpty(a.getCountryName());
        mProvince = orEmpty(a.getAdminArea());
        mCity = orEmpty(a.getLocality());
        mDistrict = orEmpty(a.getSubLocality());
        mStreet = orEmpty(a.getThoroughfare());
        mStreetNum = orEmpty(a.getSubThoroughfare());
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Only two types here, 1 for the GPS provider and 5 for any other, while AMap also reports
     * types such as cell or cached fixes.
     */
    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_WIFI;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }

    public String getStreetNum() {
        return mStreetNum;
    }

    /**
     * City and area codes are never set in this stub and stay empty, whereas AMap fills them along
     * with the address.
     */
    public String getCityCode() {
        return mCityCode;
    }

    public String getAdCode() {
        return mAdCode;
    }
}
