/*
 * Shows the service catalogue without selection: it passes null as the parent adapter's second
 * argument and only changes how children are drawn, hiding the check mark and leaving clicks to
 * the list.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.ServiceBean;
import com.quarefen.android.carwash.client.bean.ServiceParentBean;

import java.util.List;

/**
 * Read-only service catalogue grouped by ServiceParentBean. Rows have no check mark and no click
 * handling of their own: the host fragment handles child clicks.
 */
public class ServiceOnlyShowExpandableListAdapter extends ServiceExpandableListAdapter {

	public ServiceOnlyShowExpandableListAdapter(Context mContext, List<ServiceParentBean> list) {
		super(mContext, null, list);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// A new row is inflated for every child and convertView is never reused, so nothing from
		// an earlier row carries over.
		LinearLayout clayout = (LinearLayout) inflater.inflate(R.layout.listitem_service_choose_v3, null);
		TextView title = (TextView) clayout.findViewById(R.id.list_title);
		TextView price = (TextView) clayout.findViewById(R.id.list_price);
		TextView description = (TextView) clayout.findViewById(R.id.list_description);
		clayout.findViewById(R.id.service_check_flag).setVisibility(View.GONE);
		// Clicks go to the list's child-click listener.
		clayout.findViewById(R.id.list_root).setClickable(false);
		description.setClickable(false);

		ServiceBean bean = getChild(groupPosition, childPosition);
		if ("-1".equals(bean.id)) {
			// A sub-heading entry of ServiceParentBean.getChildren().
			title.setText("" + bean.parent_name);
			price.setText("");
			description.setVisibility(View.GONE);
			// Returns early, so a heading gets no price or description.
			return clayout;
		}
		title.setText(bean.name);
		// The price appears as stored after the yuan sign; a price of 30 shows as ￥30.
		price.setText("￥" + bean.price);
		// A null or empty description shows a placeholder text instead.
		if (TextUtils.isEmpty(bean.description)) {
			description.setText("暂无描述");
		} else {
			description.setText(bean.description);
		}
		return clayout;
	}
}
