/*
 * Backs a pinned-header list of car series grouped by sub-brand: each SubBrandBean is a section
 * whose name is the header, and its SeriesBean list gives the rows. Counts and items both go
 * through series(), so a sub-brand without a series list becomes an empty section instead of an
 * error. Rows and headers are inflated once and reused through holders kept in their tags; series
 * icons load through the shared ImageLoader with small placeholder images.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.carBrand.SeriesBean;
import com.quarefen.android.carwash.client.bean.carBrand.SubBrandBean;
import com.quarefen.android.carwash.client.utils.DisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * Series of one brand: one section per SubBrandBean (its name is the header), one row per
 * SeriesBean. Same rows and headers as BrandListAdapterV3.
 */
public class BrandSeriesListAdapter extends SectionedBaseAdapter {
	Context mContext;
	List<SubBrandBean> list;
	LayoutInflater myInflater;
	DisplayImageOptions bio;

	static class HeaderViewHolder {
		TextView text;
	}

	static class ViewHolder {
		TextView name;
		ImageView icon;
	}

	public BrandSeriesListAdapter(Context context, List<SubBrandBean> list) {
		this.mContext = context;
		this.list = list;
		myInflater = LayoutInflater.from(context);
		bio = DisplayOptions.getListOptions(R.drawable.img_loading_for_viewpager_s,
				R.drawable.unable_show_img_for_viewpager_s);
	}

	/**
	 * A null series list becomes an empty one, so getCountForSection gives 0 and the section shows
	 * only its header.
	 */
	private List<SeriesBean> series(int section) {
		List<SeriesBean> l = list.get(section).list;
		return l == null ? Collections.<SeriesBean>emptyList() : l;
	}

	@Override
	public SeriesBean getItem(int section, int position) {
		return series(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Ids restart at 0 in each section, so they are unique only within one section.
		return position;
	}

	@Override
	public int getSectionCount() {
		// A null list gives no sections.
		return list == null ? 0 : list.size();
	}

	@Override
	public int getCountForSection(int section) {
		return series(section).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the layout params of the item's root are not applied.
			convertView = myInflater.inflate(R.layout.listitem_brand, null);
			holder.name = (TextView) convertView.findViewById(R.id.brand_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.brand_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SeriesBean bean = getItem(section, position);
		holder.name.setText(bean.name);
		ImageLoader.getInstance().displayImage(bean.icon, holder.icon, bio);
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			// Headers are inflated against the parent without being attached, so their layout
			// params are kept.
			convertView = myInflater.inflate(R.layout.listtem_section_header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		String name = list.get(section).name;
		// A null sub-brand name gives an empty header.
		holder.text.setText(name == null ? "" : name);
		return convertView;
	}
}
