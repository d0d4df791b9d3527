/*
 * Sorts ServiceBean objects so that required services (is_must "1") come before optional ones
 * ("0"). Other values are compared as text.
 */
package com.quarefen.android.carwash.client.utils;

import com.quarefen.android.carwash.client.bean.ServiceBean;

import java.util.Comparator;

/**
 * Bean自定义比较类
 */
public class ServicesComparator implements Comparator<ServiceBean> {
	@Override
	public int compare(ServiceBean o1, ServiceBean o2) {
		// 是否被设为必须 1 必须 0 不必须
		if (o1.is_must.equals(o2.is_must)) {
			return 0;
		}
		// The method returns -1 whenever o1 is "1" or o2 is "0". It returns 1 when o1 is "0" or o2
		// is "1". For example, o1 "0" and o2 "1" gives 1, so the required service sorts first.
		if (!o1.is_must.equals("1") && !o2.is_must.equals("0")) {
			if (!o1.is_must.equals("0") && !o2.is_must.equals("1")) {
				return o1.is_must.compareTo(o2.is_must);
			}
			return 1;
		} else {
			return -1;
		}
	}

}
