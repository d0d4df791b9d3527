/*
 * Shows a cleaner's customer evaluations as list rows; each EvaluationBean supplies a star score,
 * a creation time and a comment. Rows are recycled through a ViewHolder stored in the row tag.
 * updateData replaces the list and addData appends to it, and both call notifyDataSetChanged so
 * the list redraws.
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

import java.util.List;

public class CleanerDetailEvaluationAdapterV2 extends BaseAdapter {

    private Context context = null;
    private List<EvaluationBean> list = null;
    private LayoutInflater myInflater = null;

    public CleanerDetailEvaluationAdapterV2(Context context,
                                            List<EvaluationBean> list) {
        this.context = context;
        this.list = list;
        myInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return list.size();
    }

    public EvaluationBean getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * 更新列表数据
     *
     * @param newItems
     *            新数据
     */
    public void updateData(List<EvaluationBean> newItems) {
        // Null input is ignored, so the previous list stays in place and getCount keeps working.
        if (newItems != null) {
            list = newItems;
            notifyDataSetChanged();
        }
    }

    /**
     * 增加数据
     *
     * @param addItems
     *            新数据
     */
    public void addData(List<EvaluationBean> addItems) {
        if (list != null && addItems != null) {
            // Adds to the held list object itself, which is the same list the caller handed over.
            list.addAll(addItems);
            notifyDataSetChanged();
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = myInflater.inflate(R.layout.listitem_cleaner_evaluation_detail_item,
                    null);
            holder.star = (RatingBar) convertView
                    .findViewById(R.id.evaluate_ratingbar);
            holder.time = (TextView) convertView
                    .findViewById(R.id.evaluate_time);

            holder.memo = (TextView) convertView
                    .findViewById(R.id.evaluation_list_content);
            holder.services = (TextView) convertView
                    .findViewById(R.id.evaluation_list_services);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EvaluationBean bean = list.get(position);

        // score arrives as a string. A value that is not a number, such as "abc", falls back to
        // zero stars, so a recycled row does not keep the previous rating.
        try {
            holder.star.setRating(Float.valueOf(bean.score));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            holder.star.setRating(0f);
        }
        // create_time is shown exactly as received, with no date formatting.
        holder.time.setText(bean.create_time);
        // TextUtils.isEmpty covers both null and "", so either case shows the placeholder "无评价"
        // (no evaluation) instead of a blank line.
        if (TextUtils.isEmpty(bean.memo)) {
            holder.memo.setText("无评价");
        } else {
            holder.memo.setText(bean.memo);
        }

        return convertView;
    }

    static class ViewHolder {
        RatingBar star;
        TextView time;
        TextView memo;
        TextView services;
    }
}
