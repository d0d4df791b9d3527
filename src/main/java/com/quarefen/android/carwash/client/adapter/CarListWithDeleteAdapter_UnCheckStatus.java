package com.quarefen.android.carwash.client.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.CarModifyActivity;
import com.quarefen.android.carwash.client.bean.CarBean;
import com.quarefen.android.carwash.client.fragment.CarListFragment_NoCheckStatus;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

/**
 * CarListWithDeleteAdapter without the check state: rows scroll sideways to reveal delete, the
 * info area opens the edit screen, and the check icon is hidden.
 */
public class CarListWithDeleteAdapter_UnCheckStatus extends BaseAdapter {

	private LayoutInflater myInflater = null;
	private Context context;
	private List<CarBean> list;
	int screenWidth = 0;
	BitmapUtils bu;
	BitmapDisplayConfig bdc;
	CarListFragment_NoCheckStatus fragment;

	public CarListWithDeleteAdapter_UnCheckStatus(Context context, CarListFragment_NoCheckStatus fragment,
			List<CarBean> list, int screenWidth) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(context);
		this.fragment = fragment;
		this.screenWidth = screenWidth;

		bu = new BitmapUtils(context);
		bdc = new BitmapDisplayConfig();
		bdc.setLoadFailedDrawable(ContextCompat.getDrawable(context, R.drawable.icon_none_car));
		bdc.setLoadingDrawable(ContextCompat.getDrawable(context, R.drawable.img_loading_for_viewpager_s));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CarBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Null is ignored.
	 */
	public void updateData(List<CarBean> newItems) {
		if (newItems != null) {
			this.list = newItems;
			notifyDataSetChanged();
		}
	}

	/**
	 * Adds to the current list.
	 */
	public void addData(List<CarBean> newItems) {
		if (list != null && newItems != null) {
			this.list.addAll(newItems);
			notifyDataSetChanged();
		}
	}

	static class ViewHolder {
		HorizontalScrollView hSView;
		LinearLayout action;
		LinearLayout infoRoot;
		ImageView image;
		TextView brandMode;
		TextView color;
		TextView delete;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.listitem_car_with_delete, null);
			holder.hSView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
			holder.action = (LinearLayout) convertView.findViewById(R.id.action);
			holder.infoRoot = (LinearLayout) convertView.findViewById(R.id.info_root);
			ViewGroup.LayoutParams lp = holder.infoRoot.getLayoutParams();
			lp.width = screenWidth;
			holder.image = (ImageView) convertView.findViewById(R.id.list_info_image);
			holder.brandMode = (TextView) convertView.findViewById(R.id.brand_mode);
			holder.color = (TextView) convertView.findViewById(R.id.color);
			convertView.findViewById(R.id.list_item_checked).setVisibility(View.GONE);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CarBean car = list.get(position);
		bu.display(holder.image, car.brand_logo_url, bdc);
		holder.brandMode.setText(car.brand + " " + car.mode + " " + car.color);
		holder.color.setText(car.car_no);

		holder.infoRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context, CarModifyActivity.class);
				mIntent.putExtra(CarBean.class.getSimpleName(), getItem(position));
				context.startActivity(mIntent);
			}
		});

		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("友情提示");
				builder.setMessage("确定删除这辆车吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						fragment.deleteCar(position);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});

		// On lift, snaps shut when scrolled less than half the action width, else fully open.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ViewHolder h = (ViewHolder) v.getTag();
					int scrollX = h.hSView.getScrollX();
					int actionW = h.action.getWidth();
					if (scrollX < actionW / 2) {
						h.hSView.smoothScrollTo(0, 0);
					} else {
						h.hSView.smoothScrollTo(actionW, 0);
					}
					return true;
				}
				return false;
			}
		});

		if (holder.hSView.getScrollX() != 0) {
			holder.hSView.scrollTo(0, 0);
		}
		return convertView;
	}
}
