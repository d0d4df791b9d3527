/*
 * Binds a list of CleanerBean records to rows of the v2 layout, each showing an avatar, name, star
 * rating, number and distance. Recycled rows are reused through a ViewHolder stored as the row's
 * tag. Avatars load through xUtils BitmapUtils with a shared display config. Distances come from
 * getDistance, which combines the cleaner's coordinates with the device coordinates from
 * MyApplication. An experience counter present in the layout is hidden on every bind.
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

public class CleanerListAdapterV2 extends BaseAdapter {
	private Context context;
	private List<CleanerBean> list;
	private LayoutInflater myInflater = null;

	BitmapUtils bu;
	BitmapDisplayConfig bdc;

	public CleanerListAdapterV2(Context context, List<CleanerBean> list) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(context);

		// One loader and one config are shared by all rows; avatar_green is used both as the
		// loading image and as the failure image.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The v2 layout adds an experience_count view, so it is looked up here along with the
			// views the other rows use.
			convertView = myInflater.inflate(R.layout.listitem_nearby_cleaners_v2,
					null);
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.list_info_image);
			holder.name = (TextView) convertView.findViewById(R.id.list_name);
			holder.star = (RatingBar) convertView.findViewById(R.id.cleaner_ratingbar);
			
			holder.cleanerNo = (TextView) convertView
					.findViewById(R.id.list_userno);
			holder.distance = (TextView) convertView
					.findViewById(R.id.list_distance);
			holder.experienceCount = (TextView) convertView
					.findViewById(R.id.experience_count);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		bu.display(holder.avatar, list.get(position).avatar, bdc);
		
		holder.name.setText(list.get(position).name);
		
		float cur_ratingbar = 0;
		try{
			// A null or unparsable level string is caught, and the rating stays at 0.
			cur_ratingbar= (Float.valueOf(list.get(position).level));
		}catch(Exception e){
			e.printStackTrace();
		}
		holder.star.setRating(cur_ratingbar);
		
		holder.cleanerNo.setText("工号:" + list.get(position).id);
		// Unlike the first adapter, no prefix is added; only the kilometre suffix is appended to
		// the getDistance result.
		holder.distance.setText(
				getDistance(list.get(position)) + "公里");
		
		//隐藏工作经验
		holder.experienceCount.setVisibility(View.GONE);
		return convertView;
	}

	static class ViewHolder {
		CircleImageView avatar;
		TextView name;
		RatingBar star;
		TextView cleanerNo;
		TextView distance;
		TextView experienceCount;
	}
	
	/**
	 * Returns the unknown placeholder when any coordinate is empty or the literal text "null";
	 * otherwise it returns the MyDistanceUtil result.
	 */
	public String getDistance(CleanerBean cleanerBean){
		String disStr = " 未知 ";
		
		// 判断GPS信息是否存在，如果不存在，显示成未知
		if(TextUtils.isEmpty(cleanerBean.lat) || TextUtils.isEmpty(cleanerBean.lng) || "null".equals(cleanerBean.lat) || "null".equals(cleanerBean.lng)){
			disStr = " 未知 ";
		}else{
			
			String myLat = MyApplication.getInstance().getLat() ;
			String myLng = MyApplication.getInstance().getLng() ;
			
			if(TextUtils.isEmpty(myLat) || TextUtils.isEmpty(myLng) || "null".equals(myLat) || "null".equals(myLng)){
				disStr = " 未知 ";
			}else{
				// If MyDistanceUtil throws here, "0" survives, so a row whose positions are both
				// known but whose calculation fails shows zero kilometres rather than unknown.
				disStr = "0";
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
