/*
 * Describes a car's VIP status as a list of VIP entries, where each entry holds its own list of
 * services.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.List;

public class VIPCarInfoBean extends BaseBean implements Serializable {
	public String carNo;
	public List<Vips> vipList;
	public String start_date;
	public String expiration_date;
	public String last_order_time;
	public String mobile;
	public String save_water;
	public String address;

	/**
	 * An inner class, so instances belong to an enclosing VIPCarInfoBean. Each entry has its own
	 * date range, separate from the car-level dates.
	 */
	public class Vips implements Serializable {
		public String name;
		public String start_date;
		public String expiration_date;
		
		public List<Service> services;
		public class Service implements Serializable {
			public String name;
			public String category_name;
			public String good_name;
			public String number;
			/**
			 * Held as a string, like number, so comparing it with number needs parsing.
			 */
			public String left_number;
			public String spend_time;
			public String id;
			public String service_id;
			public String start_date;
			public String expiration_date;
		}
	}

}
