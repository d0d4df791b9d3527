/*
 * Describes one transaction record, such as a recharge, an order settlement or a withdrawal, with
 * every value held as a string. The status codes are given in the field comments.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

/**
 * 一次交易单的内容
 */
public class TransactionBean implements Serializable
{
	public String id;
	public String unique_transaction_id;
	public String order_id;
	public String product_id;
	/**
	 * A string, so any arithmetic on it needs parsing first, and an absent value stays null.
	 */
	public String amount;
	public String recharge_type;
	public String user_id;
	public String pay_type;//1-充值充值，2-订单结算，3-余额提现
	public String create_time;
	public String has_invoice;
	public String status;//1-充值中，2-成功，3-失败
	public String update_by;
	public String creator;
	public String coupon_serial_no;
	public String acc_no ;
	public String pay_serial ;
	public String prepay_id ;
	public String recharge_status;//充值状态：1-开始，2-成功，3-失败
	
	public String last_update_time;
	/**
	 * Lists the fields that have values here but leaves out unique_transaction_id; null fields
	 * print as "null".
	 */
	@Override
	public String toString() {
		return "TransactionBean [id=" + id + ", order_id=" + order_id
				+ ", product_id=" + product_id + ", recharge_status="
				+ recharge_status + ", amount=" + amount + ", recharge_type="
				+ recharge_type + ", user_id=" + user_id + ", pay_type="
				+ pay_type + ", create_time=" + create_time + ", has_invoice="
				+ has_invoice + ", status=" + status + ", update_by="
				+ update_by + ", creator=" + creator + ", coupon_serial_no="
				+ coupon_serial_no + ", acc_no =" + acc_no + ", pay_serial =" + pay_serial +
				", prepay_id =" + prepay_id +
				", last_update_time="
				+ last_update_time + "]";
	}

}
