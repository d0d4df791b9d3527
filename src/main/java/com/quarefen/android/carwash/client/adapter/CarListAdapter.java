/*
 * Backs a list of the user's cars in which one row at a time shows a check mark. statusMap records
 * the checked state by position. initStatus checks position 0 and unchecks the rest, both at
 * construction and after updateData. Tapping a row's check icon calls toggleStatus, getView draws
 * the icon from the map, and getChecked hands the selected CarBean back to the caller.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarListAdapter extends BaseAdapter {

	private LayoutInflater myInflater = null;
	private Context context;
	private List<CarBean> list;
	/**
	 * Keys are list positions; a missing key counts as unchecked wherever the map is read.
	 */
	private Map<Integer, Boolean> statusMap = new HashMap<Integer, Boolean>();
	BitmapUtils bu;
	BitmapDisplayConfig bdc;

	public CarListAdapter(Context context, List<CarBean> list) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(context);

		bu = new BitmapUtils(context);
		bdc = new BitmapDisplayConfig();
		bdc.setLoadFailedDrawable(ContextCompat.getDrawable(context, R.drawable.unable_show_img_for_viewpager_s));
		bdc.setLoadingDrawable(ContextCompat.getDrawable(context, R.drawable.img_loading_for_viewpager_s));

		initStatus();
	}

	/**
	 * Writes entries only for current positions and does not clear the map, so keys left over from
	 * a longer earlier list lie beyond what getChecked scans. An empty list gets no check.
	 */
	public void initStatus() {
		for (int i = 0; i < this.getCount(); i++) {
			if (i == 0) {
				checkStatus(i, true);
			} else {
				checkStatus(i, false);
			}
		}
	}

	/**
	 * Returns the first checked position, or null when none or the list is empty. Only positions
	 * 0 to getCount()-1 are checked.
	 */
	public CarBean getChecked() {
		for (int i = 0; i < getCount(); i++) {
			if (Boolean.TRUE.equals(statusMap.get(i)))
				return getItem(i);
		}
		return null;
	}

	/**
	 * Every call refreshes the list, so initStatus over n cars triggers n refreshes.
	 */
	public void checkStatus(int position, boolean flag) {
		statusMap.put(position, flag);
		notifyDataSetChanged();
	}

	/**
	 * A position with no entry counts as unchecked. Tapping the checked row leaves it checked, so there is
	 * always exactly one selection.
	 */
	public void toggleStatus(int position) {
		boolean cur = Boolean.TRUE.equals(statusMap.get(position));
		if (!cur) {
			for (int i = 0; i < getCount(); i++) {
				checkStatus(i, false);
			}
			checkStatus(position, true);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CarBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null list is ignored; otherwise the given list object itself is kept and the first car
	 * becomes checked.
	 */
	public void updateData(List<CarBean> newItems) {
		if (newItems != null) {
			this.list = newItems;
			notifyDataSetChanged();
			initStatus();
		}
	}

	/**
	 * Appends into the current list object itself; the new rows have no statusMap entry and show
	 * unchecked.
	 */
	public void addData(List<CarBean> newItems) {
		if (list != null && newItems != null) {
			this.list.addAll(newItems);
			notifyDataSetChanged();
		}
	}

	static class ViewHolder {
		ImageView image;
		TextView brandMode;
		TextView color;
		ImageView checkedStatus;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.listitem_car, null);
			holder.image = (ImageView) convertView.findViewById(R.id.list_info_image);
			holder.brandMode = (TextView) convertView.findViewById(R.id.brand_mode);
			holder.color = (TextView) convertView.findViewById(R.id.color);
			holder.checkedStatus = (ImageView) convertView.findViewById(R.id.list_item_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bu.display(holder.image, list.get(position).brand_logo_url, bdc);
		// Shows brand and mode separated by a space, then car_no in parentheses.
		holder.brandMode.setText(list.get(position).brand + " " + list.get(position).mode + "("
				+ list.get(position).car_no + ")");
		holder.color.setText(list.get(position).color);
		// Set on every bind because a recycled row must report its new position.
		holder.checkedStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleStatus(position);
			}
		});
		try {
			// For a position without an entry, get returns null and unboxing throws
			// NullPointerException, which the catch turns into the unselected icon.
			boolean status = statusMap.get(position).booleanValue();
			if (status) {
				holder.checkedStatus.setImageResource(R.drawable.item_selected);
			} else {
				holder.checkedStatus.setImageResource(R.drawable.item_unselected);
			}
		} catch (Exception e) {
			e.printStackTrace();
			holder.checkedStatus.setImageResource(R.drawable.item_unselected);
		}

		return convertView;
	}
}
