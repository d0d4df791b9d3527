/*
 * Shows services as an expandable list: each ServiceParentBean is a group header, and its children
 * are ServiceBean rows with name, car-type note, price, description and a check mark. Tapping a
 * child row goes through modifyListStatus, which flips the bean's isChecked flag unless the
 * service is mandatory and then hands the fragment the full list of checked services through
 * callbackModifyPrice. Check state lives in the beans themselves, so getChildView redraws it from
 * them on every refresh.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.ServiceBean;
import com.quarefen.android.carwash.client.bean.ServiceParentBean;
import com.quarefen.android.carwash.client.fragment.ServiceChooseByCarTypeFragment;

import java.util.ArrayList;
import java.util.List;

public class ServiceExpandableListAdapter extends BaseExpandableListAdapter {
	Context mContext;
	ServiceChooseByCarTypeFragment fragment;
	List<ServiceParentBean> list;
	LayoutInflater inflater;

	public ServiceExpandableListAdapter(Context mContext,
			ServiceChooseByCarTypeFragment fragment,
			List<ServiceParentBean> list) {

		this.mContext = mContext;
		this.fragment = fragment;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getGroupCount() {
		// A null list counts as zero groups, but the other methods index into the list directly
		// and assume it is set.
		return (list == null) ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getChildren().size();
	}

	@Override
	public ServiceParentBean getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public ServiceBean getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getChildren()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LinearLayout glayout = 
				   (LinearLayout) inflater.inflate(R.layout.listitem_group_service, null);
		TextView pName = (TextView) glayout.findViewById(R.id.parent_name);
		pName.setText(""+getGroup(groupPosition).name);

		return glayout;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout clayout =(LinearLayout) inflater.inflate(R.layout.listitem_service_choose_v3, null);
		LinearLayout root = (LinearLayout)clayout.findViewById(R.id.list_root);
		TextView title = (TextView)clayout.findViewById(R.id.list_title);
		TextView price = (TextView)clayout.findViewById(R.id.list_price);
		TextView description = (TextView)clayout.findViewById(R.id.list_description);
		ImageView imageCheckFlag =
				(ImageView)clayout.findViewById(R.id.service_check_flag);
		ServiceBean bean = list.get(groupPosition).getChildren()
				.get(childPosition);
		String type = bean.car_type;
		String name = bean.name;
		// Only car_type "1" gets the first suffix; any other value, null included, gets the
		// second.
		if("1".equals(type)) {
			name += "(5座及以下轿车)";
		} else {
			name += "(越野车、7座商务车)";
		}
		title.setText(name);
		price.setText("￥"+bean.price);
		String descriptionStr =  bean.description;
		if(TextUtils.isEmpty(descriptionStr)){
			description.setText("暂无描述");
		}else{
			description.setText(bean.description);
		}
		// The listener captures this row's group and child positions, so a tap acts on the bean
		// that was bound to this view.
		root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modifyListStatus(groupPosition,childPosition);
			}
		});

		// Checked rows get the orange mark and the theme yellow text; unchecked rows get the gray
		// mark and #969696 text.
		if(bean.isChecked()){
			imageCheckFlag.setImageResource(R.drawable.select_orange);
			title.setTextColor(mContext.getResources().getColor(R.color.common_yellow_normal));
			price.setTextColor(mContext.getResources().getColor(R.color.common_yellow_normal));
		}else{
			imageCheckFlag.setImageResource(R.drawable.select_gray);
			title.setTextColor(Color.parseColor("#969696"));
			price.setTextColor(Color.parseColor("#969696"));
		}
		
		return clayout;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * A service whose is_must is "1" never changes state, but the fragment is still sent the
	 * current checked list. Otherwise the flag is flipped first, so the list sent to the fragment
	 * already includes the change, and notifyDataSetChanged then redraws the check marks.
	 */
	public void modifyListStatus(int grouppos, int childpos) {
		ServiceBean bean = list.get(grouppos).getChildren()
				.get(childpos);
		if("1".equals(bean.is_must)){
			fragment.callbackModifyPrice(getCheckedServices());
		}else{
			bean.isChecked = !bean.isChecked;
			fragment.callbackModifyPrice(getCheckedServices());
			notifyDataSetChanged();
		}
	}

	/**
	 * Walks the groups in order and each group through its own size() and get(j), collecting
	 * checked beans into a new list ordered by group, then by position within the group.
	 */
	public ArrayList<ServiceBean> getCheckedServices() {
		ArrayList<ServiceBean> temp = new ArrayList<ServiceBean>();
		
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).size(); j++) {
				if (list.get(i).get(j).isChecked()) {
					temp.add(list.get(i).get(j));
				}
			}
		}
		return temp;
	}
}
