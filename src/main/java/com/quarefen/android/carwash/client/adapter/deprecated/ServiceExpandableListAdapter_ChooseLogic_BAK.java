/*
 * Backs an expandable service-choice list in which each ServiceParentBean is a group header and
 * its ServiceBean children are rows with a check icon, price and description. Selection lives in
 * each child's isChecked flag inside the list handed to the constructor, so the adapter changes
 * the caller's beans directly. Tapping a check icon runs modifyListStatus, which applies the rule
 * picked by the group's id ("1" exactly one, "2" one or none, "3" free toggle), passes every
 * checked service to the fragment's callbackModifyPrice and redraws.
 * initType1ChooseLowestPriceService can be called after construction to preselect the cheapest
 * child of group "1".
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
 * 类型：可扩展列表的adapter
 * <p/>
 * 用于服务选择页面
 */
public class ServiceExpandableListAdapter_ChooseLogic_BAK extends BaseExpandableListAdapter {

    LayoutInflater inflater;
    Context mContext;
    /**
     * Receives the full list of checked services after every selection change made through
     * modifyListStatus.
     */
    ServiceChooseByCarTypeFragment fragment;

    //父类元素列表
    List<ServiceParentBean> list;

    /**
     * Leaves every field null; of the overrides only getGroupCount tolerates a null list.
     */
    public ServiceExpandableListAdapter_ChooseLogic_BAK() {
        super();
    }

    /**
     * 类型：parent的list的parent的list的child的list是java bean; type为1:只能选其一并且默认选中一个，为2：只能选一个也可以都不选
     *
     * @param context
     * @param list
     */
    public ServiceExpandableListAdapter_ChooseLogic_BAK(Context context, ServiceChooseByCarTypeFragment fragment, List<ServiceParentBean> list) {
        this.mContext = context;
        this.fragment = fragment;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 初始化时，默认选中第1类中价格最低的服务
     */
    public void initType1ChooseLowestPriceService() {
        for (int i = 0; i < list.size(); i++) {
            if ("1".equals(list.get(i).id)) {
                List<ServiceBean> temp = list.get(i).getChildren();
                int initPrice = 0;

                // The first child is checked as the starting candidate and its price becomes the
                // running minimum; a price that fails to parse leaves the minimum at 0.
                if (temp.size() > 0) {
                    reverseType1ItemSelectedStatus(0);
                    try {
                        initPrice = Integer.valueOf(temp.get(0).price);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                for (int j = 0; j < temp.size(); j++) {
                    int curPrice = 0;
                    try {
                        // A price that cannot be parsed counts as 0 here, so it beats any positive
                        // price.
                        curPrice = Integer.valueOf(temp.get(j).price);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Strict comparison keeps the earlier child on ties. Example with prices "40",
                    // "15", "15": the minimum starts at 40; at j=1, 40 > 15 checks child 1; at
                    // j=2, 15 > 15 is false, so child 1 stays checked.
                    if (initPrice > curPrice) {
                        initPrice = curPrice;
                        reverseType1ItemSelectedStatus(j);
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 类型_1：默认选中1项，且只能选一项
     *
     * @param pos
     */
    public void reverseType1ItemSelectedStatus(int pos) {
        LogUtils.i("反转--->" + pos);
        // Clears every child of each group whose id is "1", then checks the child at pos, so pos
        // must be within that group's children or get throws.
        for (int i = 0; i < list.size(); i++) {
            if ("1".equals(list.get(i).id)) {
                for (int j = 0; j < list.get(i).getChildren().size(); j++) {
                    list.get(i).getChildren().get(j).isChecked = false;
                }

                list.get(i).getChildren().get(pos).isChecked = true;
            }
        }
        notifyDataSetChanged();
    }

    public void reverseType1ItemSelectedStatus(ServiceBean bean) {
        // Does nothing when the bean is already checked, so tapping the selected row keeps it
        // selected; the bean is checked only if some group has id "1".
        if (!bean.isChecked) {
            for (int i = 0; i < list.size(); i++) {
                if ("1".equals(list.get(i).id)) {
                    for (int j = 0; j < list.get(i).getChildren().size(); j++) {
                        list.get(i).getChildren().get(j).isChecked = false;
                    }
                    bean.isChecked = true;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 类型_1：总是有不多不少的一个被选中
     *
     * @param grouppos
     * @param childpos
     */
    public void ensureType1OnlyChooseOne(int grouppos, int childpos) {
        // Routing through the bean variant means a tap either moves the selection or leaves it
        // unchanged, so group "1" keeps exactly one checked row once one is set.
        ServiceBean bean = list.get(grouppos).getChildren().get(childpos);
        reverseType1ItemSelectedStatus(bean);
        notifyDataSetChanged();
    }

    /**
     * 类型_2：可以都不选
     *
     * @param childpos
     * @param bean
     */
    public void ensureType2OnlyChooseOne(int childpos, ServiceBean bean) {
        for (int i = 0; i < list.size(); i++) {
            if ("2".equals(list.get(i).id)) {
                // A tap on the checked row clears it, leaving group "2" empty; a tap on another
                // row clears all siblings first, then the toggle checks it.
                if (list.get(i).getChildren().get(childpos).isChecked) {
                    list.get(i).getChildren().get(childpos).isChecked = false;
                    break;
                } else {
                    for (int j = 0; j < list.get(i).getChildren().size(); j++) {
                        list.get(i).getChildren().get(j).isChecked = false;
                    }
                    bean.isChecked = !bean.isChecked;
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 类型_3：可以全都选
     *
     * @param bean
     */
    public void ensureType3MultipleChoose(ServiceBean bean) {
        // Group "3" rows toggle independently, so any number may be checked.
        bean.isChecked = !bean.isChecked;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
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
        return list.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not used; the "" concatenation
        // shows a null name as "null".
        LinearLayout glayout = (LinearLayout) inflater.inflate(R.layout.listitem_group_service, null);
        TextView pName = (TextView) glayout.findViewById(R.id.parent_name);
        pName.setText("" + getGroup(groupPosition).name);
        return glayout;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LinearLayout clayout = (LinearLayout) inflater.inflate(R.layout.listitem_service_choose_v3, null);
        LinearLayout layout = (LinearLayout) clayout.findViewById(R.id.list_root);
        TextView title = (TextView) clayout.findViewById(R.id.list_title);
        TextView price = (TextView) clayout.findViewById(R.id.list_price);
        TextView description = (TextView) clayout.findViewById(R.id.list_description);
        final ImageView imageCheckFlag = (ImageView) clayout.findViewById(R.id.service_check_flag);

        ServiceBean bean = list.get(groupPosition).getChildren().get(childPosition);
        String car_type = bean.car_type;
        String name = bean.name;
        title.setText(name);
        // The price string is shown as stored, after a yuan sign.
        price.setText("￥" + bean.price);

        String descriptionStr = bean.description;
        // A null or empty description shows a placeholder text meaning no description yet.
        if (TextUtils.isEmpty(descriptionStr)) {
            description.setText("暂无描述");
        } else {
            description.setText(bean.description);
        }

        // Only the check icon changes selection; the listener captures this row's positions.
        imageCheckFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyListStatus(groupPosition, childPosition);
            }
        });

        // Checked rows use the orange icon and the common yellow color; unchecked rows use the
        // gray icon and gray text.
        if (bean.isChecked) {
            imageCheckFlag.setImageResource(R.drawable.select_orange);
            title.setTextColor(mContext.getResources().getColor(R.color.common_yellow_normal));
            price.setTextColor(mContext.getResources().getColor(R.color.common_yellow_normal));
        } else {
            imageCheckFlag.setImageResource(R.drawable.select_gray);
            title.setTextColor(Color.parseColor("#969696"));
            price.setTextColor(Color.parseColor("#969696"));
        }

        description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read again at click time; a web page opens only when process_image
                // is non-empty, with the service name as "title" and process_image as "url".
                ServiceBean bean = getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(bean.process_image)) {
                    Intent mIntent = new Intent(mContext, CommonWebviewActivity.class);
                    mIntent.putExtra("title", bean.name);
                    mIntent.putExtra("url", bean.process_image);
                    mContext.startActivity(mIntent);
                }
            }
        });

        return clayout;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Entry point for check-icon taps: applies the rule of the tapped row's group, reports the
     * checked services to the fragment, then redraws.
     */
    public void modifyListStatus(int grouppos, int childpos) {
        ServiceParentBean pBean = list.get(grouppos);
        ServiceBean bean = list.get(grouppos).getChildren().get(childpos);
        // A group id other than "1", "2" or "3" changes nothing, but the fragment is still called
        // with the current selection.
        if ("1".equals(pBean.id)) {
            ensureType1OnlyChooseOne(grouppos, childpos);
        } else if ("2".equals(pBean.id)) {
            ensureType2OnlyChooseOne(childpos, bean);
        } else if ("3".equals(pBean.id)) {
            ensureType3MultipleChoose(bean);
        }
        fragment.callbackModifyPrice(getCheckedServices());
        notifyDataSetChanged();
    }

    /**
     * Collects checked services group by group in list order, reading each group through its own
     * size() and get(j).
     */
    public ArrayList<ServiceBean> getCheckedServices() {
        ArrayList<ServiceBean> temp = new ArrayList<ServiceBean>();

        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).size(); j++) {
                if (list.get(i).get(j).isChecked) {
                    temp.add(list.get(i).get(j));
                }
            }
        }
        return temp;
    }
}
