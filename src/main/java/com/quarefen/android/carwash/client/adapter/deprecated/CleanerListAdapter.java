/*
 * Binds a list of CleanerBean records to list rows, each showing an avatar, name, star rating,
 * number and distance. getView reuses recycled rows through a ViewHolder kept as the row's tag, so
 * views are looked up only when a row is first inflated. Avatars load through xUtils BitmapUtils
 * with one shared display config. The distance text comes from getDistance, which needs both the
 * cleaner's coordinates and the device coordinates held by the MyApplication singleton.
 */
package com.quarefen.android.carwash.client.adapter.deprecated;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.CleanerBean;
import com.quarefen.android.carwash.client.utils.MyDistanceUtil;
import com.quarefen.android.common.widget.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class CleanerListAdapter extends BaseAdapter {
	private Context context;
	private List<CleanerBean> list;
	private LayoutInflater myInflater = null;

	BitmapUtils bu;
	BitmapDisplayConfig bdc;

	public CleanerListAdapter(Context context, List<CleanerBean> list) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(context);

		// One BitmapUtils and one display config serve every row; the same avatar_green drawable
		// shows while an avatar loads and when loading fails.
		bu = new BitmapUtils(context);
		bdc = new BitmapDisplayConfig();
		bdc.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.avatar_green));
		bdc.setLoadingDrawable(context.getResources().getDrawable(R.drawable.avatar_green));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever rows are inserted, removed or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.listitem_nearby_cleaners,
					null);
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.list_info_image);
			holder.name = (TextView) convertView.findViewById(R.id.list_name);
			holder.star = (RatingBar) convertView.findViewById(R.id.cleaner_ratingbar);
			
			holder.cleanerNo = (TextView) convertView
					.findViewById(R.id.list_userno);
			holder.distance = (TextView) convertView
					.findViewById(R.id.list_distance);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		bu.display(holder.avatar, list.get(position).avatar, bdc);
		
		holder.name.setText(list.get(position).name);
		
		// level arrives as a string; a null or unparsable value leaves the rating at 0 instead of
		// failing the whole row, while "4.5" gives a rating of 4.5.
		float cur_ratingbar = 0;
		try{
			cur_ratingbar= (Float.valueOf(list.get(position).level));
		}catch(Exception e){
			e.printStackTrace();
		}
		holder.star.setRating(cur_ratingbar);
		
		holder.cleanerNo.setText("工号:" + list.get(position).id);
		// The prefix and kilometre suffix are added around whatever getDistance returns, so an
		// unknown distance still carries them.
		holder.distance.setText("相距"
				+ getDistance(list.get(position)) + "公里");

		return convertView;
	}

	static class ViewHolder {
		CircleImageView avatar;
		TextView name;
		RatingBar star;
		TextView cleanerNo;
		TextView distance;
	}
	
	/**
	 * Returns the distance produced by MyDistanceUtil, or the unknown placeholder when either side
	 * has an empty coordinate or the literal text "null", which is treated the same as a missing
	 * value.
	 */
	public String getDistance(CleanerBean cleanerBean){
		String disStr = " 未知 ";
		
		// 判断GPS信息是否存在，如果不存在，显示成未知
		if(TextUtils.isEmpty(cleanerBean.lat) || TextUtils.isEmpty(cleanerBean.lng) || "null".equals(cleanerBean.lat) || "null".equals(cleanerBean.lng)){
			disStr = " 未知 ";
		}else{
			
			// The device position is read again on every call, so rebound rows pick up the latest
			// stored location.
			String myLat = MyApplication.getInstance().getLat() ;
			String myLng = MyApplication.getInstance().getLng() ;
			
			if(TextUtils.isEmpty(myLat) || TextUtils.isEmpty(myLng) || "null".equals(myLat) || "null".equals(myLng)){
				disStr = " 未知 ";
			}else{
				// If the distance calculation throws, the distance is shown as unknown.
				disStr = " 未知 ";
				try{
					disStr = MyDistanceUtil.getDistance(myLat, myLng,
							cleanerBean.lat, cleanerBean.lng);
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
			
		}
		
		
		
		return disStr;
		
	}
}
