/*
 * Lazily created singleton around an AMap location client, set to high accuracy with address
 * lookup and a 10-second interval. Each successful fix replaces the cached coordinates and place
 * names, notifies the registered callbacks, and on some fixes reports the location to the server
 * with a page-visible flag. Failed fixes notify callbacks with the SDK error code, or 1 when no
 * location object arrives. Updates start only after startLocation, and destroy stops and releases
 * the client.
 */
package com.ralmevia.queen.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.manager.MainNetManager;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.inke.base.track.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class LocationManager2 {
    public static int sampleCount = 12;
    private static LocationManager2 instance;
    /**
     * -1 marks "no fix yet"; RecommendPresenter sends these values as-is when it refreshes before
     * the first successful fix.
     */
    private double latitude = -1, longitude = -1;
    private String province;
    private String city;
    private String district;
    /**
     * Counts successful fixes since the manager was created and drives how often the location is
     * uploaded.
     */
    private int updateCount = 0;
    private AMapLocationClient locationClient;
    AMapLocationClientOption clientOption;
    /**
     * Dispatched in registration order; addListener does no duplicate check.
     */
    private List<LocationCallback> listeners = new ArrayList<>();

    private LocationManager2() {
        locationClient = new AMapLocationClient(AppUtils.getAppContext());
        clientOption = new AMapLocationClientOption();
        clientOption.setNeedAddress(true);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // Any non-zero error code is handled as a failed fix, and the cached values
                    // from the last good fix are left untouched.
                    if (aMapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        aMapLocation.getLocationType();//获取当前定位结果来源
                        latitude = aMapLocation.getLatitude();//获取纬度
                        longitude = aMapLocation.getLongitude();//获取经度
                        aMapLocation.getAccuracy();//获取精度信息
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(aMapLocation.getTime());
                        df.format(date);//定位时间
                        aMapLocation.getAddress();//地址
                        aMapLocation.getCountry();//国家信息
                        province = aMapLocation.getProvince();//省信息
                        city = aMapLocation.getCity();//城市信息
                        district = aMapLocation.getDistrict();//城区信息
                        aMapLocation.getStreet();//街道信息
                        aMapLocation.getStreetNum();//街道门牌号信息
                        aMapLocation.getCityCode();//城市编码
                        aMapLocation.getAdCode();//地区编码
                        // Callbacks run after the cached fields are updated, so a callback reading
                        // the getters sees this fix.
                        notifyLocationSuccess();
                        // Incremented before the modulo check, so counts 1, 7, 13 and so on
                        // upload: the first fix always uploads, and at the 10-second interval that
                        // is about once per minute.
                        updateCount++;
                        //每6次定位上报一次位置
                        if(updateCount%6==1){
                            AppLogger.debug("postLocation",province+city+district);
                            // Sent as isForeground: 1 when SessionManager reports a visible page,
                            // otherwise 0.
                            int visibleFlag = SessionManager.hasVisiblePage()?1:0;
                            uploadLocation(longitude,latitude,province, city, district,visibleFlag);
                        }
                    } else {
                        //定位失败
                        AppLogger.error("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                        notifyLocationFail(aMapLocation.getErrorCode());
                    }
                } else {
                    // A null result has no SDK error code, so 1 is passed to callbacks instead.
                    notifyLocationFail(1);
                }
            }

        });
        /*设置定位模式为高精度模式*/
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        /*设置定位间隔,单位毫秒*/
        clientOption.setInterval(10 * 1000);
        /*给定位客户端对象设置定位参数*/
        locationClient.setLocationOption(clientOption);
    }

    /**
     * Dispatches over a copy of the list so a callback may add or remove listeners during the loop
     * without a ConcurrentModificationException.
     */
    private void notifyLocationFail(int code) {
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        for (LocationCallback l : new ArrayList<>(listeners)) {
            l.locationFail(code);
        }
    }

    /**
     * Same copy-then-dispatch as notifyLocationFail, for successful fixes.
     */
    private void notifyLocationSuccess() {
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        for (LocationCallback l : new ArrayList<>(listeners)) {
            l.locationSuccess();
        }
    }

    /**
     * The second null check inside the class lock keeps two racing first callers from each
     * building a client.
     */
    public static LocationManager2 getInstance() {
        if (instance == null) {
            synchronized (LocationManager2.class) {
                if (instance == null) {
                    instance = new LocationManager2();
                }
            }
        }
        return instance;
    }

    /**
     * A running client is stopped first, so calling this again restarts the cycle. Exceptions are
     * printed and swallowed, so callers get no failure signal.
     */
    public void startLocation() {
        try {
            if (locationClient.isStarted()) {
                locationClient.stopLocation();
            }
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops updates if running, then releases the client; the singleton keeps referring to this
     * released client afterwards.
     */
    public void destroy() {
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stopLocation();
            }
            locationClient.onDestroy();
        }
    }

    /**
     * Adding the same callback twice makes it receive each event twice; removeListener removes one
     * occurrence per call.
     */
    public void addListener(LocationCallback listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(LocationCallback listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
    /**
     * Fire-and-forget: longitude comes before latitude, the response is observed on the main
     * thread and filtered for success, and nothing is returned to the caller.
     */
    public void uploadLocation(double longitude, double latitude, String provinceName, String cityName, String areaName,int isForeground){
        MainNetManager.reportUserLocation(longitude, latitude, provinceName, cityName, areaName,isForeground)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<RspQueenDefault<BaseEntity>, Boolean>() {
                    @Override
                    public Boolean call(RspQueenDefault<BaseEntity> queenDefault) {
                        if (queenDefault == null || !queenDefault.isSuccess() || queenDefault.getResultEntity() == null) {
                            return false;
                        }
                        return true;
                    }
                })
                .doOnNext(new Action1<RspQueenDefault<BaseEntity>>() {
                    @Override
                    public void call(RspQueenDefault<BaseEntity> queenDefault) {
                    }
                })

                .subscribe(new DefaultSubscriber(""));

    }
}
