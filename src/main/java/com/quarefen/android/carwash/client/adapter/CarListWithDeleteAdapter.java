/*
 * Lists the user's cars with a single check mark, an edit tap and swipe-to-delete. Each row is a
 * horizontal scroll view holding an info panel as wide as the screen and an action panel beyond
 * it, and releasing a drag snaps the row open or shut. Tapping the info panel opens
 * CarModifyActivity with the CarBean as an extra. Confirming a delete asks the fragment to remove
 * the car, then moves the check back to the first position. statusMap holds the checked state by
 * position and is rebuilt by initStatus.
 */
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
import com.quarefen.android.carwash.client.fragment.CarListFragment;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarListWithDeleteAdapter extends BaseAdapter {

	private LayoutInflater myInflater = null;
	private Context context;
	private List<CarBean> list;
	/**
	 * Width in pixels from the caller, applied to every row's info panel.
	 */
	int screenWidth = 0;
	BitmapUtils bu;
	BitmapDisplayConfig bdc;
	private Map<Integer, Boolean> statusMap = new HashMap<Integer, Boolean>();
	/**
	 * Receives the delete requests that deleteCar forwards.
	 */
	CarListFragment fragment;

	public CarListWithDeleteAdapter(Context context, CarListFragment fragment, List<CarBean> list, int screen_width) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(context);

		this.fragment = fragment;
		this.screenWidth = screen_width;

		bu = new BitmapUtils(context);
		bdc = new BitmapDisplayConfig();
		bdc.setLoadFailedDrawable(ContextCompat.getDrawable(context, R.drawable.icon_none_car));
		bdc.setLoadingDrawable(ContextCompat.getDrawable(context, R.drawable.img_loading_for_viewpager_s));

		initStatus();
	}

	public void initStatus() {
		// Clearing first leaves the keys exactly 0 to getCount()-1, which getChecked depends on.
		statusMap.clear();
		for (int i = 0; i < this.getCount(); i++) {
			if (i == 0) {
				checkStatus(i, true);
			} else {
				checkStatus(i, false);
			}
		}
	}

	public CarBean getChecked() {

		// Scans up to the map size, which equals the count after initStatus; the first true entry
		// wins, and a failing getItem gives null.
		for (int i = 0; i < statusMap.size(); i++) {
			if (statusMap.get(i)) {
				try {
					return getItem(i);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

		}
		return null;
	}

	public void checkStatus(int position, boolean flag) {
		statusMap.put(position, flag);
		notifyDataSetChanged();
	}

	/**
	 * A position with no entry counts as unchecked. Tapping the checked row keeps it checked, so one car
	 * stays selected.
	 */
	public void toggleStatus(int position) {
		boolean cur = Boolean.TRUE.equals(statusMap.get(position));
		if (!cur) {
			for (int i = 0; i < getCount(); i++) {
				checkStatus(i, false);
			}
			checkStatus(position, true);
		}
		notifyDataSetChanged();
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
	 * A null list is ignored; otherwise the new list reference replaces the old and the first car
	 * is checked.
	 */
	public void updateData(List<CarBean> newItems) {
		if (newItems != null) {
			this.list = newItems;
			notifyDataSetChanged();
			initStatus();
		}
	}

	/**
	 * New rows get no statusMap entry and show unchecked until initStatus runs again.
	 */
	public void addData(List<CarBean> newItems) {
		if (list != null && newItems != null) {
			this.list.addAll(newItems);
			notifyDataSetChanged();
		}
	}

	/** Asks the list's fragment to delete the car at this position. */
	protected void deleteCar(int position) {
		fragment.deleteCar(position);
	}

	static class ViewHolder {
		HorizontalScrollView hSView;
		LinearLayout action;
		LinearLayout infoRoot;
		ImageView image;
		TextView brandMode;
		TextView color;
		ImageView checkedStatus;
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
			// Making the info panel as wide as the screen pushes the action panel past the right
			// edge, so it shows only when the row is scrolled.
			lp.width = screenWidth;
			holder.image = (ImageView) convertView.findViewById(R.id.list_info_image);
			holder.brandMode = (TextView) convertView.findViewById(R.id.brand_mode);
			holder.color = (TextView) convertView.findViewById(R.id.color);
			holder.checkedStatus = (ImageView) convertView.findViewById(R.id.list_item_checked);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bu.display(holder.image, list.get(position).brand_logo_url, bdc);
		// The top line joins brand, mode and color, while the view named color shows car_no.
		holder.brandMode.setText(list.get(position).brand + " " + list.get(position).mode + " "
				+ list.get(position).color);
		holder.color.setText(list.get(position).car_no);
		holder.checkedStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleStatus(position);
			}
		});
		try {
			// A missing entry makes the unboxing throw NullPointerException, which the catch below
			// turns into the unselected icon.
			boolean status = statusMap.get(position).booleanValue();
			if (status) {
				holder.checkedStatus.setImageResource(R.drawable.select_blue);
			} else {
				holder.checkedStatus.setImageResource(R.drawable.select_none);
			}
		} catch (Exception e) {
			e.printStackTrace();
			holder.checkedStatus.setImageResource(R.drawable.select_none);
		}

		// infoClick
		holder.infoRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listeners are set again on each bind, so a recycled row opens the car at its
				// current position.
				CarBean bean = getItem(position);
				Intent mIntent = new Intent(context, CarModifyActivity.class);
				mIntent.putExtra(CarBean.class.getSimpleName(), bean);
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
						deleteCar(position);
						// Runs right after the fragment's delete call and checks position 0 again
						// over whatever getCount() then returns.
						initStatus();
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

		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					ViewHolder holder = (ViewHolder) v.getTag();
					int scrollX = holder.hSView.getScrollX();
					int actionW = holder.action.getWidth();
					// Snaps at the halfway mark of the action panel: with a 200-pixel panel,
					// releasing at 80 closes the row and releasing at 120 opens it to 200.
					if (scrollX < actionW / 2) {
						holder.hSView.smoothScrollTo(0, 0);
					} else {
						holder.hSView.smoothScrollTo(actionW, 0);
					}
					// Only the release is consumed; other actions return false and keep their
					// default handling.
					return true;
				}
				return false;
			}
		});

		// A recycled row may still be open from its previous item, so it is closed at once without
		// animation.
		if (holder.hSView.getScrollX() != 0) {
			holder.hSView.scrollTo(0, 0);
		}

		return convertView;
	}
}
