/*
 * Binds a list of CleanerBean records to rows of the v3 layout, each showing avatar, name, star
 * rating, work number and distance. Recycled rows are reused through a ViewHolder tag, and avatars
 * load through a shared xUtils BitmapUtils instance. The distance text prefers a precomputed
 * baiduDistance on the bean. When that value is empty or "0", the distance is computed from the
 * device coordinates in MyApplication and the cleaner's coordinates through MyDistanceUtil.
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
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class CleanerListAdapterV3 extends BaseAdapter {
	private Context context;
	private List<CleanerBean> list;
	private LayoutInflater myInflater = null;

	BitmapUtils bu;
	BitmapDisplayConfig bdc;

	public CleanerListAdapterV3(Context context, List<CleanerBean> list) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(context);

		bu = new BitmapUtils(context);
		bdc = new BitmapDisplayConfig();
		// This adapter uses avatar_grey for both the loading image and the failure image.
		bdc.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.avatar_grey));
		bdc.setLoadingDrawable(context.getResources().getDrawable(R.drawable.avatar_grey));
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
			convertView = myInflater.inflate(R.layout.listitem_nearby_cleaners_v3,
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
		
		float cur_ratingbar = 0;
		try{
			// A null or unparsable level leaves the rating at 0.
			cur_ratingbar= (Float.valueOf(list.get(position).level));
		}catch(Exception e){
			e.printStackTrace();
		}
		holder.star.setRating(cur_ratingbar);
		
		// The work number comes from work_id here, not from id.
		holder.cleanerNo.setText("工号:" + list.get(position).work_id);
		// If baiduDistance is "2.3", the row reads "2.3公里"; if it is empty or "0", the distance is
		// computed locally instead. That local call sits outside any try block, so an exception
		// from MyDistanceUtil is not caught here.
		if(TextUtils.isEmpty(list.get(position).baiduDistance) || "0".equals(list.get(position).baiduDistance)){
			holder.distance.setText(MyDistanceUtil.getDistance(MyApplication.getInstance().getLat(), MyApplication.getInstance().getLng(),
					list.get(position).lat, list.get(position).lng)+ "公里");
		}else{
			holder.distance.setText(list.get(position).baiduDistance + "公里");
		}
		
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
	 * Logs, through LogUtils, the MyDistanceUtil result for two fixed coordinate pairs; getView
	 * does not call this method.
	 */
	public void test(){
		LogUtils.i("计算位置--"+MyDistanceUtil.getDistance("31.281844", "120.748053", "31.37764", "120.531372"));
	}
}
