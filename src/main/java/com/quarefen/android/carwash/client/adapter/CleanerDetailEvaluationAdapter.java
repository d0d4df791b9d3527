/*
 * Feeds a list view with one row per EvaluationBean, showing its score as a star rating, its
 * creation time and its memo text. The list is held by reference: updateData swaps it and addData
 * appends to it in place, and each then calls notifyDataSetChanged so the view re-reads getCount
 * and getView.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.EvaluationBean;
import com.quarefen.android.carwash.client.utils.ViewHolder;

import java.util.List;

public class CleanerDetailEvaluationAdapter extends BaseAdapter {
	private List<EvaluationBean> list;
	private Context context;
	private LayoutInflater myInflater = null;

	public CleanerDetailEvaluationAdapter(Context context,
			List<EvaluationBean> list) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public EvaluationBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void updateData(List<EvaluationBean> list){
		if(list!=null){
			this.list = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends to the list object currently held, so the list given to the constructor or to
	 * updateData changes too and must accept addAll; a null on either side leaves everything as it
	 * is and sends no refresh.
	 */
	public void addData(List<EvaluationBean> list) {
		if (this.list != null && list != null) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = myInflater.inflate(
					R.layout.listitem_cleaner_detail_item, null);
		}
		EvaluationBean bean = list.get(position);
		RatingBar rt = (RatingBar) ViewHolder.get(convertView,
				R.id.evaluate_ratingbar);
		// A score that is not a number, such as "abc", logs the stack trace and shows zero stars
		// instead of failing the whole row.
		try {
			rt.setRating(Float.valueOf(bean.score));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			rt.setRating(0.0f);
		}
		TextView tvTime = (TextView) ViewHolder.get(convertView,
				R.id.evaluate_time);
		tvTime.setText(bean.create_time);
		TextView tvMyOrderContext = (TextView) ViewHolder.get(convertView,
				R.id.evaluation_list_content);
		// A null or empty memo gets a fixed placeholder text, so a recycled row never keeps the
		// memo of an earlier evaluation.
		if(TextUtils.isEmpty(bean.memo)){
			tvMyOrderContext.setText("无评价");
		}else{
			tvMyOrderContext.setText(bean.memo);
		}
		return convertView;
	}
}
