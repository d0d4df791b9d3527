/*
 * Renders one list row per OrderInfoBean: a car description, a status text, four step icons lit
 * according to the numeric status, the joined service names and the creation time. Rows are
 * recycled through the nested ViewHolder, which getView fills once per inflated view and then
 * reads back from the view tag. The status text comes from the hosting MyOrderActivity, so the
 * context passed in must be that activity for statuses to show. updateData replaces the held list
 * and addData appends to it, each followed by notifyDataSetChanged.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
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
import com.quarefen.android.common.widget.ScrollForeverTextView;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class MyOrderAdapterV3 extends BaseAdapter {
	private List<OrderInfoBean> list;
	private Context context;
	private LayoutInflater myInflater = null;
	private int action_order_type=0;  //此处选择的是哪类订单

	public MyOrderAdapterV3(Context context, List<OrderInfoBean> list) {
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
	 * A null list is ignored and the current rows stay; otherwise the given list is kept by
	 * reference, not copied.
	 */
	public void updateData(List<OrderInfoBean> list) {
		if (list != null) {
			this.list = list;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Adds each element to the held list, which is the caller's own list object and so must
	 * support add; if either list is null nothing changes and no refresh is sent.
	 */
	public void addData(List<OrderInfoBean> list) {
		if(this.list == null || list == null){
			return;
		}
		int length = list.size();
		for (int i = 0; i < length; i++) {
			this.list.add(list.get(i));
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row runs the findViewById lookups; the holder is then stored as
		// the tag, and a recycled row gets it back with getTag, so every convertView handed back
		// here must have been built by this branch.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.listitem_my_order_item,
					null);
			holder.stepRoot =  (LinearLayout)convertView.findViewById(R.id.rl_my_order_status);
			holder.step1 = (ImageView) convertView.findViewById(R.id.step_1_img);
			holder.step2 = (ImageView) convertView.findViewById(R.id.step_2_img);
			holder.step3 = (ImageView) convertView.findViewById(R.id.step_3_img);
			holder.step4 = (ImageView) convertView.findViewById(R.id.step_4_img);
			holder.orderStatus = (TextView) convertView
					.findViewById(R.id.my_order_status);
			holder.orderCarInfo =  (ScrollForeverTextView) convertView
					.findViewById(R.id.my_order_carinfo);
			holder.orderType =  (ScrollForeverTextView) convertView
					.findViewById(R.id.my_order_context);
			holder.orderTime = (TextView) convertView
					.findViewById(R.id.my_order_date);
			convertView.setTag(holder); 
		} else {
			holder = (ViewHolder) convertView.getTag();  
		}
		OrderInfoBean bean = list.get(position);
		LogUtils.i("curBean -->"+bean.toString());
		// Builds the car line: plate first, then colour, brand and model, each only when non-empty
		// and each followed by a space except the model. For car_no "A1", an empty color, brand
		// "B" and mode "M" the text is "A1 B M".
		StringBuilder sb = new StringBuilder();
		sb.append(bean.car_no).append(" ");
		if(!TextUtils.isEmpty(bean.color))
		sb.append(bean.color).append(" ");
		if(!TextUtils.isEmpty(bean.brand))
		sb.append(bean.brand).append(" ");
		if(!TextUtils.isEmpty(bean.mode))
		sb.append(bean.mode).append("");
		holder.orderCarInfo.setText(sb.toString());

		// Both the status text and the step icons need status to parse as an integer and the
		// context to be a MyOrderActivity. Any exception here is swallowed, and both are cleared
		// so a reused row keeps nothing from an earlier order.
		try {
			String orderStatus = ((MyOrderActivity)context).getOrderStatus(Integer.parseInt(bean.status));
			holder.orderStatus.setText(orderStatus);
			ensureImageStatus(holder.step1, holder.step2, holder.step3,
					holder.step4, Integer.parseInt(bean.status));
				
		} catch (Exception e) {
			holder.orderStatus.setText("");
			ensureImageStatus(holder.step1, holder.step2, holder.step3,
					holder.step4, 0);
		}
		
		// getServices() must return a list, not null; an empty list shows a fixed placeholder
		// instead of service names.
		if(bean.getServices().size()!=0){
			holder.orderType.setText(getServiceNames(bean.getServices()));
		}else{
			holder.orderType.setText("未知");
		}
		
		// A null or empty creation time shows a fixed error text rather than leaving the previous
		// row's time in place.
		if(TextUtils.isEmpty(bean.create_time)){
			holder.orderTime.setText("下单时间错误");
		}else{
			holder.orderTime.setText(bean.create_time);
		}

		return convertView;
	}

	public int getAction_order_type() {
		return action_order_type;
	}

	public void setAction_order_type(int action_order_type) {
		this.action_order_type = action_order_type;
	}

	static class ViewHolder {
		LinearLayout stepRoot;
		ImageView step1;
		ImageView step2;
		ImageView step3;
		ImageView step4;
		TextView orderStatus;
		ScrollForeverTextView orderCarInfo;
		ScrollForeverTextView orderType;
		TextView orderTime;
	}

	/**
	 * Sets each of the four step icons to its orange drawable (step reached) or its gray one for
	 * the given status code. Codes 1 and 2 light step one, 3 lights steps one and two, 4 and 8
	 * light the first three, 5 lights all four, and 6, 7 or any other code, including the 0 that
	 * getView passes after a failure, turn all four gray.
	 */
	public void ensureImageStatus(ImageView target1, ImageView target2,
			ImageView target3, ImageView target4, int status) {
		switch (status) {
		case 1: // 显示第一步。
			target1.setImageResource(R.drawable.step1_orange);
			target2.setImageResource(R.drawable.step2_gray);
			target3.setImageResource(R.drawable.step3_gray);
			target4.setImageResource(R.drawable.step4_gray);
			break;
		case 2: // 显示第一步。
			target1.setImageResource(R.drawable.step1_orange);
			target2.setImageResource(R.drawable.step2_gray);
			target3.setImageResource(R.drawable.step3_gray);
			target4.setImageResource(R.drawable.step4_gray);
			break;
		case 3: // 显示第一第二步。
			target1.setImageResource(R.drawable.step1_orange);
			target2.setImageResource(R.drawable.step2_orange);
			target3.setImageResource(R.drawable.step3_gray);
			target4.setImageResource(R.drawable.step4_gray);
			break;
		case 4: // 显示前三个步骤
			target1.setImageResource(R.drawable.step1_orange);
			target2.setImageResource(R.drawable.step2_orange);
			target3.setImageResource(R.drawable.step3_orange);
			target4.setImageResource(R.drawable.step4_gray);
			break;
		case 5: //所有的都亮起来
			target1.setImageResource(R.drawable.step1_orange);
			target2.setImageResource(R.drawable.step2_orange);
			target3.setImageResource(R.drawable.step3_orange);
			target4.setImageResource(R.drawable.step4_orange);
			break;
		case 6: //所有的都置灰
			target1.setImageResource(R.drawable.step1_gray);
			target2.setImageResource(R.drawable.step2_gray);
			target3.setImageResource(R.drawable.step3_gray);
			target4.setImageResource(R.drawable.step4_gray);
			break;
		case 7: //所有的都置灰
			target1.setImageResource(R.drawable.step1_gray);
			target2.setImageResource(R.drawable.step2_gray);
			target3.setImageResource(R.drawable.step3_gray);
			target4.setImageResource(R.drawable.step4_gray);
			break;

		case 8: //前三个常亮，最后一个灰色
			target1.setImageResource(R.drawable.step1_orange);
			target2.setImageResource(R.drawable.step2_orange);
			target3.setImageResource(R.drawable.step3_orange);
			target4.setImageResource(R.drawable.step4_gray);
			break;
		default: //未知，所有的都暂时置灰
			target1.setImageResource(R.drawable.step1_gray);
			target2.setImageResource(R.drawable.step2_gray);
			target3.setImageResource(R.drawable.step3_gray);
			target4.setImageResource(R.drawable.step4_gray);

			break;
		}
	}
	/**
	 * Joins each service_name with the "、" separator, then cuts off the final separator by its
	 * length. For names "Wash" and "Wax" the builder holds "Wash、Wax、" and the result is
	 * "Wash、Wax"; an empty list gives an empty string.
	 */
	public String getServiceNames(List<OrderInfoBean.OrderInfoService> curServices){
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<curServices.size();i++){
			sb.append(curServices.get(i).service_name).append("、");
		}
		return (sb.length()>0)?sb.substring(0,sb.length()-("、").length()):sb.toString();
	}


}
