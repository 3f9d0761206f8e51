package com.obrotia.redlips.analyizeutil;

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

public class LocationTools {
	/**
	 * Shared last fix: set from getLastKnownLocation in doWork and replaced by each listener
	 * update; start() keeps its own local instead.
	 */
	private static Location location;

	/**
	 * 获取LocationManager
	 * 
	 * @param context
	 * @return
	 */
	public static LocationManager getLocationManager(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager;
	}

	/**
	 * 获取地址信息
	 * 
	 * @param context
	 */
	public static void getAddress(Context context) {
		// 获取位置管理服务
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// GPS未开启时设置GPS提供者状态
		if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Settings.Secure.setLocationProviderEnabled(context.getContentResolver(),
					LocationManager.GPS_PROVIDER, false);
		}
		doWork(context);
	}

	/**
	 * 位置监听检测相关信息变化
	 * 
	 * @param context
	 */
	private static void doWork(final Context context) {
		// 获取位置管理服务
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 查找到服务信息
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗

		// Only enabled providers are considered, matching fine accuracy, low power, no cost and no
		// altitude or bearing.
		String provider = locationManager.getBestProvider(criteria, true); // 获取最佳位置提供者
		Log.i("provider>>>>>>", provider);

		// May be null until the provider has produced a fix; the listener fills it in later.
		location = locationManager.getLastKnownLocation(provider); // 获取最后已知位置

		// 设置监听器，自动更新的最小时间为间隔N秒(1秒为1*1000)或最小位移变化超过N米
		// （10米）
		LocationListener locationListener = new LocationListener() {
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
				// The fix is stored before geocoding, so it is kept even when the lookup throws.
				LocationTools.location = location;
				// 根据经纬度逆向解析地址
				Geocoder gc = new Geocoder(context, Locale.getDefault());
				List<Address> locationList = null;
				try {
					locationList = gc.getFromLocation(location.getLatitude(),
							location.getLongitude(), 1);
					if (locationList.size() != 0) {
						Address address = locationList.get(0);
						address.getCountryName();// 国家
						address.getAdminArea(); // 省
						address.getLocality(); // 市
					}

				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}
		};
		// Updates come at most every 10000 ms (10 s) or after 10 m of movement. Without a Looper
		// argument, callbacks go to the calling thread's Looper, so doWork must run on a thread
		// that has one.
		locationManager.requestLocationUpdates(provider, 10000, 10,
				locationListener);

	}

	public static Map<String, String> start(Context context) {
		String serviceString = Context.LOCATION_SERVICE; // 定位服务
		LocationManager locationManager;
		String provider; // 位置提供者
		Location location; // 位置
		// 获得网络状态
		ConnectivityManager cmg = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获得网络链接信息
		NetworkInfo info = cmg.getActiveNetworkInfo();
		// 判断是否连接
		if (info == null || !info.isAvailable()) {
			return null;
		}
		// 获得系统的定位服务
		locationManager = (LocationManager) context
				.getSystemService(serviceString);
		// 判断位置提供器类型
		List<String> providers = locationManager.getProviders(true);
		// Preference order is network, then passive, then GPS; null when none of them is enabled.
		if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		} else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
			provider = LocationManager.PASSIVE_PROVIDER;
		} else if (providers.contains(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else {
			return null;
		}
		// 获得位置信息
		location = locationManager.getLastKnownLocation(provider);
		Geocoder geocoder = new Geocoder(context);
		if (location == null) {
			return null;
		}
		// 获得当前纬度
		int latitudeInt = (int) (location.getLatitude() * 1E6);
		double latitude = latitudeInt / 1E6;
		// 获得当前经度
		int longitudeInt = (int) (location.getLongitude() * 1E6);
		double longitude = longitudeInt / 1E6;
		try {
			// 根据经纬度逆向创建地址列表
			List<Address> listAddress = geocoder.getFromLocation(latitude, longitude, 3);
			if (listAddress.size() != 0) {
				Map<String, String> map = new HashMap<String, String>();
				Address address = listAddress.get(0);
				// Values can be null when the address lacks that part.
				map.put("province", address.getAdminArea());
				map.put("city", address.getLocality());
				map.put("county", address.getSubLocality());
				return map;
			} else {
				return null;
			}
		} catch (IOException e) {
			// 把异常交给LogCat处理
			Log.e("ParseAddress", "start", e);
		}

		return null;
	}
}
