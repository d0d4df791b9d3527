package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServicesArrayResponse extends BaseBean implements Serializable {
	public ServiceParentBean normal;//普通洗车
	public ServiceParentBean special;//特殊洗车

	/**
	 * The service groups: normal and then special (each only when present). Never null.
	 */
	public List<ServiceParentBean> getServices() {
		List<ServiceParentBean> list = new ArrayList<ServiceParentBean>();
		if (normal != null) {
			list.add(normal);
		}
		if (special != null) {
			list.add(special);
		}
		return list;
	}
	@Override
	public String toString() {
		// Only normal appears in this output; special is not printed.
		return "ServicesArrayResponse [normal=" + normal + "]";
	}
	
}
