package com.quarefen.android.carwash.client.utils;

import com.quarefen.android.carwash.client.bean.CleanerBean;

import java.util.Comparator;

/**
 * Bean自定义比较类
 */
public class BaiduLocationComparator implements Comparator<CleanerBean> {
	@Override
	public int compare(CleanerBean o1, CleanerBean o2) {
		double p1Distance;
		double p2Distance;
		try {
			p1Distance = Double.valueOf((o1).baiduDistance);
			p2Distance = Double.valueOf((o2).baiduDistance);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			p1Distance = 0;
			p2Distance = 0;
		}
		return (p1Distance > p2Distance) ? 1 : ((p1Distance == p2Distance) ? 0 : -1);
	}

}
