package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.CarBean;
import com.quarefen.android.carwash.client.fragment.CarListFragment_NoCheckStatus;

import java.util.List;

/**
 * CarListWithDeleteAdapter without the check state: rows scroll sideways to reveal delete, the
 * info area opens the edit screen, and the check icon is hidden.
 */
public class CarListWithDeleteAdapter_UnCheckStatus extends CarListWithDeleteAdapter {

	CarListFragment_NoCheckStatus noCheckFragment;

	public CarListWithDeleteAdapter_UnCheckStatus(Context context, CarListFragment_NoCheckStatus fragment,
			List<CarBean> list, int screenWidth) {
		super(context, null, list, screenWidth);
		this.noCheckFragment = fragment;
	}

	@Override
	protected void deleteCar(int position) {
		noCheckFragment.deleteCar(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.findViewById(R.id.list_item_checked).setVisibility(View.GONE);
		return row;
	}
}
