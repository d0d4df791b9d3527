/*
 * Shows plans for sale as a list that mixes group title rows and plan rows, both drawn from one
 * MembersForSell list. A group row shows its title in the tag view, hides the plan content and is
 * disabled through isEnabled so it cannot be selected. A plan row shows an asynchronously loaded
 * icon, the title and description, an optional free-offer badge, the current price and a
 * struck-through original price. Every bind fills all of these fields, including on group rows
 * whose content is hidden.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.MembersForSell;
import com.quarefen.android.carwash.client.utils.DisplayOptions;
import com.quarefen.android.carwash.client.utils.FormatPriceUtil;
import com.quarefen.android.carwash.client.utils.StringUtils;
import com.quarefen.android.common.widget.ScrollForeverTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MembersForSellListAdapter extends BaseAdapter {
	
	private DisplayImageOptions bio;
	private List<MembersForSell> membersForSellBeanList;
	private LayoutInflater inflater;
	
	public MembersForSellListAdapter(Context c, List<MembersForSell> membersForSellBeanList) {
		this.membersForSellBeanList = membersForSellBeanList;
		// Image options are built once from a loading drawable and a failure drawable and shared
		// by every icon request.
		bio = DisplayOptions.getListOptions(R.drawable.img_loading_for_viewpager_s, R.drawable.unable_show_img_for_viewpager_s);
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return membersForSellBeanList.size();
	}

	@Override
	public MembersForSell getItem(int position) {
		return membersForSellBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Group entries report themselves as disabled, so the list ignores taps on them; other
		// entries fall back to the base adapter's default.
		return getItem(position).getGroup() ? false : super.isEnabled(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		MembersForSell bean = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_members_for_sell_item, null);
			holder = new ViewHolder();
			holder.listItemTextTag = (ScrollForeverTextView)convertView.findViewById(R.id.list_item_text_tag);
			holder.listItemText = (ScrollForeverTextView)convertView.findViewById(R.id.list_item_text);
			holder.listDescription = (TextView)convertView.findViewById(R.id.list_description);
			holder.freeTitle = (ImageView)convertView.findViewById(R.id.free_title);
			holder.freeDescription = (TextView)convertView.findViewById(R.id.free_description);
			holder.listPrice = (TextView)convertView.findViewById(R.id.list_price);
			holder.listReferenceprice = (TextView)convertView.findViewById(R.id.list_reference_price);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.member_sell_image);
			holder.relativeLayoutRoot = (RelativeLayout) convertView.findViewById(R.id.list_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set the visibility of both views, so a recycled view switches cleanly
		// between the group and plan layouts.
		if (getItem(position).getGroup()) {
			holder.listItemTextTag.setText(bean.getTitle());
			holder.listItemTextTag.setVisibility(View.VISIBLE);
			holder.relativeLayoutRoot.setVisibility(View.GONE);
		} else {
			holder.listItemTextTag.setVisibility(View.GONE);
			holder.relativeLayoutRoot.setVisibility(View.VISIBLE);
		}

		final ImageView ivIcon = holder.ivIcon;
		// The icon is cleared and tagged with the new URL on every bind. The callback sets the
		// bitmap only if the view's tag still equals the URL it loaded, so a recycled view is not
		// given an older row's image.
		ivIcon.setImageDrawable(null);
		ivIcon.setTag(bean.getImageUrl());
		// A null or empty URL starts no load and leaves the icon blank.
		if (bean.getImageUrl() != null && bean.getImageUrl().length() > 0) {
			// The image is requested at a target size of 130x100, and the loader hands the bitmap
			// to the callback rather than binding it to the view itself.
			ImageLoader.getInstance().loadImage(bean.getImageUrl(), new ImageSize(130, 100), bio, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The null check keeps equals from being called on a missing URI.
					if (imageUri != null && imageUri.equals(ivIcon.getTag())) {
						ivIcon.setImageBitmap(loadedImage);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}

			});
		}
			holder.listItemText.setText(bean.getTitle());
			holder.listDescription.setText(bean.getDescription());
			// INVISIBLE rather than GONE keeps the badge's space in the layout when there is no
			// free-offer text.
			if(StringUtils.isEmpty(bean.getFreeDescription())) {
				holder.freeDescription.setVisibility(View.INVISIBLE);
				holder.freeTitle.setVisibility(View.INVISIBLE);
			} else {
				holder.freeDescription.setText(bean.getFreeDescription());
				holder.freeDescription.setVisibility(View.VISIBLE);
				holder.freeTitle.setVisibility(View.VISIBLE);
			}
			// Both prices pass through FormatPriceUtil.formatBalance; the current price gets a
			// yuan prefix and the original price gets a "原价:" label.
			holder.listPrice.setText("￥" + FormatPriceUtil.formatBalance(bean.getCurrentPrice()));
			holder.listReferenceprice.setText("原价:" + FormatPriceUtil.formatBalance(bean.getReferencePrice()));
			// setFlags replaces any earlier paint flags with strike-through plus anti-aliasing.
			holder.listReferenceprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		return convertView;
	}
	
	static class ViewHolder {
		ScrollForeverTextView listItemTextTag;
		ScrollForeverTextView listItemText;
		TextView listDescription;
		ImageView freeTitle;
		TextView freeDescription;
		TextView listPrice;
		TextView listReferenceprice;
		ImageView ivIcon;
		RelativeLayout relativeLayoutRoot;
	}
}
