/*
 * Sorts CleanerBean objects by their baiduDistance text read as a double, nearest first. A
 * distance that cannot be parsed counts as positive infinity, so it sorts after finite distances.
 */
package com.quarefen.android.carwash.client.utils;

import com.quarefen.android.carwash.client.bean.CleanerBean;

import java.util.Comparator;

/**
 * Bean自定义比较类
 */
public class BaiduLocationComparator implements Comparator<CleanerBean> {
	@Override
	public int compare(CleanerBean o1, CleanerBean o2) {
		double p1Distance = parseDistance((o1).baiduDistance);
		double p2Distance = parseDistance((o2).baiduDistance);
		return (p1Distance > p2Distance) ? 1 : ((p1Distance == p2Distance) ? 0 : -1);
	}

	private static double parseDistance(String distance) {
		try {
			return Double.valueOf(distance);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return Double.POSITIVE_INFINITY;
		}
	}

}
