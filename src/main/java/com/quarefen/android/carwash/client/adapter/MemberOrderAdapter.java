/*
 * Lists member plans as rows showing a name, a usage line, a total price and a badge that appears
 * only for plans of type 1. The category passed at construction changes only how row 0's usage
 * line reads.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.MemberInfo;

import java.util.List;

/**
 * 会员中心适配器
 *
 */
public class MemberOrderAdapter extends
		BaseAdapter {
	// 创建布局填充器
	private LayoutInflater inflater;
	// 数据源
	private List<MemberInfo.Member> members;
	private String category;


	/**
	 * category must be non-null, because getView calls equals on it.
	 */
	public MemberOrderAdapter(Context context, List<MemberInfo.Member> members, String category) {
		this.members = members;
		this.category = category;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public MemberInfo.Member getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		MemberInfo.Member bean = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_member_order, null);
			holder = new ViewHolder();
			// 获取子view
			holder.description = (TextView) convertView.findViewById(R.id.member_list_des);
			holder.tvName = (TextView) convertView.findViewById(R.id.member_list_name);
			holder.listReferenceprice = (TextView) convertView.findViewById(R.id.member_list_price);
			holder.freeTitle = (ImageView) convertView.findViewById(R.id.free_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String spanTime = "(每次约" + bean.spend_time + "分钟)";
		// For category "2", row 0 reads as unlimited instead of showing its number. Every other
		// row shows the number plus the time per use, so 10 and 30 give "10次(每次约30分钟)".
		if(category.equals("2") && position == 0) {
			holder.description.setText("不限次" + spanTime);
		} else {
			holder.description.setText(bean.number + "次" + spanTime);
		}

		holder.tvName.setText(bean.name);
		// The total is price times number, with each truncated to an int first, so 25 and 4 show
		// "100元".
		holder.listReferenceprice.setText(bean.price.intValue() * bean.number.intValue() + "元");
		holder.freeTitle.setVisibility(View.GONE);
		// The badge shows only when type is 1; setting it in both branches clears it on recycled
		// rows.
		if(bean.type.intValue() == 1) {
			holder.freeTitle.setVisibility(View.VISIBLE);
		} else {
			holder.freeTitle.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView description, tvName;
		ImageView freeTitle;
		TextView listReferenceprice;
	}
}
