package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class ServicesArrayResponse extends BaseBean implements Serializable {
	public ServiceParentBean normal;//普通洗车
	public ServiceParentBean special;//特殊洗车
	@Override
	public String toString() {
		// Only normal appears in this output; special is not printed.
		return "ServicesArrayResponse [normal=" + normal + "]";
	}
	
}
