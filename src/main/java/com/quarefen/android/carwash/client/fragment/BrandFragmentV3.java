/*
 * Requests the car brand list for the logged-in user and shows it in a sectioned list with pinned
 * headers and a letter side bar. Touching a letter jumps the list to the first position that the
 * adapter reports for that letter. A tapped row's section and position index into bean to find the
 * brand id. That id opens BrandSeriesFragmentV2 through the hosting BrandActivity. Both the side
 * bar and the item clicks depend on mAdapter and bean, which are set only in the success callback.
 */
package com.quarefen.android.carwash.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.BrandActivity;
import com.quarefen.android.carwash.client.adapter.BrandListAdapterV3;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.carBrand.CarBrandInfoBean;
import com.quarefen.android.carwash.client.bean.carBrand.CarBrandInfoResponse;
import com.quarefen.android.carwash.client.widget.BrandSideBar;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * 汽车品牌 CarBrandInfoBean
 * 
 **/
public class BrandFragmentV3 extends FragmentBase
{
	View fragView;
	@ViewInject(R.id.pinnedListView)
	PinnedHeaderListView mBrandListview;
	@ViewInject(R.id.sidebar)
	BrandSideBar sidebar;
	@ViewInject(R.id.floating_header)
	TextView dialog;
	BrandListAdapterV3 mAdapter;
	/**
	 * Null until the brand request succeeds; item clicks index it first by section, then by
	 * position within that section.
	 */
	private List<CarBrandInfoBean> bean;

	public BrandFragmentV3()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		fragView = inflater.inflate(R.layout.fragment_brand_v3, container, false);
		ViewUtils.inject(this, fragView);

		getCarBrand();
		sidebar.setVisibility(View.VISIBLE);
		sidebar.setOnTouchingLetterChangedListener(new BrandSideBar.OnTouchingLetterChangedListener()
		{
			@Override
			public void onTouchingLetterChanged(String s)
			{
				// 该字母首次出现的位置
				try
				{
					LogUtils.i("点击--->"+s);
					// Only the first character is used. Any exception, for example mAdapter still
					// being null before the data arrives or an empty string, is logged and
					// ignored.
					int position = mAdapter.getPositionForSection(s.charAt(0));
					// A result of -1 means no section matches that letter, so the list stays where
					// it is.
					if (position != -1)
					{
						mBrandListview.setSelection(position);
						mBrandListview.invalidate();
					}
				}
				catch (Exception e)
				{
					LogUtils.i("滑动时--->"+e.getMessage());
				}
			}
		});
		mBrandListview.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id)
			{
				((BrandActivity) getActivity()).addFragment(BrandSeriesFragmentV2.newInstance(bean.get(section).list.get(position).id));
			}

			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id)
			{
			}
		});
		return fragView;
	}

	// 内部获取汽车品牌信息
	private void getCarBrand()
	{
		Api api = new Api(getActivity(), new AjaxCallBack<String>()
		{
			public void onStart()
			{
				super.onStart();
			}

			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				LogUtils.i("获取汽车品牌--->" + t);
				CarBrandInfoResponse response = JSONUtils.fromJson(t, CarBrandInfoResponse.class);
				// Any status other than "OK" leaves the list without an adapter and shows no
				// message.
				if ("OK".equals(response.status))
				{
					bean = response.getCars();
					mAdapter = new BrandListAdapterV3(getActivity(), bean);
					mBrandListview.setAdapter(mAdapter);
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				showShortToast("获取汽车品牌列表失败");
			}

		});
		api.getCarBrand(mainApp.getUID());
	}

	public void findViews()
	{
	}

	public void bindListeners()
	{
	}

	public void bindData()
	{
	}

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
