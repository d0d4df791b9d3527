/*
 * Binds membership plans to rows of a create-order screen, each showing the plan name, remaining
 * uses and a selection checkbox. Row 0 is always the selected plan and is drawn as a radio. It
 * also reveals an extra section whose checkbox writes the adapter-wide washInner flag. Other rows
 * use a check drawable and toggle their own bean.checked when tapped. Selection lives on the beans
 * in the caller's list rather than in the views, so rebinding a recycled row restores it from the
 * bean. Plans whose left_number is "0" are greyed out and cannot be toggled.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.VIPInfomationBean;
import com.quarefen.android.carwash.client.utils.DensityUtil;

import java.util.List;

/**
 * 会员中心适配器
 */
public class MemberCreateOrderAdapter extends
        BaseAdapter {
    // 创建布局填充器
    private LayoutInflater inflater;
    // 数据源
    private List<VIPInfomationBean.Information> members;
    private Context context;
    /**
     * Holds the last state reported by any row's rbCheck listener; it starts false and the adapter
     * never resets it.
     */
    public Boolean washInner = false;
    int dip18 = 0;
    int dip14 = 0;

    /**
     * 构造方法
     */
    public MemberCreateOrderAdapter(Context context, List<VIPInfomationBean.Information> members) {
        this.members = members;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Pixel sizes for the 18dp and 14dp checkbox are computed once here and reused on every
        // bind.
        dip18 = DensityUtil.dip2px(context, 18.0f);
        dip14 = DensityUtil.dip2px(context, 14.0f);
    }

    @Override
    public int getCount() {
        // Counts the caller's list directly, because the constructor keeps that reference rather
        // than a copy.
        return members.size();
    }

    @Override
    public VIPInfomationBean.Information getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final VIPInfomationBean.Information bean = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_member_create_order, null);
            holder = new ViewHolder();
            // 获取子view
            holder.tvName = (TextView) convertView.findViewById(R.id.member_list_name);
            holder.desc = (TextView) convertView.findViewById(R.id.member_list_des);
            holder.tvNum = (TextView) convertView.findViewById(R.id.member_list_num);
            holder.rbCheck = (CheckBox) convertView.findViewById(R.id.member_list_check);
            holder.checkBoxSeclected = (CheckBox) convertView.findViewById(R.id.member_order_create_selected);
            holder.llFirst = (LinearLayout) convertView.findViewById(R.id.first_root);
            holder.llRoot = (LinearLayout) convertView.findViewById(R.id.member_create_root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // bean.checked is forced to true for row 0 on every bind; other rows keep their own state
        // (a null from the parsed reply counts as false).
        if(position == 0) {
            bean.checked = true;
            holder.llFirst.setVisibility(View.VISIBLE);
            // Both branches set the drawable and size because row views are recycled; otherwise a
            // view last used for row 0 would keep the radio look and the 18dp size.
            holder.checkBoxSeclected.setBackgroundResource(R.drawable.selector_radio_black);
            holder.checkBoxSeclected.setChecked(true);
            holder.checkBoxSeclected.getLayoutParams().width = dip18;
            holder.checkBoxSeclected.getLayoutParams().height = dip18;
        } else {
            holder.llFirst.setVisibility(View.GONE);
            holder.checkBoxSeclected.setBackgroundResource(R.drawable.selector_check_black);
            holder.checkBoxSeclected.getLayoutParams().width = dip14;
            holder.checkBoxSeclected.getLayoutParams().height = dip14;
            bean.checked = Boolean.TRUE.equals(bean.checked);
            holder.checkBoxSeclected.setChecked(bean.checked);
        }

        // This listener is reinstalled on every bind and does not refer to its row, so any row's
        // rbCheck writes the same washInner.
        holder.rbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                washInner = b;
            }
        });

        final ViewHolder finalHolder = holder;
        // The handler is rebuilt on each bind so it captures the bean and holder this view now
        // shows. Row 0 ignores taps and stays checked, and rows with no uses left ignore them too.
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(position > 0) {
                    if(!bean.left_number.equals("0")) {
                        // Unboxing is safe here because the else branch above has already replaced
                        // a null checked with false.
                        bean.checked = !bean.checked;
                        finalHolder.checkBoxSeclected.setChecked(bean.checked);
                    }
                }

            }
        });

        holder.tvName.setText(bean.name);
        // A left_number of "-1" is shown as unlimited; any other value, including "0", is shown as
        // a remaining count, so "5" gives "剩余5次".
        if (bean.left_number.equals("-1")) {
            holder.tvNum.setText("不限次");
        } else {
            holder.tvNum.setText("剩余" + bean.left_number + "次");
        }

        // Only an exact "0" greys out the row and disables its checkbox; "-1" counts as available
        // and stays black.
        if (bean.left_number.equals("0")) {
            holder.tvNum.setTextColor(Color.GRAY);
            holder.tvName.setTextColor(Color.GRAY);
            holder.checkBoxSeclected.setEnabled(false);
        } else {
            holder.tvNum.setTextColor(Color.BLACK);
            holder.tvName.setTextColor(Color.BLACK);
            holder.checkBoxSeclected.setEnabled(true);
        }
        holder.desc.setText("需要清洗内饰(不洗内饰会更方便)");

        return convertView;
    }

    static class ViewHolder {
        TextView tvName, desc, tvNum;
        CheckBox rbCheck, checkBoxSeclected;
        LinearLayout llFirst, llRoot;
    }
}
