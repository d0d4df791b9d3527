/*
 * Renders LocalTimeScope slots as cells showing each slot's time text, styled by availability. A
 * usable slot gets the black outline and black text; a usable but busy slot switches to gray and
 * shows the status label; an unusable slot is gray with the label hidden. Rows are reused through
 * a ViewHolder kept as the view tag.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.LocalTimeScope;

import java.util.List;

public class ServiceDateAdapter extends BaseAdapter{
	
	private LayoutInflater myInflater=null;
	/**
	 * Held by reference, so changes to the caller's list show after a refresh.
	 */
	List<LocalTimeScope>  times;
	Context context;
	
	public ServiceDateAdapter(Context context,List<LocalTimeScope> times){
		
		this.times = times;
		this.myInflater=LayoutInflater.from(context);
		this.context=context;
	}

	@Override
	public int getCount() {

		return this.times.size();
	}

	@Override
	public LocalTimeScope getItem(int position) {

		return this.times.get(position);
	}

	@Override
	public long getItemId(int position) {

		return  position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if (convertView == null) {			
			
			holder = new ViewHolder();
			convertView = this.myInflater.inflate(R.layout.listitem_service_time_gv, null);
			holder.llBg = (LinearLayout)convertView.findViewById(R.id.service_ll_bg);
			holder.tvTime = (TextView)convertView.findViewById(R.id.service_time);
			holder.tvStatus = (TextView)convertView.findViewById(R.id.service_status);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}		

		
		final LocalTimeScope time = this.times.get(position);
		
		// Hidden on every bind and shown again only for usable busy slots, because cells are
		// recycled and would otherwise keep an earlier slot's label.
		holder.tvStatus.setVisibility(View.GONE);
		
		if(time.bCanUse){
			holder.llBg.setBackgroundResource(R.drawable.shape_corner_round_black_hollow);
			holder.tvTime.setTextColor(ContextCompat.getColor(this.context, R.color.common_style_black));
			holder.tvStatus.setTextColor(ContextCompat.getColor(this.context, R.color.common_style_black));
			
			// busy is read only when bCanUse is true, so an unusable slot stays without the status
			// label whatever busy holds.
			if(time.busy){
				
				holder.llBg.setBackgroundResource(R.drawable.shape_corner_round_gray_hollow);
				holder.tvTime.setTextColor(ContextCompat.getColor(this.context, R.color.common_style_dark_gray));
				holder.tvStatus.setTextColor(ContextCompat.getColor(this.context, R.color.common_style_dark_gray));
				holder.tvStatus.setVisibility(View.VISIBLE);				
			}
			

		}else{
			holder.llBg.setBackground(ContextCompat.getDrawable(this.context, R.drawable.shape_corner_round_gray_hollow));
			holder.tvTime.setTextColor(ContextCompat.getColor(this.context, R.color.common_style_dark_gray));
			holder.tvStatus.setTextColor(ContextCompat.getColor(this.context, R.color.common_style_dark_gray));
		}
		
		holder.tvTime.setText(time.timeScope);
		
		return convertView;
	}
	
	/**
	 * Holds the cell's views so findViewById runs only on first inflation.
	 */
	public class ViewHolder {
		
		public LinearLayout llBg;
		public TextView tvTime;
		public TextView tvStatus;
	}

}
