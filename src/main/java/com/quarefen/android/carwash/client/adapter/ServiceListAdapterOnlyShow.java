/*
 * Displays ServiceBean entries as read-only rows with name, price, description and an icon loaded
 * asynchronously by Universal Image Loader. Each call to getView inflates a fresh row and does not
 * reuse convertView. Tapping the more icon finishes the hosting Activity, and tapping the right
 * part opens CommonWebviewActivity with the service's process_image as url when it is set.
 */
package com.quarefen.android.carwash.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

import java.util.List;

public class ServiceListAdapterOnlyShow extends BaseAdapter {

	Context mContext;
	List<ServiceBean> list;
	LayoutInflater inflater;
	DisplayImageOptions bio;

	/**
	 * Leaves every field null; getView relies on the list, inflater and options that only the
	 * two-argument constructor sets.
	 */
	public ServiceListAdapterOnlyShow() {
		super();
	}

	public ServiceListAdapterOnlyShow(Context mContext, List<ServiceBean> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.inflater = LayoutInflater.from(mContext);
		// Supplies the loading and error drawables used while icons are fetched.
		this.bio = DisplayOptions.getListOptions(R.drawable.img_loading_for_viewpager_s, R.drawable.unable_show_img_for_viewpager_s);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so nothing from an earlier row carries over and no
		// holder is needed.
		RelativeLayout clayout = (RelativeLayout) inflater.inflate(R.layout.listitem_service_choose_only_show, null);
		RelativeLayout rightRootLayout = (RelativeLayout) clayout.findViewById(R.id.right_root);
		ScrollForeverTextView title = (ScrollForeverTextView) clayout.findViewById(R.id.list_title);
		TextView price = (TextView) clayout.findViewById(R.id.list_price);
		TextView description = (TextView) clayout.findViewById(R.id.list_description);
		final ImageView ivIcon = (ImageView) clayout.findViewById(R.id.service_image);
		ImageView ivMore = (ImageView) clayout.findViewById(R.id.car_no_more4);
		final ServiceBean bean = list.get(position);
		String name = bean.name;
		title.setText(name);
		// The price is shown as the bean holds it, prefixed with a currency sign.
		price.setText("￥" + bean.price);
		String descriptionStr = bean.description;
		// Empty or null descriptions get a fallback text.
		if (TextUtils.isEmpty(descriptionStr)) {
			description.setText("暂无描述");
		} else {
			description.setText(bean.description);
		}
		// Icons load only for a non-empty URL, sized for 130 by 100; loadImage is given no view,
		// so onLoadingComplete sets the bitmap into this row's ImageView itself. A failed or
		// cancelled load leaves the icon as the layout has it.
		if (bean.icon != null && bean.icon.length() > 0) {
			ImageLoader.getInstance().loadImage(bean.icon, new ImageSize(130, 100), bio, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					ivIcon.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}

		// The cast in the listener requires the context to be an Activity; tapping the icon closes
		// that Activity.
		ivMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		});
		rightRootLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rows without a process_image ignore the tap; otherwise the service name becomes
				// the page title.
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

}
