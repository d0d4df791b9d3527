/*
 * Backs a service-selection list in which rows whose id is "-1" are group headers showing
 * parent_name, and every other row is a selectable service with icon, price, optional
 * struck-through reference price and description. Tapping a row's check area goes through
 * modifyListStatus. That method toggles the bean's isChecked by its parent_id rule: parents 1 and
 * 2 share one single-choice group, while parent 3 allows many. It then hands a fresh list of
 * checked beans to whichever fragment the adapter was built with. Selection is stored in the beans
 * of the caller's list itself, and the right-hand area of a row opens the service's process page
 * in a web view.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.CommonWebviewActivity;
import com.quarefen.android.carwash.client.bean.ServiceBean;
import com.quarefen.android.carwash.client.fragment.BaseServiceFragment;
import com.quarefen.android.carwash.client.fragment.ExtremeServiceFragment;
import com.quarefen.android.carwash.client.utils.DisplayOptions;
import com.quarefen.android.common.widget.ScrollForeverTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceListNewAdapter extends BaseAdapter {


    Context mContext;
    List<ServiceBean> list;
    /**
     * Each two-argument constructor sets exactly one of exfragment and baseFragment;
     * modifyListStatus reports to exfragment when it is set, otherwise to baseFragment.
     */
    ExtremeServiceFragment exfragment;
    BaseServiceFragment baseFragment; //普通服务项
    LayoutInflater inflater;
    /**
     * Image display options for the icons, built by DisplayOptions.getListOptions from the loading
     * and failure drawables passed in the constructors.
     */
    DisplayImageOptions bio;

    HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    /**
     * Caches a row's child views on the inflated view's tag so recycled rows skip the lookups;
     * ivIcon is reassigned on every bind rather than only when the row is inflated.
     */
    static class ViewHolder {


        CheckBox imageRadioFlag;
        ScrollForeverTextView title;
        TextView tvParentName;
        TextView price;
        TextView description;
        TextView referencePrice;
        LinearLayout checkLayout;
        RelativeLayout rightRootLayout;
        RelativeLayout rootRootLayout;


        ImageView ivIcon;

    }

    public ServiceListNewAdapter() {

    }

    /**
     * Constructor for the extreme-service screen; baseFragment stays null.
     */
    public ServiceListNewAdapter(Context mContext, ExtremeServiceFragment exfragment, List<ServiceBean> list) {
        this.mContext = mContext;
        this.exfragment = exfragment;
        this.list = list;
        bio = DisplayOptions.getListOptions(R.drawable.img_loading_for_viewpager_s, R.drawable.unable_show_img_for_viewpager_s);
        inflater = LayoutInflater.from(mContext);

    }

    /**
     * Constructor for the ordinary service screen; exfragment stays null.
     */
    public ServiceListNewAdapter(Context mContext, BaseServiceFragment baseFragment, List<ServiceBean> list) {
        this.mContext = mContext;
        this.baseFragment = baseFragment;
        this.list = list;
        bio = DisplayOptions.getListOptions(R.drawable.img_loading_for_viewpager_s, R.drawable.unable_show_img_for_viewpager_s);
        inflater = LayoutInflater.from(mContext);

    }

    /**
     * 确保类型1、2  只能选择一种
     *
     * @param childpos
     * @param tempBean
     */
    public void ensureType1OnlyChooseOne(final int childpos, ServiceBean tempBean) {

        // Clears only the first checked row of parent 1 or 2 and then stops, so the single-choice
        // rule relies on at most one such row being checked before the call.
        for (int i = 0; i < list.size(); i++) {
            if (("1".equals(list.get(i).parent_id) || "2".equals(list.get(i).parent_id)) && list.get(i).isChecked) {
                list.get(i).isChecked = false;
                break;
            }
        }
        // The toggle runs after the clearing pass, so with row A checked, tapping row B first
        // clears A and then checks B, leaving B as the group's only checked row.
        tempBean.isChecked = !tempBean.isChecked;
        notifyDataSetChanged();
    }


    /**
     * 确保类型3 可以选择多个
     */
    public void ensureType3MultipleChoose(ServiceBean tempBean) {
        // A plain toggle that leaves other rows alone, so any number of parent 3 rows can be
        // checked together.
        tempBean.isChecked = !tempBean.isChecked;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ServiceBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();

            RelativeLayout listItemHeadRelativeLayout = (RelativeLayout) inflater.inflate(
                    R.layout.listitem_service_choose_v4, null);

            holder.rightRootLayout = (RelativeLayout) listItemHeadRelativeLayout
                    .findViewById(R.id.right_root);
            holder.rootRootLayout = (RelativeLayout) listItemHeadRelativeLayout.findViewById(R.id.list_content);
            holder.title = (ScrollForeverTextView) listItemHeadRelativeLayout
                    .findViewById(R.id.list_title);
            holder.price = (TextView) listItemHeadRelativeLayout.findViewById(R.id.list_price);
            holder.description = (TextView) listItemHeadRelativeLayout
                    .findViewById(R.id.list_description);
            holder.referencePrice = (TextView) listItemHeadRelativeLayout
                    .findViewById(R.id.list_reference_price);

            holder.tvParentName = (TextView) listItemHeadRelativeLayout.findViewById(R.id.list_parent_name);
            holder.imageRadioFlag = (CheckBox) listItemHeadRelativeLayout.findViewById(R.id.service_check_flag_radio);
            holder.checkLayout = (LinearLayout) listItemHeadRelativeLayout.findViewById(R.id.list_check_root);

            convertView = listItemHeadRelativeLayout;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Looked up on every bind, so the holder's ivIcon always refers to this row's view whether
        // the row was just inflated or recycled.
        final ImageView ivIcon = (ImageView) convertView
                .findViewById(R.id.service_image);
        holder.ivIcon = ivIcon;

        final ServiceBean bean = list.get(position);
        // bean.id must be non-null here. A header row hides the whole content block and shows only
        // parent_name.
        if (bean.id.equals("-1")) {
            //分组标题行
            holder.rootRootLayout.setVisibility(View.GONE);
            holder.tvParentName.setVisibility(View.VISIBLE);
            holder.tvParentName.setText(bean.parent_name);
        } else {
            holder.rootRootLayout.setVisibility(View.VISIBLE);
            holder.tvParentName.setVisibility(View.GONE);
            // Rows of parent 1 get the radio-style background; every other parent_id gets the
            // check-style one. parent_id must be non-null here.
            if (bean.parent_id.equals("1")) {
                holder.imageRadioFlag.setBackgroundResource(R.drawable.selector_radio_blue);
            } else {
                holder.imageRadioFlag.setBackgroundResource(R.drawable.selector_check_black);
            }
            if (bean.icon != null && bean.icon.length() > 0) {
                // Loaded asynchronously at 130x100. The icon view is cleared and tagged with the
                // uri for this bind; the callback sets the bitmap only if the tag still matches.
                // When icon is empty, the view is cleared.
                ivIcon.setImageDrawable(null);
                ivIcon.setTag(bean.icon);
                ImageLoader.getInstance().loadImage(bean.icon, new ImageSize(130, 100), bio, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        if (imageUri != null && imageUri.equals(ivIcon.getTag())) {
                            ivIcon.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                ivIcon.setTag(null);
                ivIcon.setImageDrawable(null);
            }

            // The check state and title color are set on every bind because a recycled row may
            // still show another bean's state.
            holder.imageRadioFlag.setChecked(bean.isChecked);
            String name = bean.name;
            holder.title.setText(name);
            // The price is the yuan sign followed by the raw price string, so a price of "25"
            // shows as ￥25.
            holder.price.setText("￥" + bean.price);
            String descriptionStr = bean.description;
            // A null or empty description falls back to a fixed placeholder text.
            if (TextUtils.isEmpty(descriptionStr)) {
                holder.description.setText("暂无描述");
            } else {
                holder.description.setText(bean.description);
            }

            if (bean.isChecked) {
                holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.orange_color));
            } else {
                holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.common_style_black));
            }

            if (TextUtils.isEmpty(bean.reference_price)) {
                holder.referencePrice.setVisibility(View.GONE);
            } else {
                holder.referencePrice.setVisibility(View.VISIBLE);
                holder.referencePrice.setText("￥" + bean.reference_price);
                // setFlags replaces all of the paint's flags, leaving only strike-through and
                // anti-aliasing, so the reference price is drawn crossed out.
                holder.referencePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }


            // A new listener is attached on each bind so the captured position matches the row now
            // shown; the null check allows a layout without the check area.
            if (holder.checkLayout != null) {
                holder.checkLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        modifyListStatus(position);

                    }
                });
            }
            //点击想看服务流程
            holder.rightRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The bean is read again at click time. Nothing opens when process_image is
                    // empty; otherwise the web view gets the service name as its title and
                    // process_image as its url.
                    ServiceBean bean = getItem(position);
                    if (!TextUtils.isEmpty(bean.process_image)) {
                        Intent mIntent = new Intent(mContext, CommonWebviewActivity.class);
                        mIntent.putExtra("title", bean.name);
                        mIntent.putExtra("url", bean.process_image);
                        mContext.startActivity(mIntent);
                    }
                }
            });
        }
        return convertView;
    }


    /**
     * 修改选中状态
     */

    public void modifyListStatus(int childpos) {

        final ServiceBean tempBean = list.get(childpos);


        if ("1".equals(tempBean.parent_id) || "2".equals(tempBean.parent_id)) {
            ensureType1OnlyChooseOne(childpos, tempBean);
        } else if ("3".equals(tempBean.parent_id)) {

            ensureType3MultipleChoose(tempBean);

        }
        if (exfragment != null) {
            exfragment.callbackModifyPrice(getCheckedServices());
        } else {
            if (baseFragment != null) {
                baseFragment.callbackModifyPrice(getCheckedServices());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取已选择的服务项
     */
    public ArrayList<ServiceBean> getCheckedServices() {
        ArrayList<ServiceBean> temp = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked) {
                temp.add(list.get(i));
            }
        }

        return temp;
    }

}
