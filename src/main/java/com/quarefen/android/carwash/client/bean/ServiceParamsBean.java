package com.quarefen.android.carwash.client.bean;

/**
 * One chosen service as sent to the server in an order's JSON service list.
 */
public class ServiceParamsBean {
	public String service_id;
	public String count;
	public String append_type;
	public String parent_id;

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
