/*
 * Shows services grouped under parent beans in an expandable list, using each ServiceBean's
 * isChecked flag as the selection state. Tapping a child's check icon calls modifyListStatus,
 * which applies a rule keyed by the group's id: groups "1" and "2" allow at most one checked
 * child, group "3" toggles freely, and other ids change nothing. After each tap the checked
 * children are collected and passed to the owning fragment's callbackModifyPrice, then the list
 * redraws from the updated flags. The two reverseType1ItemSelectedStatus overloads let outside
 * code force the single choice in group "1".
 */
package com.quarefen.android.carwash.client.adapter.deprecated;

import android.content.Context;
import android.content.Intent;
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
import com.quarefen.android.carwash.client.activity.CommonWebviewActivity;
import com.quarefen.android.carwash.client.bean.ServiceBean;
import com.quarefen.android.carwash.client.bean.ServiceParentBean;
import com.quarefen.android.carwash.client.fragment.ServiceChooseByCarTypeFragment;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按服务项目类型分组的服务选择列表适配器.
 */
public class ServiceExpandableListAdapter_ChooseLogic extends BaseExpandableListAdapter {

    Context mContext;
    List<ServiceParentBean> list;
    ServiceChooseByCarTypeFragment fragment;
    LayoutInflater inflater;

    /**
     * Leaves context, fragment, list and inflater null. getGroupCount then returns 0, while any
     * other member that reads these fields throws.
     */
    public ServiceExpandableListAdapter_ChooseLogic() {
    }

    public ServiceExpandableListAdapter_ChooseLogic(Context mContext,ServiceChooseByCarTypeFragment fragment, List<ServiceParentBean> list) {
        this.mContext = mContext;
        this.fragment = fragment;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 外部操作--->服务项目类型1：选中指定位置的一项
     */
    public void reverseType1ItemSelectedStatus(int pos){
        LogUtils.i("反转--->"+pos);
        // Every group with id "1" is processed. pos indexes that group's children, so an
        // out-of-range pos throws after the flags have already been cleared.
        for(int i=0;i<list.size();i++){
            if("1".equals(list.get(i).id)){
                for(int j=0;j<list.get(i).getChildren().size();j++){
                    list.get(i).getChildren().get(j).isChecked = false;
                }
                list.get(i).getChildren().get(pos).isChecked = true;
            }
        }
        notifyDataSetChanged();
    }


    /**
     * 外部操作--->服务项目类型1：选中指定的一项
     */
    public void reverseType1ItemSelectedStatus(ServiceBean bean){
        for(int i=0;i<list.size();i++){
            if("1".equals(list.get(i).id)){
                for(int j=0;j<list.get(i).getChildren().size();j++){
                    list.get(i).getChildren().get(j).isChecked = false;
                }
                // The given bean is marked even if it is not a child of that group, but only when
                // some group has id "1".
                bean.isChecked = true;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 确保-->服务项目类型1：只能选中一个
     */
    public void ensureType1OnlyChooseOne(int childpos,ServiceBean bean) {
        for (int i = 0; i < list.size(); i++) {
            if ("1".equals(list.get(i).id)) {
                // Tapping the child that is already checked unchecks it and stops, leaving the
                // group with nothing checked. Otherwise all children are cleared and the bean is
                // toggled from false to true. Example: with A checked, tapping B clears A and B,
                // then checks B; tapping B again unchecks it.
                if(list.get(i).getChildren().get(childpos).isChecked){
                    list.get(i).getChildren().get(childpos).isChecked = false;
                    break;
                }
                for (int j = 0; j < list.get(i).getChildren().size(); j++) {
                    list.get(i).getChildren().get(j).isChecked = false;
                }
                bean.isChecked = !bean.isChecked;
            }
        }
        notifyDataSetChanged();
    }


    /**
     * 确保-->服务项目类型2：只能选中一个
     */
    public void ensureType2OnlyChooseOne( int childpos,ServiceBean bean) {
        for (int i = 0; i < list.size(); i++) {
            if ("2".equals(list.get(i).id)) {
                // Follows the same tap rule as group "1": tapping the checked child unchecks it,
                // and tapping any other child makes it the only one checked.
                if(list.get(i).getChildren().get(childpos).isChecked){
                    list.get(i).getChildren().get(childpos).isChecked = false;
                    break;
                }
                for (int j = 0; j < list.get(i).getChildren().size(); j++) {
                    list.get(i).getChildren().get(j).isChecked = false;
                }
                bean.isChecked = !bean.isChecked;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 确保-->服务项目类型3：可选可不选
     */
    public void ensureType3MultipleChoose(ServiceBean bean) {
        // Group "3" has no exclusivity, so only the tapped bean's flag flips.
        bean.isChecked = !bean.isChecked;
        notifyDataSetChanged();
    }


    public int getGroupCount() {
        // A null list reports zero groups; the other accessors read the list without a null check.
        return list == null ? 0 : list.size();
    }

    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getChildren().size();
    }

    public ServiceParentBean getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    public ServiceBean getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getChildren().get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh layout is inflated on every call and convertView is not reused.
        LinearLayout glayout = (LinearLayout) inflater.inflate(R.layout.listitem_group_service,null);
        TextView pName = (TextView) glayout.findViewById(R.id.parent_name);
        pName.setText("" + getGroup(groupPosition).name);
        return glayout;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LinearLayout clayout = (LinearLayout) inflater.inflate(R.layout.listitem_service_choose_v3,null);
        LinearLayout layout = (LinearLayout) clayout.findViewById(R.id.list_root);
        TextView title = (TextView) clayout.findViewById(R.id.list_title);
        TextView price = (TextView) clayout.findViewById(R.id.list_price);
        TextView description = (TextView) clayout.findViewById(R.id.list_description);
        final ImageView imageCheckFlag = (ImageView)clayout.findViewById(R.id.service_check_flag);
        final ServiceBean bean = list.get(groupPosition).getChildren().get(childPosition);
        String car_type = bean.car_type;
        final String name = bean.name;
        title.setText(name);
        price.setText("￥"+bean.price);
        String descriptionStr = bean.description;
        if(TextUtils.isEmpty(descriptionStr)){
            description.setText("暂无描述");
        }else{
            description.setText(bean.description);
        }

        // The listener captures the positions at bind time. modifyListStatus redraws the list, so
        // rows are rebound with current flags.
        imageCheckFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyListStatus(groupPosition,childPosition);
            }
        });
        // Checked children get the orange icon and highlight colour; unchecked ones get the grey
        // icon and grey text.
        if(bean.isChecked){
            imageCheckFlag.setImageResource(R.drawable.select_orange);
            title.setTextColor(mContext.getResources().getColor(R.color.common_yellow_normal));
            price.setTextColor(mContext.getResources().getColor(R.color.common_yellow_normal));
        }else{
            imageCheckFlag.setImageResource(R.drawable.select_gray);
            title.setTextColor(Color.parseColor("#969696"));
            price.setTextColor(Color.parseColor("#969696"));
        }
        //添加点击介绍图事件
        description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看服务项目介绍图
                ServiceBean bean = getChild(groupPosition, childPosition);
                if(!TextUtils.isEmpty(bean.process_image)){
                    Intent mIntent = new Intent(mContext, CommonWebviewActivity.class);
                    mIntent.putExtra("title",bean.name);
                    mIntent.putExtra("url",bean.process_image);
                    mContext.startActivity(mIntent);
                }
            }
        });
        return clayout;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /** 修改ui对应的model的数据结构，达到修改ui状态的效果.
     */
    public void modifyListStatus(int grouppos,int childpos){
        ServiceParentBean pBean = list.get(grouppos);
        ServiceBean bean = list.get(grouppos).getChildren().get(childpos);
        // For any other group id no flag changes, but the price callback and redraw still run.
        if("1".equals(pBean.id)){
            ensureType1OnlyChooseOne(childpos,bean);
        }else if("2".equals(pBean.id)){
            ensureType2OnlyChooseOne(childpos,bean);
        }else if("3".equals(pBean.id)){
            ensureType3MultipleChoose(bean);
        }
        //回调fragment的方法修改总价格
        fragment.callbackModifyPrice(getCheckedServices());
        notifyDataSetChanged();
    }

    /**
     * 获取选中的childItem节点.
     */
    public ArrayList<ServiceBean> getCheckedServices(){
        ArrayList<ServiceBean> temp = new ArrayList<ServiceBean>();
        // Scans all groups in order, whatever their id, reading children through the group's own
        // size and get methods.
        for(int i=0;i<list.size();i++){
            for(int j=0;j<list.get(i).size();j++){
                if(list.get(i).get(j).isChecked){
                    temp.add(list.get(i).get(j));
                }
            }
        }
        return temp;
    }
}
