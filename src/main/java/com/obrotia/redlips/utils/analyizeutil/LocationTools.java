package com.obrotia.redlips.utils.analyizeutil;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Location helpers; start() resolves an address from the last known location, and doWork() keeps a
 * static latest fix updated.
 */
public class LocationTools {

    private static Location location;

    /**
     * 获取LocationManager
     */
    public static LocationManager getLocationManager(Context context) {
        return (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 开始获取位置
     */
    public static void getAddress(Context context) {
        LocationManager m = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (!m.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Runs only when GPS is already off.
            Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER, false);
        }
        doWork(context);
    }

    private static void doWork(final Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // 创建一个Criteria对象
        Criteria criteria = new Criteria();
        // 设置高精确度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        // Low power, no cost, no altitude or bearing; only enabled providers are considered.
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // 根据设置的Criteria对象，获取最符合此标准的provider
        String provider = locationManager.getBestProvider(criteria, true);

        Log.i("provider>>>>>>", provider);
        // 获取最后已知的位置
        location = locationManager.getLastKnownLocation(provider);
        // 进行周期定位 可以用过里面的onLocationChanged方法进行获取信息
        locationManager.requestLocationUpdates(provider, 10000, 10,
                new LocationListener() {

                    @Override
                    public void onStatusChanged(String provider, int status,
                                                Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }

                    @Override
                    public void onLocationChanged(Location location) {
                        // The static field always holds the newest fix from the listener.
                        LocationTools.location = location;
                        // 获取国家，省，市
                        Geocoder gc = new Geocoder(context, Locale.getDefault());
                        List<Address> locatioList;
                        try {
                            // Asks for at most one address; an empty result ends the callback.
                            locatioList = gc.getFromLocation(
                                    location.getLatitude(),
                                    location.getLongitude(), 1);
                            if (locatioList.size() == 0) {
                                return;
                            }
                            Address ad = locatioList.get(0);
                            String countryName = ad.getCountryName();
                            String adminArea = ad.getAdminArea();
                            String locality = ad.getLocality();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 网络可用时，根据最后已知的位置解析出省、市、区
     *
     * @param context
     */
    public static Map<String, String> start(Context context) {
        // Returns null when there is no usable network, no enabled provider, no last known
        // location, no address, or the geocoder throws.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectivityManager.getActiveNetworkInfo();
        String provider = null;
        if (active != null && active.isAvailable()) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = locationManager.getProviders(true);
            // Provider preference is network, then passive, then GPS.
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                provider = LocationManager.PASSIVE_PROVIDER;
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else {
                return null;
            }

            Location location = locationManager.getLastKnownLocation(provider);
            Geocoder geocoder = new Geocoder(context);
            if (location == null) {
                return null;
            }
            // Keeps six decimals by truncating toward zero, e.g. 31.2304567 becomes 31230456 and
            // then 31.230456. The value times 1e6 stays well inside int range.
            double latitude = (int) (location.getLatitude() * 1e6) / 1e6;
            double longitude = (int) (location.getLongitude() * 1e6) / 1e6;

            try {
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 3);
                if (addresses.size() == 0) {
                    return null;
                } else {
                    Map<String, String> stringMap = new HashMap<>();
                    Address address = addresses.get(0);
                    // Values come straight from Address and may be null.
                    stringMap.put("province", address.getAdminArea());
                    stringMap.put("city", address.getLocality());
                    stringMap.put("county", address.getSubLocality());
                    return stringMap;
                }
            } catch (IOException e) {
                Log.e("ParseAddress", "start", e);
            }
            return null;
        } else {
            return null;
        }
    }
}
