/*
 * Shows the models of one brand, given by the brandID argument, in a sectioned list and returns
 * the tapped model to the launching activity as a RESULT_OK result. onCreateView reads the
 * argument, starts the request in initData and wires item clicks. The success callback builds the
 * adapter that the click handler later reads from. With a null or empty brandID, the bare layout
 * is returned without injection, request or listeners.
 */
package com.quarefen.android.carwash.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.BrandActivity;
import com.quarefen.android.carwash.client.adapter.BrandSeriesListAdapter;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.carBrand.SeriesBean;
import com.quarefen.android.carwash.client.bean.carBrand.SubBrandBean;
import com.quarefen.android.carwash.client.bean.carBrand.SubBrandResponse;
import com.quarefen.android.carwash.client.control.TitleBarView;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/***
 * 车辆型号
 * 
 */
public class BrandSeriesFragmentV2 extends FragmentBase
{
	View fragView;
	PinnedHeaderListView seriesListView;
	String brandID;
	List<SubBrandBean> carModes;
	BrandSeriesListAdapter adapter;
	private TitleBarView titleBarView;

	public static BrandSeriesFragmentV2 newInstance(String brandID)
	{
		BrandSeriesFragmentV2 fragment = new BrandSeriesFragmentV2();
		// The 2 is only an initial capacity hint; the bundle holds a single key.
		Bundle bundle = new Bundle(2);
		bundle.putString("brandID", brandID);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		fragView = inflater.inflate(R.layout.fragment_brand_series_v2, container, false);
		brandID = getArguments().getString("brandID");
		// With a null or empty brandID, seriesListView and titleBarView stay null, so nothing that
		// uses them may run.
		if (brandID == null || brandID.equals(""))
			return fragView;
		ViewUtils.inject(this, fragView);
		seriesListView = (PinnedHeaderListView) fragView.findViewById(R.id.series_pinnedListView);
		titleBarView = (TitleBarView) fragView.findViewById(R.id.title_bar);
		initData();
		// listView的Item点击后,执行的监听器
		seriesListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener()
		{
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id)
			{

			}

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id)
			{
				Intent mIntent = new Intent();
				// getItem may return null, in which case the tap does nothing.
				SeriesBean sb = adapter.getItem(section, position);
				if (sb != null)
				{
					String type = sb.type;
					// A blank type falls back to "1", so the result always carries a non-empty
					// type.
					if (TextUtils.isEmpty(type))
					{
						type = "1";
					}

					mIntent.putExtra("type", type);
					mIntent.putExtra("brand", sb.brand);
					mIntent.putExtra("series", sb.name);
					mIntent.putExtra("icon", sb.icon);

					// The result is set on the hosting activity, so it reaches whoever started
					// that activity, not the brand list fragment.
					getActivity().setResult(Activity.RESULT_OK, mIntent);
					finish();
				}
			}
		});
		return fragView;
	}

	private void initData()
	{
		Api api = new Api(getActivity(), new AjaxCallBack<String>()
		{
			public void onStart()
			{
				super.onStart();
			}

			public void onSuccess(String t)
			{
				super.onSuccess(t);
				LogUtils.i("获取汽车型号--->" + t);
				SubBrandResponse response = JSONUtils.fromJson(t, SubBrandResponse.class);
				// Any status other than "OK" leaves the list empty and shows no message; item taps
				// then have no adapter to read from.
				if ("OK".equals(response.status))
				{
					carModes = response.getCars();
					adapter = new BrandSeriesListAdapter(getActivity(), carModes);
					seriesListView.setAdapter(adapter);
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				showShortToast("获取汽车型号列表失败");
			}
		});
		// Models are requested for the current user's UID and the brand taken from the arguments.
		api.getCarModes(mainApp.getUID(), brandID);
	}

	@Override
	public void findViews()
	{

	}

	@Override
	public void bindListeners()
	{
		// Needs titleBarView, which onCreateView sets only when brandID is present; the left text
		// pops the top back-stack entry at once.
		titleBarView.getLeftTextView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				((BrandActivity)getActivity()).getSupportFragmentManager().popBackStackImmediate();
			}
		});
	}

	@Override
	public void bindData()
	{

	}

	@Override
	public void refreshData()
	{

	}

	@Override
	public void onResume()
	{
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}

}
