/*
 * Lists locations to pick from. Checked entries get a tick icon and blue text; the rest get black
 * text. The first row is shown differently: a fixed "[位置]" label with the location's name as its
 * detail. updateData swaps in a new list and redraws.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.MyLocation;

import java.util.List;

public class LocationAdapter extends BaseAdapter {

	private List<MyLocation> list = null;
	private LayoutInflater myInflater = null;
	
	//选中状态字体颜色
	private final int blue = Color.parseColor("#87CEFF");
	//普通字体颜色
	private final int black = Color.parseColor("#000000");

	public LocationAdapter(Context context, List<MyLocation> list) {
		this.list = list;
		myInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyLocation getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 更新列表数据
	 * 
	 * @param newItems
	 *            新数据
	 */
	public void updateData(List<MyLocation> newItems) {
		// Null is ignored, so the current rows stay on screen.
		if (newItems != null) {
			list = newItems;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.listitem_select_my_location,
					null);
			holder.details = (TextView) convertView.findViewById(R.id.my_location_details);
			holder.name = (TextView) convertView.findViewById(R.id.my_location_name);
			holder.checkedStatus = (ImageView) convertView.findViewById(R.id.my_location_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyLocation locationBean = list.get(position);
		
		// Row 0 shows the label "[位置]" on the name line and moves its name into the details line;
		// its own details field is not shown.
		if (position == 0) {
			holder.name.setText("[位置]");
			holder.details.setText(locationBean.name);
		}else {
			holder.name.setText(locationBean.name);
			holder.details.setText(locationBean.details);
		}
		
		int c;
		if (locationBean.isChecked) {
			holder.checkedStatus.setVisibility(View.VISIBLE);
			c = blue;
		} else {
			// INVISIBLE rather than GONE keeps the tick's space, so text stays aligned whether or
			// not the row is checked.
			holder.checkedStatus.setVisibility(View.INVISIBLE);
			c = black;
		}
		
		// Both lines take the same colour and it is set on every bind, so a recycled row never
		// keeps the previous row's colour.
		holder.name.setTextColor(c);
		holder.details.setTextColor(c);
		return convertView;
	}

	static class ViewHolder {
		/** 名称 */
		TextView name;
		/** 详情 */
		TextView details;
		/** 选择 */
		ImageView checkedStatus;
	}
}
