/*
 * Feeds the activities list. Each row is a vertical LinearLayout built in code, with a full-width
 * picture of fixed height and the title below it, and is reused through a ViewHolder kept in the
 * row's tag. addData appends to the current list in place, while updateData swaps in another list;
 * both then refresh the view. Pictures load through the shared ImageLoader, with a loading
 * drawable and a failure drawable.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.XNBActivityBean;
import com.quarefen.android.carwash.client.utils.DensityUtil;
import com.quarefen.android.carwash.client.utils.DisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of the activities list: the activity picture, itemHeight dp high, with its title below.
 * The row is built in code; no item layout is named for it.
 */
public class ActivitiesListAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<XNBActivityBean> list;
	/**
	 * Converted once in the constructor, so every row's picture has the same pixel height.
	 */
	int itemHeightPx;
	DisplayImageOptions bio;

	static class ViewHolder {
		ImageView image;
		TextView title;
	}

	public ActivitiesListAdapter(Context context, ArrayList<XNBActivityBean> list, int itemHeight) {
		this.mContext = context;
		this.list = list;
		this.itemHeightPx = DensityUtil.dip2px(context, itemHeight);
		this.bio = DisplayOptions.getListOptions(R.drawable.img_loading_for_viewpager,
				R.drawable.unable_show_img_for_viewpager);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public XNBActivityBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends to the list given in the constructor.
	 */
	public void addData(ArrayList<XNBActivityBean> newItems) {
		// While the list is null, nothing is appended; updateData must set a list first. The list
		// given to the constructor is changed in place.
		if (list != null && newItems != null) {
			list.addAll(newItems);
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the rows; null is ignored.
	 */
	public void updateData(ArrayList<XNBActivityBean> newItems) {
		// A null argument keeps the current rows, so this cannot clear the list; an empty list
		// does.
		if (newItems != null) {
			list = newItems;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row builds its views. A recycled row was made here, so its tag always holds a
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.image = new ImageView(mContext);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The fixed picture height keeps every row the same size whatever the image;
			// CENTER_CROP fills that space.
			row.addView(holder.image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeightPx));
			holder.title = new TextView(mContext);
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			holder.title.setTextColor(Color.parseColor("#333333"));
			int pad = DensityUtil.dip2px(mContext, 10);
			// Top padding is half the rest, so the title sits close to the picture: 10 dp at the
			// sides and bottom, 5 dp on top.
			holder.title.setPadding(pad, pad / 2, pad, pad);
			row.addView(holder.title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		XNBActivityBean bean = list.get(position);
		// A null title is shown as empty text.
		holder.title.setText(bean.title == null ? "" : bean.title);
		// This runs on every bind, also for recycled rows, so the image view is set to this row's
		// URL.
		ImageLoader.getInstance().displayImage(bean.image_url, holder.image, bio);
		return convertView;
	}
}
