/*
 * Binds OrderInfoBean orders to list rows, each showing four step icons, a status text, service
 * names and a creation time. Callers can replace the data with updateData or append to it with
 * addData; both refresh the list through notifyDataSetChanged. The status text comes from the
 * hosting MyOrderActivity, and service names are resolved from a local cache. A cache miss
 * broadcasts a refresh intent. ensureImageStatus turns the numeric status into a pattern of orange
 * and grey icons.
 */
package com.quarefen.android.carwash.client.adapter.deprecated;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.MyOrderActivity;
import com.quarefen.android.carwash.client.bean.OrderInfoBean;
import com.quarefen.android.carwash.client.utils.GetServiceNameInCache;
import com.quarefen.android.common.widget.ScrollForeverTextView;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class MyOrderAdapterV2 extends BaseAdapter {
	private Context context;
	private List<OrderInfoBean> list;

	private LayoutInflater myInflater = null;
	/**
	 * Defaults to 0 and is touched only through its getter and setter.
	 */
	private int action_order_type = 0;

	public MyOrderAdapterV2(Context context, List<OrderInfoBean> list) {
		this.context = context;
		this.list = list;

		myInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OrderInfoBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Takes the given list by reference; a null argument is ignored and the current rows stay.
	 */
	public void updateData(List<OrderInfoBean> newItems){
		if(newItems != null){
			list = newItems;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends into the current list in place, so that list must be mutable: a fixed-size list such
	 * as one from Arrays.asList would throw UnsupportedOperationException. If either list is null,
	 * nothing happens.
	 */
	public void addData(List<OrderInfoBean> newItems){
		if((list == null) || (newItems == null)){return;}
		
		int addSize = newItems.size();
		for(int index=0; index<addSize; index++){
			list.add(newItems.get(index));
		}
		notifyDataSetChanged();
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.listitem_my_order_item,
					null);
			holder.stepRoot = (LinearLayout) convertView
					.findViewById(R.id.rl_my_order_status); // 4步骤的根布局
			holder.step1 = (ImageView) convertView
					.findViewById(R.id.step_1_img); // 步骤1
			holder.step2 = (ImageView) convertView
					.findViewById(R.id.step_2_img); // 步骤2
			holder.step3 = (ImageView) convertView
					.findViewById(R.id.step_3_img); // 步骤3
			holder.step4 = (ImageView) convertView
					.findViewById(R.id.step_4_img); // 步骤4
			holder.orderStatus = (TextView) convertView
					.findViewById(R.id.my_order_status); // 中间的状态文字

			holder.orderType = (ScrollForeverTextView) convertView
					.findViewById(R.id.my_order_context);
			holder.orderTime = (TextView) convertView
					.findViewById(R.id.my_order_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderInfoBean bean = list.get(position);
		// Logs every bound order, so the log grows with each scroll that rebinds rows.
		LogUtils.i("curBean -->" + bean.toString());

		// status must parse as an int and context must be a MyOrderActivity. Otherwise the
		// exception is swallowed, the status text is cleared and all step icons are grey.
		try{
			// The status is parsed twice, once for the text and once for the icons. For example,
			// "3" gets its text from getOrderStatus(3) and lights steps 1 and 2.
			final String tempStr = ((MyOrderActivity)context).getOrderStatus(Integer.parseInt(bean.status));
			holder.orderStatus.setText(tempStr);
			
			ensureImageStatus(holder.step1, holder.step2, holder.step3, holder.step4, Integer.parseInt(bean.status));
			
		}catch(Exception e){
			holder.orderStatus.setText("");
			ensureImageStatus(holder.step1, holder.step2, holder.step3, holder.step4, 0);
		}
		
		//set service type
		if(bean.getServices().size() != 0){
			// This is reached only when the order has services; with none, orderType is cleared
			// below.
			try{
				//using local cache to do this
				String mServiceStr = GetServiceNameInCache.getServicesNameByIDS(context, bean.getServices());
				holder.orderType.setText(mServiceStr);
			}catch(Exception e){
				e.printStackTrace();
				// This runs on every failing bind, so scrolling past several rows whose services
				// are not in the cache sends one broadcast per bind.
				holder.orderType.setText("未知");
				//可能本地缓存中无该服务类型
				//需要更新缓存,在主页面进行更新
				Intent mIntent = new Intent("com.quarefen.android.carwash.client.MAIN_REFRESH_SERVICE_LIST");
				context.sendBroadcast(mIntent);
			}
		} else {
			holder.orderType.setText("");
		}

		// A null or empty create_time shows an error label; any other value is shown exactly as
		// stored.
		if (TextUtils.isEmpty(bean.create_time)) {
			holder.orderTime.setText("下单时间错误");
		} else {
			holder.orderTime.setText(bean.create_time);
		}

		
		return convertView;
	}

	/**
	 * Holds a row's looked-up views so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		LinearLayout stepRoot;
		
		TextView orderStatus;
		
		TextView orderTime;
		ImageView step1, step2, step3, step4;
		ScrollForeverTextView orderType;
	}

	public int getAction_order_type() {
		return action_order_type;
	}

	public void setAction_order_type(int action_order_type) {
		this.action_order_type = action_order_type;
	}

	// 根据订单状态设置四个步骤的图标
	public void ensureImageStatus(ImageView target1, ImageView target2,
			ImageView target3, ImageView target4, int step) {
		
		// Codes 1 and 2 light only step 1; 3 lights steps 1 and 2; 4 and 8 light steps 1 to 3; 5
		// lights all four. Codes 6 and 7, and any other value, including the 0 passed after a
		// parse failure, leave every step grey. Each case sets all four icons, which matters
		// because a recycled row would otherwise keep the previous order's icons.
		switch(step){
		case 1:
			target1.setImageResource(R.drawable.step1_orange);
			target2.setImageResource(R.drawable.step2_gray);
			target3.setImageResource(R.drawable.step3_gray);
			target4.setImageResource(R.drawable.step4_gray);
			break;
		case 2:
			target1.setImageResource(R.drawable.step1_orange);
			target2.setImageResource(R.drawable.step2_gray);
			target3.setImageResource(R.drawable.step3_gray);
			target4.setImageResource(R.drawable.step4_gray);
			break;
		case 3:
			target1.setImageResource(R.drawable.step1_orange);
			target2.setImageResource(R.drawable.step2_orange);
			target3.setImageResource(R.drawable.step3_gray);
			target4.setImageResource(R.drawable.step4_gray);
			break;
		case 4:
			target1.setImageResource(R.drawable.step1_orange);
			target2.setImageResource(R.drawable.step2_orange);
			target3.setImageResource(R.drawable.step3_orange);
			target4.setImageResource(R.drawable.step4_gray);
			break;
		case 5:
			target1.setImageResource(R.drawable.step1_orange);
			target2.setImageResource(R.drawable.step2_orange);
			target3.setImageResource(R.drawable.step3_orange);
			target4.setImageResource(R.drawable.step4_orange);
			break;
		case 6:
			target1.setImageResource(R.drawable.step1_gray);
			target2.setImageResource(R.drawable.step2_gray);
			target3.setImageResource(R.drawable.step3_gray);
			target4.setImageResource(R.drawable.step4_gray);
			break;
		case 7:
			target1.setImageResource(R.drawable.step1_gray);
			target2.setImageResource(R.drawable.step2_gray);
			target3.setImageResource(R.drawable.step3_gray);
			target4.setImageResource(R.drawable.step4_gray);
			break;
		case 8:
			target1.setImageResource(R.drawable.step1_orange);
			target2.setImageResource(R.drawable.step2_orange);
			target3.setImageResource(R.drawable.step3_orange);
			target4.setImageResource(R.drawable.step4_gray);
			break;
		default:
			target1.setImageResource(R.drawable.step1_gray);
			target2.setImageResource(R.drawable.step2_gray);
			target3.setImageResource(R.drawable.step3_gray);
			target4.setImageResource(R.drawable.step4_gray);
			break;
		}
		
	}

}
