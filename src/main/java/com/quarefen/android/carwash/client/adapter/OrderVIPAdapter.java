/*
 * Binds VIPOrder entries to the same unfinished-order row layout, showing the order name, plate,
 * address and a status label derived from the status code. Tapping a row's pay button fetches that
 * order's details by id through Api.getVIPOrderDetail. On success the parsed VIPOrderDetails, with
 * order_id set from the row, goes to ReChargeActivity flagged as a VIP payment; a failure or an
 * error result shows a toast instead. updateData swaps the list and addData appends to it.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.ReChargeActivity;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.bean.BaseBeanV2;
import com.quarefen.android.carwash.client.bean.MyVIPOrderListResponse;
import com.quarefen.android.carwash.client.bean.MyVIPOrderListResponse.VIPOrder;
import com.quarefen.android.carwash.client.bean.VIPOrderDetails;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderVIPAdapter extends BaseAdapter {
	private Context context;
	private List<VIPOrder> list;
	private LayoutInflater myInflater=null;
	private int action_order_type=0;
	int postion=0;
	public OrderVIPAdapter(Context context,List<VIPOrder> list){
		this.context=context;
		this.list=list;
		myInflater=LayoutInflater.from(context);
	}
	

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public VIPOrder getItem(int position) {

		 return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	/**
	 * Only an ArrayList is accepted; null is ignored and the current list kept.
	 */
	public void updateData(ArrayList<MyVIPOrderListResponse.VIPOrder> list) {
		    
			if(list!=null){
				this.list=list;
				notifyDataSetChanged();	
			}
	}
	/**
	 * Appends into the current list object in place and refreshes once; skipped if either list is
	 * null.
	 */
	public void addData(List<MyVIPOrderListResponse.VIPOrder> list) {
		
		if(this.list!=null && list!=null){			
			int count=list.size();
			for(int i=0;i<count;i++){
				this.list.add(list.get(i));
			}
			notifyDataSetChanged();	
		}
	}	


	
	/**
	 * Caches a row's child views so lookups happen only when the row is first inflated.
	 */
	static class ViewHolder {
		TextView orderCarInfo;
		TextView orderTime;
		TextView orderStatus;
		TextView address;
		TextView service;
		Button btnPay;
		ImageView  ivMore;
		LinearLayout llPay;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView==null){
			
			holder=new ViewHolder(); 
			convertView=myInflater.inflate(R.layout.listitem_unfinish_order_item, null);
			holder.orderStatus = (TextView)convertView.findViewById(R.id.my_order_status);
			holder.orderCarInfo = (TextView)convertView.findViewById(R.id.my_order_car_info);
			holder.orderTime = (TextView)convertView.findViewById(R.id.my_order_date);
			holder.address = (TextView)convertView.findViewById(R.id.my_order_address);
			holder.service = (TextView)convertView.findViewById(R.id.my_order_services);
			holder.btnPay = (Button)convertView.findViewById(R.id.my_order_btn_pay);
			holder.ivMore = (ImageView)convertView.findViewById(R.id.my_order_info_more);			
			holder.llPay=(LinearLayout)convertView.findViewById(R.id.order_ll_pay);
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}		
		
		// Final so the click listener captures this row's order; the listener is set on every
		// bind, replacing the one left from the row's earlier position.
		final VIPOrder bean = list.get(position);
		holder.btnPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Api api = new Api(context, new OnNetRequst() {
					
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						// The details come from the response JSON, but order_id is taken from the
						// row's id so the recharge screen can identify the order.
						VIPOrderDetails vipOrderDetails = JSONUtils.fromJson(result, VIPOrderDetails.class);
						vipOrderDetails.order_id = bean.id;
						Intent rechargeIntent = new Intent(context,ReChargeActivity.class);
						rechargeIntent.putExtra("vip", true);
						rechargeIntent.putExtra(VIPOrderDetails.class.getSimpleName(), vipOrderDetails);
						context.startActivity(rechargeIntent);
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Toast.makeText(mContext, "车辆已删除，无法支付", 0).show();
					}
					
					@Override
					public void onResultError(BaseBeanV2 bean) {
						Toast.makeText(mContext, "车辆已删除，无法支付", 0).show();
					}				
					
				});
				api.getVIPOrderDetail(bean.id);
						
			}
		});
		
		LogUtils.i("curBean -->" + bean.toString());
		// The car info line is hidden; the date field shows the plate and the services field shows
		// the order name.
		holder.orderCarInfo.setVisibility(View.GONE);
		holder.service.setText(bean.name);
		holder.orderTime.setText(bean.car_no);	
		// ensureImageStatus both returns the label and sets the pay area visibility.
		holder.orderStatus.setText(ensureImageStatus(bean.status, holder.llPay));
		holder.address.setText(bean.address);
		
		return convertView;		
	}


	public int getAction_order_type() {
		return action_order_type;
	}

	public void setAction_order_type(int action_order_type) {
		this.action_order_type = action_order_type;
	}
	
	/**
	 * "1" and "6" hide the pay area with their own labels, "9" shows it, any other code hides it
	 * with a fallback label. A null status returns an empty string and leaves visibility as the
	 * recycled row had it.
	 */
	public String ensureImageStatus(String status,LinearLayout llPay){
		String result="";
		if(status!=null){
			switch(status){
				case "1":
					result="已支付";
					llPay.setVisibility(View.GONE);
					break;
				case "6":
					result="已取消";
					llPay.setVisibility(View.GONE);
					break;
				case "9":
					result="等待支付";
					llPay.setVisibility(View.VISIBLE);
					break;
				default:
					result="未知";
					llPay.setVisibility(View.GONE);
					break;
			}
		
		}
		
		
		return result;
	}
	

}
