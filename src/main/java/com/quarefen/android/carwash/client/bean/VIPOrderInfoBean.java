/*
 * Flat record of one order: the car, time, address, payment, invoice and amount fields, all held
 * as strings.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class VIPOrderInfoBean implements Serializable {
	public String id ;
	public String user_id;
	public String car_id;
	public String cleaner_id;
	public String requirement_id;
	public String code;
	public String car_no;
	public String brand ;
	public String color;
	public String mode;
	public String reserve_time;
	public String mobile ;
	public String address ;
	/**
	 * The coordinates are strings like the rest, so they need parsing before use in any map or
	 * distance calculation.
	 */
	public String lng ;
	public String lat ;
	public String create_time;
	public String pay_time;
	public String pay_type ;
	public String comment;
	public String status ;
	public String amount ;
	public String comments ;
	public String goods_price ;
	public String discount_price ;
	public String need_invoice;
	public String final_amount ;

	public String refund_reason;

	public String invoice_title ;

	public String create_date;
	public String last_update_date;

	public String city_id;
	public String city_code_id ;
	public String order_id;

}
