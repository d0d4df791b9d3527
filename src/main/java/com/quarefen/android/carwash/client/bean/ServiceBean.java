/*
 * Describes one selectable service item with prices, its parent grouping, a required marker and a
 * local checked flag.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class ServiceBean implements Serializable {
	public String id;
	public String name;
	public String parent_id;
	public String parent_name;
	public String description;
	public String price;
	public String discount;
	public String car_type;
	public String is_hot;
	public String icon;
	public boolean isChecked = false;
	public String is_must;// "1"  "0"   0:用户选择 1：用户必须选择
	public String process_image;
	public String append_type;// 1：足额 2：非足额
    public String reference_price;//3800:原价，price: 2800，如果优惠金额不为0，则该字段显示

	/**
	 * A required item (is_must "1") always reports checked, whatever the flag holds, while null or
	 * "0" falls back to isChecked. toString prints the raw field, not this result.
	 */
	public boolean isChecked() {
		return ("1".equals(is_must)) ? true : isChecked;
	}

	@Override
	public String toString() {
		return "ServiceBean [id=" + id + ", name=" + name + ", description="
				+ description + ", price=" + price + ", discount=" + discount
				+ ", car_type=" + car_type + ", is_must=" + is_must
				+ ", process_image=" + process_image + ", append_type="
				+ append_type + ", isChecked=" + isChecked + "]";
	}
}
