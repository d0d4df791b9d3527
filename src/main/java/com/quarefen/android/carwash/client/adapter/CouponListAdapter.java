/*
 * Shows coupons in an expandable list: each CouponGroupBean is a group header with its name and
 * coupon count, and its inner list holds the CouponBean children. A child row's look depends on
 * its status, its coupon_type and its start and expiry times. A coupon whose start time is still
 * ahead is first marked as status "3". With isChoose set, headers shrink to 1×1 pixels and each
 * child shows a choice marker, green for the coupon whose serial_no equals chooseCoupon.
 * updateData replaces the groups and addData appends to them, each refreshing the list.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.CouponGroupBean;
import com.quarefen.android.carwash.client.utils.StringUtils;
import com.quarefen.android.carwash.client.utils.TimeUtils;

import java.util.Date;
import java.util.List;

public class CouponListAdapter extends BaseExpandableListAdapter {

	private Context							context		= null;
	private List<CouponGroupBean>			list		= null;
	private LayoutInflater					myInflater	= null;
	private boolean							isChoose	= false;
	/**
	 * Serial number of the currently chosen coupon; it is compared only in choose mode.
	 */
	private String							chooseCoupon = "";

	public CouponListAdapter(Context context, List<CouponGroupBean> list, boolean isChoose, String chooseCoupon) {
		this.context = context;
		this.list = list;
		this.isChoose = isChoose;
		this.chooseCoupon = chooseCoupon;
		myInflater = LayoutInflater.from(context);
	}

	/**
	 * 更换数据源
	 * 
	 * @param list
	 */
	public void updateData(final List<CouponGroupBean> list) {
		if (list != null) {
			this.list = list;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 增加数据源
	 * 
	 * @param list
	 */
	public void addData(final List<CouponGroupBean> list) {
		if (this.list != null && list != null) {
			// Appends to the held list object itself, which is the same list the caller passed in.
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's own list supplies its children, so that list must not be null.
		return list.get(groupPosition).list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderGroup holder;
		if (convertView == null) {
			holder = new ViewHolderGroup();
			convertView = myInflater.inflate(R.layout.expandable_coupon_list_group, null);
			holder.name = (TextView) convertView.findViewById(R.id.expandable_coupon_title);
			holder.image = (ImageView) convertView.findViewById(R.id.expandable_coupon_image);
			holder.llRoot = (LinearLayout)convertView.findViewById(R.id.root_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderGroup) convertView.getTag();
		}

		// Example: a group named "X" with 3 coupons shows "X (3张)".
		holder.name.setText(((CouponGroupBean) getGroup(groupPosition)).name + " (" + getChildrenCount(groupPosition)
		        + "张)");
		// The arrow is reset to the collapsed image first, so a recycled header that was expanded
		// does not keep the open arrow.
		holder.image.setBackgroundResource(R.drawable.narrow);
		if (isExpanded) {
			holder.image.setBackgroundResource(R.drawable.narrow_select);
		}
		if (isChoose) {
			// In choose mode each header is shrunk to 1×1 pixels, leaving only the coupons
			// themselves visible.
			holder.llRoot.setLayoutParams(new AbsListView.LayoutParams(1, 1));
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
	        ViewGroup parent) {
		CouponGroupBean.CouponBean item = (CouponGroupBean.CouponBean) getChild(groupPosition, childPosition);
		ViewHolderChild holder;
		if (convertView == null) {
			holder = new ViewHolderChild();
			convertView = myInflater.inflate(R.layout.expandable_coupon_list_child, null);
			holder.name = (TextView) convertView.findViewById(R.id.expandable_coupon_name);
			holder.small = (TextView) convertView.findViewById(R.id.expandable_coupon_small);
			holder.expire_date = (TextView) convertView.findViewById(R.id.expandable_coupon_expire_date);
			holder.vChoose = convertView.findViewById(R.id.expandable_coupon_ll_checked);
			holder.llbg = (LinearLayout) convertView.findViewById(R.id.expandable_coupon_child_bg);
			holder.iv = (ImageView) convertView.findViewById(R.id.expandable_coupon_imageView);
			holder.status = (TextView) convertView.findViewById(R.id.expandable_coupon_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderChild) convertView.getTag();
		}
		Date date;
     	Date start_date = null;
     	 //未到开始时间的优惠券状态记为"3"
		 if( item.start_time!=null&& !item.start_time.equals("")){
		        	start_date = TimeUtils.strToDate(item.start_time);
		     	 	date = new Date();
		     	 	if(start_date.compareTo(date) >0){
		     	 		item.status = "3";
		     	 		
		     	 	}
		        }
		holder.name.setText(item.name);
		// Colours and the mark image are reset before the switch because the row may be recycled;
		// only status "0" switches to the content colour.
		holder.small.setTextColor(ContextCompat.getColor(context, R.color.common_style_dark_gray));
		holder.name.setTextColor(ContextCompat.getColor(context, R.color.common_style_dark_gray));
		holder.status.setTextColor(ContextCompat.getColor(context, R.color.common_style_dark_gray));
		 holder.iv.setVisibility(View.VISIBLE);
		// 根据状态显示颜色
        switch (item.status) {
            case "0":// 未使用
            	holder.iv.setVisibility(View.GONE);
                holder.llbg.setBackgroundResource(R.drawable.coupon_bg);
                holder.small.setTextColor(ContextCompat.getColor(context, R.color.common_style_content));
        		holder.name.setTextColor(ContextCompat.getColor(context, R.color.common_style_content));
        		holder.status.setTextColor(ContextCompat.getColor(context, R.color.common_style_content));
                holder.status.setText("未使用");
                
                break;
            case "2":// 过期
            	holder.iv.setVisibility(View.VISIBLE);
            	holder.iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.coupon_car_expire));
                holder.llbg.setBackgroundResource(R.drawable.coupon_bg_gray);
                holder.status.setText("已过期");
                break;
            case "1":// 已使用
            	holder.iv.setVisibility(View.VISIBLE);
                holder.llbg.setBackgroundResource(R.drawable.coupon_bg_gray);
               
                holder.iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.coupon_car_used));
                holder.status.setText("已使用");
                
                break;
            case "3":// 未到使用时间
            	// Not yet usable: gray background like used or expired coupons, but with no mark
            	// image.
            	holder.iv.setVisibility(View.GONE);
                holder.llbg.setBackgroundResource(R.drawable.coupon_bg_gray);
                holder.status.setText("未到使用时间");
                break;
            default:
                break;
        }

		if (isChoose) {// 选择状态
			holder.vChoose.setVisibility(View.VISIBLE);

			// The chosen coupon gets a green marker and every other coupon a white one. Outside
			// choose mode the marker's visibility is not changed here.
			if (item.serial_no.equals(this.chooseCoupon)) {
				holder.vChoose.setBackgroundColor(ContextCompat.getColor(context, R.color.common_green));
			} else {
				holder.vChoose.setBackgroundColor(Color.WHITE);
			}
		}

		// Both optional lines start hidden, so a recycled row does not show text left over from
		// another coupon.
		holder.small.setVisibility(View.GONE);
		holder.expire_date.setVisibility(View.GONE);
		if (item.coupon_type.equals("1") || item.coupon_type.equals("2")) {
			holder.small.setVisibility(View.VISIBLE);
			// Types "1" and "2" show the trimmed memo on the extra line.
			holder.small.setText(StringUtils.getTrimString(item.memo.trim()));
		} else if (item.coupon_type.equals("3")) {
			
			// Type "3" shows a price line only when small_car_price is non-empty. Example: prices
			// "20" and "30" give "小车20元，原价30元"; an empty reference price leaves just "小车20元".
			if( !item.small_car_price.equals("")){
				holder.small.setVisibility(View.VISIBLE);
				String value = "小车"+item.small_car_price+"元";
				if(!item.small_reference_price.equals("")){
					value = value +"，原价"+item.small_reference_price+"元";
				}
				holder.small.setText(value);
			}
		}
		// ------------有效期
		Date expire_date;

		 expire_date = TimeUtils.strToDate(item.expire_date);
      
        
        
        // With a start time, the line reads "有效期 :start~end" in yyyy年MM月dd日 form, and the end is
        // left off if expire_date did not parse. Without a start time only the expiry date is
        // shown. With neither, the line stays hidden.
        if(start_date!=null){
        	holder.expire_date.setVisibility(View.VISIBLE);
        	String value = "有效期 :"+TimeUtils.dateToStr(start_date, "yyyy年MM月dd日")+"~";
        	if(expire_date!=null){
        		value = value + TimeUtils.dateToStr(expire_date, "yyyy年MM月dd日");
        	}
        	holder.expire_date.setText(value);
        }else if (expire_date != null ) {
        	holder.expire_date.setVisibility(View.VISIBLE);
            holder.expire_date.setText("有效期 :" + TimeUtils.dateToStr(expire_date, "yyyy年MM月dd日"));
        }

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list report clicks on coupon rows.
		return true;
	}

	static class ViewHolderGroup {
		/** 标题 */
		TextView		name;
		/** 箭头 */
		ImageView		image;
		/** 选择模式下隐藏 */
		LinearLayout	llRoot;
	}

	static class ViewHolderChild {
		/** 名称 */
		TextView		name;
		/** 小轿车   有的项目不需要 */
		TextView		small;
		/** 有效期   */
		TextView		expire_date;
		
		/** 使用状态 */
		TextView		status;
		/** 背景框  根据使用状态不同而更换背景框*/
		LinearLayout	llbg;
		/** 选择  选择时显示*/
		View		vChoose;
		/** 已使用/已过期标记 */
		ImageView		iv;
	}
}
