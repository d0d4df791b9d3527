/*
 * Shows a list of the user's cars, one row per CarBean. The brand logo is loaded asynchronously by
 * xUtils BitmapUtils, and brand, model, colour and plate number are filled in as text. Rows are
 * recycled through a ViewHolder kept in each row's tag. updateData swaps in a new list and addData
 * extends the current one; both make the ListView redraw.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.CarBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class CarVIPListAdapter extends BaseAdapter {

	private Context context = null;
	private List<CarBean> list = null;
	private LayoutInflater myInflater = null;
	int screenWidth = 0;

	public CarVIPListAdapter(Context context, final List<CarBean> list,
                             int screen_width) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(context);
		this.screenWidth = screen_width;
		// One loader and one display config are built here and shared by every row. The config
		// shows a loading placeholder while a logo downloads and a no-car icon if the download
		// fails.
		bu = new BitmapUtils(context);
		bdc = new BitmapDisplayConfig();
		bdc.setLoadFailedDrawable(ContextCompat.getDrawable(context, R.drawable.icon_none_car));
		bdc.setLoadingDrawable(ContextCompat.getDrawable(context,R.drawable.img_loading_for_viewpager_s));
	}

	public int getCount() {
		return list.size();
	}

	public CarBean getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 更新列表数据
	 * 
	 * @param newItems
	 * 	      新数据
	 */
	public void updateData(List<CarBean> newItems) {
		// A null list is ignored, so the adapter keeps showing the previous rows instead of
		// failing later in getCount.
		if (newItems != null) {
			list = newItems;
			notifyDataSetChanged();
		}
	}

	/**
	 * 增加数据
	 * 
	 * @param addItems
	 * 	      新数据
	 * 
	 */

	public void addData(List<CarBean> addItems) {
		if (list != null && addItems != null) {
			// Appends into the list object the adapter holds, which is the caller's own list, so
			// the caller's list grows too.
			list.addAll(addItems);
			notifyDataSetChanged();
		}
	}

	BitmapUtils bu;
	BitmapDisplayConfig bdc;

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.listitem_car_vip, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.list_info_image);
			holder.brandMode = (TextView) convertView
					.findViewById(R.id.brand_mode);
			holder.color = (TextView) convertView.findViewById(R.id.color);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		bu.display(holder.image, list.get(position).brand_logo_url, bdc);

		// Example: brand "A", mode "B" and color "red" give "A B red". The view named color
		// receives car_no instead.
		holder.brandMode.setText(this.list.get(position).brand
				+ " " + this.list.get(position).mode + " "
				+ this.list.get(position).color);
		holder.color.setText(list.get(position).car_no);
	
		
		return convertView;

	}

	static class ViewHolder {
		ImageView image;
		TextView brandMode;
		TextView color;

	}
}
