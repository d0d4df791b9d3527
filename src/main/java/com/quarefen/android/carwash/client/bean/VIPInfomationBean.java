/*
 * Describes a car VIP record, with the assigned worker and a list of services that can be ticked.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.List;

public class VIPInfomationBean extends BaseBean implements Serializable {
	public String carVipId;
	public String carNo;
	public String carBrand;
	public String carType;
	public String carMode;
	public String carColor;
	public Worker worker;
	public String goodName;
	public String category;
	public String communityInfo;
	public String comments;
	public String vipExpirationDate;
	public String city_code;
	public String carId;

	public class Worker implements Serializable {
		public String id;
		public String name;
		public String mobile;
		public String avatar;
		public String level;
	}
	public List<Information> servicesList;

	public class Information implements Serializable {
		public String id;
		public String name;
		public String left_number;
		/**
		 * Starts as false through the field initializer, so an entry counts as unticked until it
		 * is set.
		 */
		public Boolean checked = false;
	}

}
