/*
 * Feeds a pinned-header list of car brands grouped by letter. Each CarBrandInfoBean in list is one
 * section, with its letter as the header and its brands as the rows. The constructor first
 * flattens every section's brands into mData. initCharTemp then maps each initial to the flat
 * index of that initial's first brand. getPositionForSection turns that index into a list row by
 * adding the header rows. Row icons load through ImageLoader with bio.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.carBrand.BrandBean;
import com.quarefen.android.carwash.client.bean.carBrand.CarBrandInfoBean;
import com.quarefen.android.carwash.client.utils.DisplayOptions;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class BrandListAdapterV3 extends SectionedBaseAdapter {
	Context mContext;
	// 汽车品牌列表
	List<CarBrandInfoBean> list;
	// 品牌列表
	List<BrandBean> mData = new ArrayList<BrandBean>();
	BitmapUtils bu;
	// 图片配置
	BitmapDisplayConfig bdc = new BitmapDisplayConfig();
	/**
	 * Placeholder options that getItemView passes for every brand icon.
	 */
	DisplayImageOptions bio;
	// 报存字母对应下标，快速查找
	public HashMap<Character, Integer> charTemp = new HashMap<Character, Integer>();

	class HeaderViewHolder {
		TextView text;
	}

	static class ViewHolder {
		TextView name;
		ImageView icon;
	}

	private LayoutInflater myInflater;

	/**
	 * Appends and never clears, so it runs once, from the constructor; a second call would put
	 * every brand into mData twice.
	 */
	public void initData() {
		for (int i = 0; i < list.size(); i++) {
			mData.addAll(list.get(i).list);
		}
	}

	public BrandListAdapterV3(Context _context, List<CarBrandInfoBean> _list) {
		mContext = _context;
		list = _list;
		// Must come before initCharTemp, which reads indexes into mData.
		initData();
		myInflater = LayoutInflater.from(_context);
		bu = new BitmapUtils(_context);
		bdc.setLoadFailedDrawable(ContextCompat.getDrawable(_context, R.drawable.unable_show_img_for_viewpager));
		bdc.setLoadingDrawable(ContextCompat.getDrawable(_context, R.drawable.img_loading_for_viewpager));
		bio = DisplayOptions.getListOptions(R.drawable.img_loading_for_viewpager_s,
				R.drawable.unable_show_img_for_viewpager_s);
		initCharTemp();
	}

	@Override
	public BrandBean getItem(int section, int position) {
		// Positions count within one section, so the lookup goes through that section's own brand
		// list, not mData.
		return list.get(section).list.get(position);
	}

	@Override
	public int getSectionCount() {
		return list.size();
	}

	@Override
	public int getCountForSection(int section) {
		return list.get(section).list.size();
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.listitem_brand, null);
			holder.name = (TextView) convertView.findViewById(R.id.brand_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.brand_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name and icon are read from the section's brand at this position.
		holder.name.setText(list.get(section).list.get(position).name);
		ImageLoader.getInstance().displayImage(list.get(section).list.get(position).icon, holder.icon, bio);
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = myInflater.inflate(R.layout.listtem_section_header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// The whole letter string is upper-cased for the header, while charTemp keys use only its
		// first character.
		String header = list.get(section).letter;
		CharSequence headerChar = header.toUpperCase();
		holder.text.setText(headerChar);
		return convertView;
	}

	// 初始化首字母对应的下标
	public void initCharTemp() {
		// Keeps only the first index for each initial, so brands lettered a, A, B give A→0 and
		// B→2; lower and upper case share one key.
		for (int i = 0; i < mData.size(); i++) {
			String sortStr = mData.get(i).letter;
			char headerChar = sortStr.toUpperCase().charAt(0);
			if (charTemp.get(headerChar) == null) {
				LogUtils.i("sort--->" + sortStr + "   " + headerChar + "  " + i);
				charTemp.put(headerChar, i);
			}
		}
	}

	// 根据section返回当前字母首个对应的下标
	public int getPositionForSection(char _section) {
		LogUtils.i("section--->" + _section);
		// Stays -1 when no brand has this initial; the argument must be upper case to match the
		// stored keys.
		int _position = -1;
		if (charTemp.get(_section) != null) {
			LogUtils.i("charTemp--->" + String.valueOf(charTemp.get(_section)));
			// Adds the header row of each section before it, e.g. 'C' stored at 10 in the third
			// section returns 10 + 2 = 12, the row of its own header.
			for (int s = 0; s < list.size(); s++) {
				if (list.get(s).letter.toUpperCase().charAt(0) == _section) {
					_position = charTemp.get(_section) + s;
				}
			}
		}
		return _position;
	}
}
