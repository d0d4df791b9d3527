/*
 * Shows the services attached to one member passed in through the intent extras. It joins the
 * member's service ids into a bracketed list and sends that list with the current city code to the
 * VIP service API. On success it fills the list view with the returned services.
 */
package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.adapter.MemberDetailAdapter;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.bean.MemberInfo;
import com.quarefen.android.carwash.client.bean.ServiceResponse;
import com.quarefen.android.common.utils.JSONUtils;

public class MemberDetailActivity extends SlidingMenuSimpleActivityExtend  {
	ListView listView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_detail);
		listView = (ListView) findViewById(R.id.member_detail_list);
		// The extra is keyed by the simple class name, so the starting activity must put the
		// MemberInfo under that key.
		MemberInfo memberInfo = (MemberInfo) getIntent().getExtras().getSerializable(MemberInfo.class.getSimpleName());
		Api api = new Api(this, new OnNetRequst(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				ServiceResponse response = JSONUtils.fromJson(t, ServiceResponse.class);
				if (response == null) {
					return;
				}
				listView.setAdapter(new MemberDetailAdapter(MemberDetailActivity.this, response.getServices()));
			}
		});
		// Build a JSON-style id array, e.g. "[1,2,3]"
		String param = "[";
		for(MemberInfo.Member m : memberInfo.servicesList){
			param = param + m.id + ",";
		}
		// Drops the trailing comma. For ids 4 and 7 the loop yields "[4,7," which becomes "[4,7]".
		// An empty services list stays "[" and ends as "[]".
		if(param.endsWith(",")){
			param = param.substring(0,param.length()-1);
		}
		param = param + "]";
		api.getVIPServiceList(mainApp.getMY_CITYCODE(), param);
	}
}
