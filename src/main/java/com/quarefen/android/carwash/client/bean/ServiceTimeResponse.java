package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

/**
 * Response wrapper that carries a single ServiceTimeBean on top of the BaseBean fields.
 */
public class ServiceTimeResponse extends BaseBean implements Serializable {
	public ServiceTimeBean service_time; 
	@Override  
	public String toString() {
		return "ServiceTimeResponse [ServiceTimeBean=" + service_time + "]";
	}
	
}
