/*
 * Calculates the distance between two latitude/longitude points given as strings. It uses the
 * Baidu map SDK and returns kilometres rounded to two decimals. A second method logs Android's
 * Location.distanceBetween result for the same points.
 */
package com.quarefen.android.carwash.client.utils;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.util.LogUtils;

import java.math.BigDecimal;

public class MyDistanceUtil {
	/**
	 * 获取两点距离（公里）
	 */
	public static String getDistance(String alat, String alng, String blat, String blng) {
		double alat_d = 0;
		double alng_d = 0;
		double blat_d = 0;
		double blng_d = 0;
		try {
			alat_d = Double.valueOf(alat);
			alng_d = Double.valueOf(alng);
			blat_d = Double.valueOf(blat);
			blng_d = Double.valueOf(blng);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// If any of the four coordinates fails to parse, the whole call returns "" instead of
			// a distance.
			return "";
		}
		LatLng p1LL = new LatLng(alat_d, alng_d);
		LatLng p2LL = new LatLng(blat_d, blng_d);
		double distance_m = DistanceUtil.getDistance(p1LL, p2LL);
		// DistanceUtil gives metres; dividing by 1000 gives kilometres. For example, 1234.5 m
		// becomes 1.2345, which formats to "1.23".
		double distance_km = distance_m / 1000;
		return formatDistance("" + distance_km);
	}

	/**
	 * 测试
	 */
	public static void getDistance_Android(String alat, String alng, String blat, String blng) {
		double alat_d = 0;
		double alng_d = 0;
		double blat_d = 0;
		double blng_d = 0;
		try {
			alat_d = Double.valueOf(alat);
			alng_d = Double.valueOf(alng);
			blat_d = Double.valueOf(blat);
			blng_d = Double.valueOf(blng);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		LatLng p1LL = new LatLng(alat_d, alng_d);
		LatLng p2LL = new LatLng(blat_d, blng_d);
		double distance_m = DistanceUtil.getDistance(p1LL, p2LL);
		double distance_km = distance_m / 1000;

		float[] results = new float[1];
		// Location.distanceBetween writes the distance in metres into results[0], and only that
		// value is logged.
		Location.distanceBetween(alat_d, alng_d, blat_d, blng_d, results);
		for (int i = 0; i < results.length; i++) {
			LogUtils.i(i + "--->" + results[i]);
		}

	}

	/**
	 * 格式化距离
	 * 
	 * @param distance
	 *            传入的距离
	 * @return 返回保留两位小数的字符串
	 */
	public static String formatDistance(String distance) {
		// BigDecimal accepts the "E" form that Double.toString produces for small values, so
		// "1.0E-4" formats to "0.00". Rounding is half-up, so "0.005" becomes "0.01". Text that is
		// not a number leaves the result as "".
		String distance_str = "";
		try {
			BigDecimal bigDecimal = new BigDecimal(distance);
			distance_str = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return distance_str;
	}
	
}
