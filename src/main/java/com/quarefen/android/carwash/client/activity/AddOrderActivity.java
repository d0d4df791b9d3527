package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.bean.MembersForSell;
import com.quarefen.android.carwash.client.bean.ServiceBean;
import com.quarefen.android.carwash.client.fragment.AddOrderFragmentV2;
import com.quarefen.android.carwash.client.fragment.AddVIPOrderFragment;

import java.util.ArrayList;

/**
 * 下单: AddVIPOrderFragment for the "MembersForSell" extra when "vip" is true, else
 * AddOrderFragmentV2 for the "ServiceList" extra. The fragments read the rest of this intent.
 */
public class AddOrderActivity extends SlidingMenuSimpleActivityExtend {

	/** The open order screen, closed by the pay screen when the order is done. */
	public static AddOrderActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		if (getIntent().getBooleanExtra("vip", false)) {
			MembersForSell bean = (MembersForSell) getIntent().getSerializableExtra(MembersForSell.class.getSimpleName());
			transFragment(AddVIPOrderFragment.newInstance(bean));
		} else {
			@SuppressWarnings("unchecked")
			ArrayList<ServiceBean> services = (ArrayList<ServiceBean>) getIntent().getSerializableExtra("ServiceList");
			transFragment(AddOrderFragmentV2.newInstance(services));
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
