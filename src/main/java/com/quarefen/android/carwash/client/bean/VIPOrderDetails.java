/*
 * Order details for a VIP purchase. The service list reuses MemberInfo.Member entries rather than
 * a type of its own.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.List;

public class VIPOrderDetails extends BaseBean implements Serializable {


	public String carNo;
	public String expiration_date;
	public String goodsId;
	public String goodsName;
	/**
	 * Price values are strings, so totals need parsing before any sums are made.
	 */
	public String discount_price;
	public String final_amount;
	public String pay_type;
	public String carBrand;
	public String carColor;
	public String category;
	public String mobile;
	public String address;
	public String order_status;
	public String order_id;
	public String start_date;
	public List<MemberInfo.Member> servicesList;

}
