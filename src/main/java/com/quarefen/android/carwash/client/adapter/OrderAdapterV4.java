/*
 * Binds a list of OrderInfoBean orders to rows of the unfinished-order layout, filling status,
 * car, address, service and time text and showing the pay area only for status 9. getView reuses
 * rows through a ViewHolder kept as the view tag. Its pay button opens ReChargeActivity with the
 * row's bean after copying whichever of id and order_id is set into the other. The shared postion
 * field is read by onBtnClick and showCancelAlertDialog, so it must point at the intended row
 * before either runs; a confirmed cancel posts cancelOrder and, on success, calls the callback's
 * onDataRefresh so the owner can reload.
 */
package com.quarefen.android.carwash.client.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.OrderInfoActivity;
import com.quarefen.android.carwash.client.activity.ReChargeActivity;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.bean.OrderInfoBean;
import com.quarefen.android.carwash.client.fragment.MyOrderRootFragment;
import com.quarefen.android.carwash.client.utils.TimeUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class OrderAdapterV4 extends BaseAdapter
{   
	private Context context;
	/**
	 * Backing list, held by reference: addData appends into this same object, so the list passed
	 * to the constructor is changed too.
	 */
	private List<OrderInfoBean> list;
	private LayoutInflater myInflater=null;
    private int action_order_type=0;
	/**
	 * Index of the row whose button was last clicked; onBtnClick and the cancel dialog look up
	 * their order at this index.
	 */
	int postion=0;
	/**
	 * Action codes compared with the clicked view's Integer tag in onBtnClick; ensureImageStatus
	 * puts BTN_ACTION_PAY on the pay area for status 9.
	 */
	private final int BTN_ACTION_DETAILS=1;
	private final int BTN_ACTION_PAY=2;
	private final int BTN_ACTION_CANCEL=3;
	/**
	 * User id sent with cancelOrder; fixed once the adapter is built.
	 */
	private final String uid;
	
	IOderCallBack callback;
	/**
	 * Called after a cancel succeeds, so the owner can fetch the list again.
	 */
	public interface IOderCallBack{
		public void onDataRefresh();
	}
	
	
	/**
	 * For lists without the cancel dialog (no refresh callback); the uid is the signed-in user's.
	 */
	public OrderAdapterV4(Context context,List<OrderInfoBean> list){
		this(context, list, MyApplication.getInstance().getUID(), null);
	}

	public OrderAdapterV4(Context context,List<OrderInfoBean> list,String uid,IOderCallBack callback){
		this.context=context;
		this.list=list;
		this.uid=uid;
		this.callback=callback;
		myInflater=LayoutInflater.from(context);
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
	 * A null argument is ignored and the current list kept; otherwise the new list is adopted by
	 * reference and the view refreshed once.
	 */
	public void updateData(List<OrderInfoBean> list) {
		if(list!=null){
			this.list=list;
			notifyDataSetChanged();	
		}
	}
	/**
	 * Copies each new item onto the end of the current list, without filtering duplicates, then
	 * refreshes once; nothing happens if either list is null.
	 */
	public void addData(List<OrderInfoBean>  list) {
		
		if(this.list!=null && list!=null){			
			int count=list.size();
			for(int i=0;i<count;i++){
				this.list.add(list.get(i));
			}
			notifyDataSetChanged();	
		}
	}	

	
	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	static class ViewHolder {
		TextView orderStatus;
		TextView orderCarInfo;
		TextView orderTime;
		TextView address;
		TextView service;
		Button btnPay;
		ImageView  ivMore;		
		ImageView  ivMember;
		LinearLayout  llPay;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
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
			holder.ivMember=(ImageView)convertView.findViewById(R.id.my_order_member_title);			
			holder.llPay=(LinearLayout)convertView.findViewById(R.id.order_ll_pay);
			
			// The holder goes into the tag because the else branch expects every recycled row to
			// carry one.
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final OrderInfoBean bean = list.get(position);
		LogUtils.i("curBean -->" + bean.toString());
		
		// Reset to GONE first because a recycled row may still show the badge from an earlier
		// order; only type "1" turns it back on.
		holder.ivMember.setVisibility(View.GONE);
		if(bean.type.equals("1")){
			holder.ivMember.setVisibility(View.VISIBLE);
		}

		// Car text is the plate, then color and brand each followed by a space, a CRLF after the
		// brand, then the model; e.g. plate A1, color white, brand X and empty mode give "A1 white
		// X\r\n".
		StringBuilder sb = new StringBuilder();
		sb.append(bean.car_no).append(" ");
		if (!TextUtils.isEmpty(bean.color)) {
			sb.append(bean.color).append(" ");
		}
		if (!TextUtils.isEmpty(bean.brand)) {
			sb.append(bean.brand).append("\r\n");
		}
		if (!TextUtils.isEmpty(bean.mode)) {
			sb.append(bean.mode).append("");
		}
			
		// status holds a numeric string; parseInt throws on non-numeric text, and with a null
		// status the status view is not updated.
		if(bean.status!=null)
		holder.orderStatus.setText(MyOrderRootFragment.getOrderStatus(Integer.parseInt(bean.status)));
		holder.orderCarInfo.setText(sb.toString());
		holder.address.setText(bean.address);
		// An empty service list shows a fallback label instead of the joined names.
		if(bean.getServices().size()!=0)
			holder.service.setText(getServiceNames(bean.getServices()));	
		else
			holder.service.setText("未知");
			
		// Current year plus a hyphen in yyyy- form; removing it from service_time shortens times
		// in this year, while times of other years keep their year.
		String year = TimeUtils.dateToStr(new Date(System.currentTimeMillis()),"yyyy-");
		
		holder.orderTime.setText(bean.service_time.replace(year, ""));
		
		// Shown by default on every bind, because ensureImageStatus hides it for status 9 and rows
		// are recycled.
		holder.ivMore.setVisibility(View.VISIBLE);
		if(bean.status!=null)
		ensureImageStatus(holder.llPay, holder.ivMore, Integer.parseInt(bean.status));
		
		
		// Stores the row index in postion before dispatching, since onBtnClick finds the order
		// through that shared field.
		holder.btnPay.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				OrderAdapterV4.this.postion=position;
				OrderAdapterV4.this.onBtnClick(v);
			}
			
			
		}
		);
		
		// Replaces the listener above: the pay button always opens the recharge screen
		holder.btnPay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent rechargeIntent = new Intent(context,ReChargeActivity.class);
				
				// Fills the missing one of order_id and id from the other before the bean is sent;
				// this changes the bean in the list itself, and if both are null both stay null.
				if(bean.order_id==null){
					bean.order_id=bean.id;
				}else if(bean.id==null){
					bean.id=bean.order_id;
				}
				
				rechargeIntent.putExtra(OrderInfoBean.class.getSimpleName(),bean);
				context.startActivity(rechargeIntent);
			}
		});
	
		return convertView;		
	}	
	
	
	/**
	 * Dispatches on the clicked view's Integer tag: details opens OrderInfoActivity, pay opens
	 * ReChargeActivity with the same id copying as getView, cancel shows the dialog. A view
	 * without an Integer tag makes the unboxing throw, and an unknown code does nothing.
	 */
	private void onBtnClick(View v){
		int tag=(Integer)v.getTag();
		switch(tag){
		case BTN_ACTION_DETAILS:
			//查看详情
			final OrderInfoBean obean = list.get(postion);
			Intent intent = new Intent(context,OrderInfoActivity.class);			
			intent.putExtra(OrderInfoBean.class.getSimpleName(), obean);
			context.startActivity(intent);
			break;
		case BTN_ACTION_PAY:
			//支付
			final OrderInfoBean bean = list.get(postion);
			Intent rechargeIntent = new Intent(context,ReChargeActivity.class);
			
			if(bean.order_id==null){
				bean.order_id=bean.id;
			}else if(bean.id==null){
				bean.id=bean.order_id;
			}
			
			rechargeIntent.putExtra(OrderInfoBean.class.getSimpleName(),bean);
			context.startActivity(rechargeIntent);
			
			break;
		case BTN_ACTION_CANCEL:
			//取消
			showCancelAlertDialog();
			break;		
		}
	}

	
    /**
     * Confirming sends cancelOrder and closes the dialog on both outcomes, refreshing through the
     * callback on success and showing a toast on failure; the negative button only dismisses.
     */
    public void showCancelAlertDialog() {
 		
    	AlertDialog dialog = null;
    	AlertDialog.Builder builder = new AlertDialog.Builder(context)
    		.setMessage("1.取消订单后，订单将失效，不产生任何支出费用；\n2.若使用代金券下单，取消订单后的代金券将失效。")
    		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(final DialogInterface dialog, int which) {
					Api api = new Api(context, new AjaxCallBack<String>() {
						
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							LogUtils.i("取消订单---->" + t);
							if(dialog != null){
								dialog.dismiss();
							}
							callback.onDataRefresh();
						}
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if(dialog != null){
								dialog.dismiss();
							}
							Toast.makeText(context, "订单取消超时", 0).show();
						}
					});
					// The order is read only when confirm is pressed, so postion must still hold
					// the intended row at that moment.
					api.cancelOrder(uid, list.get(postion).order_id);
				}
			})
    		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.dismiss();
				}
			});
    	dialog = builder.create();
    	dialog.show();
	}
	public int getAction_order_type() {
		return action_order_type;
	}

	public void setAction_order_type(int action_order_type) {
		this.action_order_type = action_order_type;
	}
	
	/**
	 * Status 1 to 8 hide the pay area; 9 shows it, hides the more arrow and tags the area with
	 * BTN_ACTION_PAY; any other value changes nothing.
	 */
	public void ensureImageStatus(LinearLayout llPay,ImageView ivMore,int status){
		switch(status){
			case 1:
				llPay.setVisibility(View.GONE);
				break;
			case 2:
				llPay.setVisibility(View.GONE);
				break;
			case 3:
				llPay.setVisibility(View.GONE);
				break;
			case 4:
				llPay.setVisibility(View.GONE);
				break;
			case 5:
				llPay.setVisibility(View.GONE);
				break;
			case 6:
				llPay.setVisibility(View.GONE);
				break;
			case 7:
				llPay.setVisibility(View.GONE);
				break;
			case 8:
				llPay.setVisibility(View.GONE);
				break;
			case 9:
				llPay.setVisibility(View.VISIBLE);
				ivMore.setVisibility(View.GONE);
				llPay.setTag(BTN_ACTION_PAY);
				break;
		}
	}
	
	/**
	 * Appends each name plus "、" and then cuts the last separator by its length, so names A and B
	 * give "A、B" and an empty list gives an empty string.
	 */
	public String getServiceNames(List<com.quarefen.android.carwash.client.bean.OrderInfoBean.OrderInfoService> curServices){
		
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<curServices.size();i++){
			sb.append(curServices.get(i).service_name+"、");
		}
		if(sb.length()>0){
			return sb.substring(0, sb.length() - "、".length());
		}
		else
		  return sb.toString();
	}

}
