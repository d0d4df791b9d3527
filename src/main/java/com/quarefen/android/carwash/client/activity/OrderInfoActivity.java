package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.bean.OrderInfoBean;
import com.quarefen.android.carwash.client.fragment.OrderInfoFragment_AppendServices;

/**
 * 订单详情: the order comes in the extra named after OrderInfoBean (also from the order-status
 * notifications).
 */
public class OrderInfoActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrderInfoBean bean = (OrderInfoBean) getIntent().getSerializableExtra(OrderInfoBean.class.getSimpleName());
		transFragment(new OrderInfoFragment_AppendServices(bean));
	}
}
