/*
 * Shows a list of car-wash services in which entries whose id is "-1" act as group headers showing
 * only parent_name, and all other entries show a full service card. A card loads its icon
 * asynchronously through the shared ImageLoader. It prints the price and an optional
 * struck-through reference price, and uses placeholder text when the description is empty. Tapping
 * the card's right part opens CommonWebviewActivity with the service's process_image as the URL,
 * if that field is set. Rows are recycled through a ViewHolder, so each bind sets the visibility
 * of both the header and the card parts.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.quarefen.android.carwash.client.utils.DisplayOptions;
import com.quarefen.android.common.widget.ScrollForeverTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

public class MemberDetailAdapter extends BaseAdapter {

    DisplayImageOptions bio;
    Context mContext;
    List<ServiceBean> list;
    LayoutInflater inflater;
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();

    public MemberDetailAdapter() {
    }

    public MemberDetailAdapter(Context c, List<ServiceBean> list) {
        this.mContext = c;
        this.list = list;
        // Image options are built once from a loading drawable and a failure drawable, then reused
        // for every icon request.
        bio = DisplayOptions.getListOptions(R.drawable.img_loading_for_viewpager_s, R.drawable.unable_show_img_for_viewpager_s);
        inflater = LayoutInflater.from(c);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // This cast succeeds only if the row layout's root is a RelativeLayout.
            convertView = (RelativeLayout) inflater.inflate(R.layout.listitem_service_choose_v4, null);
            holder.rightRootLayout = (RelativeLayout) convertView.findViewById(R.id.right_root);
            holder.rootRootLayout = (RelativeLayout) convertView.findViewById(R.id.list_content);
            holder.title = (ScrollForeverTextView) convertView.findViewById(R.id.list_title);
            holder.price = (TextView) convertView.findViewById(R.id.list_price);
            holder.description = (TextView) convertView.findViewById(R.id.list_description);
            holder.referencePrice = (TextView) convertView.findViewById(R.id.list_reference_price);
            holder.tvParentName = (TextView) convertView.findViewById(R.id.list_parent_name);
            holder.imageRadioFlag = (CheckBox) convertView.findViewById(R.id.service_check_flag_radio);
            holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.list_check_root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImageView ivIcon;
        // The icon view is looked up again on every bind and then stored in the holder; the final
        // local is what the load callback captures.
        ivIcon = (ImageView) convertView.findViewById(R.id.service_image);
        holder.ivIcon = ivIcon;
        final ServiceBean bean = list.get(position);

        // An id of exactly "-1" marks a header row, which hides the card and shows only the group
        // name.
        if (bean.id.equals("-1")) {
            holder.rootRootLayout.setVisibility(View.GONE);
            holder.tvParentName.setVisibility(View.VISIBLE);
            holder.tvParentName.setText(bean.parent_name);
        } else {
            holder.rootRootLayout.setVisibility(View.VISIBLE);
            holder.tvParentName.setVisibility(View.GONE);
            /********************************** 加载到显示图片控件上*************************************/
            ivIcon.setImageDrawable(null);
            // The tag records which URL this view currently expects, so a callback from an older
            // bind can be recognised.
            ivIcon.setTag(bean.icon);
            if (bean.icon != null && bean.icon.length() > 0) {
                // Decodes to roughly 130x100. The bitmap arrives in a callback and is set on the
                // ImageView captured for this bind, only if it still shows the same icon.
                ImageLoader.getInstance().loadImage(bean.icon, new ImageSize(130, 100), bio, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (imageUri.equals(ivIcon.getTag())) {
                            ivIcon.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                });
            }
            // The selection flag is hidden on every service row.
            holder.imageRadioFlag.setVisibility(View.GONE);
            String name = bean.name;
            holder.title.setText(name);
            holder.price.setText("￥" + bean.price);
            String descriptionStr = bean.description;
            // A null or empty description is replaced by a fixed placeholder text.
            if (TextUtils.isEmpty(descriptionStr)) {
                holder.description.setText("暂无描述");
            } else {
                holder.description.setText(bean.description);
            }

            // With no reference price the field is hidden; otherwise it gets a yuan sign and is
            // struck through, so "58" becomes "￥58".
            if (TextUtils.isEmpty(bean.reference_price)) {
                holder.referencePrice.setVisibility(View.GONE);
            } else {
                holder.referencePrice.setVisibility(View.VISIBLE);
                holder.referencePrice.setText("￥" + bean.reference_price);
                // setFlags replaces the paint's flags with just strike-through and anti-aliasing
                // rather than adding to them.
                holder.referencePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            // The listener is installed only on card rows and is rebuilt on each bind.
            holder.rightRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is fetched again by position when tapped, so it reflects whatever
                    // the list holds at that index at tap time.
                    ServiceBean bean = getItem(position);
                    // Without a process_image URL the tap does nothing; otherwise the name and URL
                    // are passed to the web view under the extras "title" and "url".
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


    static class ViewHolder {
        ScrollForeverTextView title;
        TextView price;
        TextView description;
        TextView tvParentName;
        ImageView ivIcon;
        RelativeLayout rightRootLayout;
        RelativeLayout rootRootLayout;
        TextView referencePrice;
        CheckBox imageRadioFlag;
        LinearLayout checkLayout;
    }
}
