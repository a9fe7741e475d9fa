/*
 * Obtains a device location through the Android LocationManager and turns one into addresses. Both
 * getCurrentLocation variants choose a provider, build a low-power fine-accuracy Criteria, check
 * fine or coarse location permission and read a cached last-known fix, falling back through
 * enabled providers. One variant reports through a LocationCallBack; the other returns the
 * Location or null. MyLocationListener wraps a callback and unregisters itself after its first
 * non-null fix, and getAddress reverse-geocodes a Location with Geocoder.
 */
package com.garmevex.blelightnew.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

public class LocationUtil {

    /**
     * Log tag holding the simple class name.
     */
    private static String TAG = LocationUtil.class.getSimpleName();

    /**
     * Result channel for the callback variant. onSuccess may receive null when no cached fix is
     * found, as traced in getCurrentLocation.
     */
    public interface LocationCallBack {
        void onSuccess(Location location);

        void onFail(String message);
    }

    /**
     * One-shot listener: after a non-null fix it forwards the location and removes itself from the
     * manager, so this instance gets no later updates.
     */
    private static class MyLocationListener implements LocationListener {
        private LocationManager mLocationManager;
        private LocationCallBack mLocationCallBack;

        public MyLocationListener(LocationManager locationManager, LocationCallBack locationCallBack) {
            mLocationManager = locationManager;
            mLocationCallBack = locationCallBack;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                LogUtil.d("location.getLongitude = " + location.getLongitude() + ",location" +
                        ".getLatitude = " + location.getLatitude());
                if (mLocationCallBack != null) {
                    mLocationCallBack.onSuccess(location);
                }

                if (mLocationManager != null) {
                    mLocationManager.removeUpdates(this);
                }
            } else {
                // A null fix reports failure but leaves the listener registered, so a later
                // non-null update can still succeed.
                if (mLocationCallBack != null) {
                    mLocationCallBack.onFail("location == null");
                }
            }
        }

        /**
         * Status and provider changes are ignored; these methods are present to satisfy the
         * LocationListener interface.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * A null callback ends the call at once. The early exits below, for no enabled GPS or network
     * provider and for missing permissions, also return without calling it, so callers cannot
     * count on a reply.
     */
    public static void getCurrentLocation(Context context, final LocationCallBack callBack) {

        if (callBack == null) {
            return;
        }

        if (context == null) {
            callBack.onFail("请确保传入的参数context不为null");
            return;
        }

        //6.0及以上，判断权限问题
        if (Build.VERSION.SDK_INT >= 23) {
            int i = ContextCompat.checkSelfPermission(context, Manifest.permission_group.LOCATION);
            if (i == PackageManager.PERMISSION_GRANTED) {
                callBack.onFail("请确保已经获取定位权限");
            }
        }

        //获取locationManager
        LocationManager locationManager = (LocationManager) context.getSystemService(Context
                .LOCATION_SERVICE);

        //定义监听器
        MyLocationListener locationListener = new MyLocationListener(locationManager, callBack);

        //根据不同的provider获取精准度不一样的网络:gps/network
        String providerName = LocationManager.NETWORK_PROVIDER;
        // getProviders(true) lists only enabled providers. GPS wins over network, and with neither
        // enabled a toast is shown and the method ends.
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            providerName = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            providerName = LocationManager.NETWORK_PROVIDER;
        } else {
            Toast.makeText(context, "请检查网络或GPS是否打开", Toast.LENGTH_LONG).show();
            return;
        }

        // Asks for low power, fine accuracy, no cost and no altitude or bearing. getBestProvider
        // with enabledOnly true returns a matching enabled provider or null, and null is treated
        // below as no provider.
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);//设置低功耗模式
        criteria.setBearingAccuracy(Criteria.ACCURACY_MEDIUM);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//高精度
        criteria.setCostAllowed(false);//不允许花费
        String bestProvider = locationManager.getBestProvider(criteria, true);

        // Either fine or coarse permission is enough to continue. With neither, the method stops
        // before reading any fix.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission
                .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Reads a cached fix only: getLastKnownLocation starts no new fix and returns null when
        // the provider has none.
        Location location = null;
        if (!TextUtils.isEmpty(bestProvider)) {
            location = locationManager.getLastKnownLocation(bestProvider);
        }
        // When the best provider had no cached fix, the first enabled provider in the chain below
        // is read, and whatever results, possibly null, goes to onSuccess before returning.
        if (location == null) {
            //没有得到有效位置，采用三种方式获取定位
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (callBack != null) {
                callBack.onSuccess(location);
            }
            return;
        }
        if (location == null) {
            Log.i(TAG, "获取定位失败!");
            return;
        }
        // Reached only with a cached fix. Updates are requested at 2000 ms or 1 m through the
        // listener, then removed again before the cached fix is reported.
        locationManager.requestLocationUpdates(providerName,//使用的providers的名称
                2000, //更新周期
                1, //最小距离
                locationListener);//获取位置变化的监听器
        if (location != null) {
            try {
                // Wrapped so a failure here is printed and does not stop the onSuccess call below.
                locationManager.removeUpdates(locationListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            callBack.onSuccess(location);
        }
    }

    /**
     * 获取定位对象
     *
     * @param context
     * @return
     */
    public static Location getCurrentLocation(Context context) {

        //6.0及以上，判断权限问题
        if (Build.VERSION.SDK_INT >= 23) {
            ContextCompat.checkSelfPermission(context, Manifest.permission_group.LOCATION);
        }

        //获取locationManager
        LocationManager locationManager = (LocationManager) context.getSystemService(Context
                .LOCATION_SERVICE);

        //定义监听器
        MyLocationListener locationListener = new MyLocationListener(locationManager, new
                LocationCallBack() {
                    // This callback only logs the latitude. The returned result comes from the
                    // cached fixes read below, not from it.
                    @Override
                    public void onSuccess(Location location) {
                        Log.e("location", "" + location.getLatitude());
                    }

                    @Override
                    public void onFail(String message) {

                    }
                });
        String providerName = LocationManager.GPS_PROVIDER;

        // Only SecurityException is caught, so a registration without permission is printed and
        // the method goes on to the permission check below.
        try {
            locationManager.requestLocationUpdates(providerName,//使用的providers的名称
                    2000, //更新周期
                    1, //最小距离
                    locationListener);//获取位置变化的监听器
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            providerName = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            providerName = LocationManager.NETWORK_PROVIDER;
        }

        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);//设置低功耗模式
        criteria.setBearingAccuracy(Criteria.ACCURACY_MEDIUM);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//高精度
        criteria.setCostAllowed(false);//不允许花费
        String bestProvider = locationManager.getBestProvider(criteria, true);

        // Returns null without reading any fix when neither fine nor coarse permission is granted.
        // Passing this check is what lets getBestLocation suppress the MissingPermission lint.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission
                .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        Location location = null;
        if (!TextUtils.isEmpty(bestProvider)) {
            location = locationManager.getLastKnownLocation(bestProvider);
        }
        // Fallback order is GPS, then network, then passive, taking the first that is enabled,
        // even if its cached fix is null.
        if (location == null) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
        }
        // Unregisters the listener added above before the returns below, so it is not left
        // registered on these paths.
        locationManager.removeUpdates(locationListener);
        if (location != null) {
            return location;
        } else {
            // Last resort: reads the GPS and then network caches directly, without checking
            // whether they are enabled. Null here means every source came up empty.
            location = getBestLocation(locationManager);
            if (location != null) {
                return location;
            } else {
                Log.i(TAG, "获取定位失败!");
                return null;
            }
        }
    }

    /**
     * Returns null for a null location or an empty geocoder result; otherwise a list of at most
     * one Address, since maxResults is 1. If getFromLocation itself throws, addressList is still
     * null and that null is returned.
     */
    public static List<Address> getAddress(Context context, Location location) {
        List<Address> addressList = null;
        if (location != null) {
            try {
                Geocoder ge = new Geocoder(context, Locale.getDefault());
                addressList = ge.getFromLocation(location.getLatitude(), location.getLongitude(),
                        1);
                StringBuffer sb = new StringBuffer();
                if (addressList != null && addressList.size() > 0) {
                    Address address = addressList.get(0);
                    //获取地址详情
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        // getMaxAddressLineIndex is -1 when there are no address lines, so the
                        // loop is skipped. Each line is followed by a newline.
                        sb.append(address.getAddressLine(i)).append("\n");
                    }
                    // The remaining fields are joined with underscores only for the stdout dump.
                    // Null fields appear as the text null, and the string is never returned.
                    sb.append(address.getCountryName()).append("_")
                            .append(address.getFeatureName()).append("_")
                            .append(address.getLocality()).append("_")
                            .append(address.getPostalCode()).append("_")
                            .append(address.getCountryCode()).append("_")
                            .append(address.getAdminArea()).append("_")
                            .append(address.getSubAdminArea()).append("_")
                            .append(address.getThoroughfare()).append("_")
                            .append(address.getSubLocality()).append("_")
                            .append(address.getLatitude()).append("_")
                            .append(address.getLongitude());
                    System.out.println(sb.toString());
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return addressList;
    }

    /**
     * Lint warning suppressed because the only caller checks location permission first.
     */
    @SuppressLint("MissingPermission")
    private static Location getBestLocation(LocationManager locationManager) {
        // Checks GPS before network. Null is returned when the manager is null or neither provider
        // has a cached fix.
        Location result = null;
        if (locationManager != null) {
            result = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); //通过GPS获取位置
            if (result == null) {
                result = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);    //通过网络获取位置
            }
        }
        return result;
    }
}
