/*
 * Drives an expandable list of a car's VIP packages. Each group is a Vips entry showing its name,
 * validity range and an expired marker. Each child is one of that package's services, with its
 * remaining and total uses. Counts and items are read straight from the list and from each
 * package's services list, and ids are plain positions. updateData replaces the list reference and
 * addData appends to it, each followed by notifyDataSetChanged.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.VIPCarInfoBean;
import com.quarefen.android.carwash.client.utils.TimeUtils;

import java.util.Date;
import java.util.List;

public class VIPServicesAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<VIPCarInfoBean.Vips> list;

    private LayoutInflater myInflater = null;

    public VIPServicesAdapter(Context context, List<VIPCarInfoBean.Vips> list) {
        this.context = context;
        this.list = list;
        myInflater = LayoutInflater.from(context);
    }

    /**
     * 更新列表数据
     *
     * @param newItems
     */
    public void updateData(List<VIPCarInfoBean.Vips> newItems) {
        // Null input is ignored; otherwise the new list is kept by reference.
        if (newItems != null) {
            list = newItems;
            notifyDataSetChanged();
        }
    }

    /**
     * 添加列表数据
     *
     * @param newItems
     */
    public void addData(List<VIPCarInfoBean.Vips> newItems) {
        // Appends in place, so a caller that shares this list sees the added packages too.
        if (list != null && newItems != null) {
            list.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each package's services list must be non-null, since its size is read directly.
        return list.get(groupPosition).services.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return list.get(groupPosition).services.get(childPosition);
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
        // Ids are positions, which change when the data changes, hence not stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder = null;
        if (convertView == null) {
            holder = new ViewHolderGroup();
            convertView = myInflater.inflate(R.layout.expandable_coupon_list_group, null);
            holder.name = (TextView) convertView.findViewById(R.id.expandable_coupon_title);
            holder.image = (ImageView) convertView.findViewById(R.id.expandable_coupon_image);
            holder.llRoot = (LinearLayout) convertView.findViewById(R.id.root_ll);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }
        VIPCarInfoBean.Vips vips = (VIPCarInfoBean.Vips) getGroup(groupPosition);
        holder.name.setTextColor(ContextCompat.getColor(context, R.color.common_style_black));
        // The validity range keeps only the text before the first space, which is the date part of
        // a yyyy-MM-dd HH:mm:ss value.
        String couponName = vips.name + "\r\n有效期：" + vips.start_date.substring(0, vips.start_date.indexOf(" "))
                + "至" + vips.expiration_date.substring(0, vips.start_date.indexOf(" "));
        holder.name.setText(couponName);

        // expiration_date is parsed with the yyyy-MM-dd HH:mm:ss pattern through
        // TimeUtils.strToDate and then compared with the current time.
        Date tempDate = TimeUtils.strToDate(vips.expiration_date, "yyyy-MM-dd HH:mm:ss");
        String tempStr = vips.name + "\r\n有效期：" + vips.start_date.substring(0, vips.start_date.indexOf(" "))
                + "至" + vips.expiration_date.substring(0, vips.start_date.indexOf(" "));

        // A package whose expiry is strictly before now gets the expired marker appended after its
        // date range.
        if (tempDate.before(new Date())) {
            //已过期
            tempStr += "(已过期)";
        }
        holder.name.setText(tempStr);

        // The collapsed look (right arrow, black text set above) is applied on every bind before
        // the expanded check, so a recycled view never keeps the down arrow and gray text of an
        // expanded group.
        holder.image.setBackgroundResource(R.drawable.narrow_right);
        if (isExpanded) {
            holder.image.setBackgroundResource(R.drawable.narrow_bottom);
            holder.name.setTextColor(ContextCompat.getColor(context, R.color.common_style_dark_gray));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        VIPCarInfoBean.Vips.Service bean = (VIPCarInfoBean.Vips.Service) getChild(groupPosition, childPosition);
        ViewHolderChild holder = null;
        if (convertView == null) {
            holder = new ViewHolderChild();
            convertView = myInflater.inflate(R.layout.listitem_car_vip_order, null);
            holder.name = (TextView) convertView.findViewById(R.id.vip_list_name);
            holder.left = (TextView) convertView.findViewById(R.id.vip_list_left);
            holder.all = (TextView) convertView.findViewById(R.id.vip_list_all);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolderChild) convertView.getTag();
        }
        // The name is followed by the approximate duration in minutes, so spend_time "30" appends
        // (约30分钟).
        holder.name.setText(bean.name + "(约" + bean.spend_time + "分钟)");
        // A left_number of "-1" marks unlimited use: the remaining count is blanked and the total
        // reads as unlimited. Otherwise left_number "3" and number "10" show as 3 and /10.
        if (bean.left_number.equals("-1")) {
            holder.left.setText("");
            holder.all.setText("不限次");
        } else {
            holder.left.setText(bean.left_number);
            holder.all.setText("/" + bean.number);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the list's child click listeners receive taps.
        return true;
    }


    /**
     * Caches a child row's text views on its tag for reuse by recycled rows.
     */
    static class ViewHolderChild {
        TextView name;
        TextView left;
        TextView all;
    }

    static class ViewHolderGroup {
        TextView name;

        ImageView image;

        LinearLayout llRoot;
    }

}
