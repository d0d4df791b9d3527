/*
 * Response that carries a count, held as a string, on top of BaseBean.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class UnCompleteOrder  extends BaseBean implements Serializable {
	public String count;
}
