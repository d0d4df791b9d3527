/*
 * Bottom navigation bar with exactly three tabs, each an icon above a label. The texts, icons and
 * colours come from the NavBottomView styled attributes, with drawable and colour fallbacks. The
 * constructor builds the tabs and draws tab 0 as selected. setViewPager then links the bar to a
 * pager, so tapping tab i selects page i and each page selection updates currentIndex and redraws
 * every tab through refreshControl. The TypedArray is held in a field because refreshControl reads
 * it on every redraw.
 */
package com.quarefen.android.carwash.client.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class NavBottomView extends LinearLayout{
	ViewPager viewPager;
	List<ImageView> imageViews = new ArrayList<>();
	List<TextView> textViews = new ArrayList<>();
	/**
	 * Fixes the number of tabs, so taps call setCurrentItem with indices 0 to 2 whatever the pager
	 * holds.
	 */
	private static final int COUNT = 3;
	private int currentIndex = 0;
	Context context;
	AttributeSet attrs;
	TypedArray mTypedArray;

	public NavBottomView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		this.attrs = attrs;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		mTypedArray = context.obtainStyledAttributes(attrs,R.styleable.NavBottomView);
		initControl();
	}

	/**
	 * 初始化view
     */
	private void initControl() {
		int layoutSize = DensityUtil.dip2px(context,20);
		int imagePadding = DensityUtil.dip2px(context,2);
		// Attribute indices: 0 is the height (default 55 dp), 1 the background, 2 and 3 the
		// selected and unselected text colours, 4, 7 and 10 the labels, and the pairs 5-6, 8-9 and
		// 11-12 the selected and unselected icons of tabs 0, 1 and 2.
		float layoutHeight = mTypedArray.getDimension(0, DensityUtil.dip2px(context,55));
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, (int) layoutHeight));
		setBackgroundColor(mTypedArray.getColor(1,ContextCompat.getColor(context,R.color.common_style_black)));
		for (int i = 0; i < COUNT; i++) {
			LinearLayout linearLayout = new LinearLayout(context);
			// A width of 0 with weight 1 splits the bar's width evenly among the three tabs.
			LayoutParams llLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			linearLayout.setLayoutParams(llLayoutParams);
			linearLayout.setGravity(Gravity.CENTER);
			linearLayout.setOrientation(VERTICAL);
			ImageView imageView = new ImageView(context);
			LayoutParams layoutParams = new LayoutParams(layoutSize, layoutSize);
			layoutParams.setMargins(0, 0, 0, imagePadding);
			imageView.setLayoutParams(layoutParams);
			imageViews.add(imageView);
			TextView textView = new TextView(context);
			textView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// This starting colour is overwritten by the refreshControl call at the end of
			// initControl.
			textView.setTextColor(mTypedArray.getColor(3,ContextCompat.getColor(context,R.color.aa_receviable)));
			textViews.add(textView);
			linearLayout.addView(imageView);
			linearLayout.addView(textView);
			addView(linearLayout);
			final int finalI = i;
			linearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// currentIndex is set before the pager's callback arrives; a tap before
					// setViewPager finds viewPager null and throws a NullPointerException.
					currentIndex = finalI;
					viewPager.setCurrentItem(finalI);
				}
			});
		}
		refreshControl();
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			currentIndex = position;
			// Redraws all three tabs, not only the two whose state changed.
			refreshControl();
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		this.viewPager.addOnPageChangeListener(pageChangeListener);
	}

	/**
	 * For each tab, it picks the selected or unselected colour and icon by comparing the tab with
	 * currentIndex, and it reapplies the label from the attributes every time.
	 */
	private void refreshControl() {
		for (int index = 0; index < COUNT; index++) {
			if (currentIndex == index) {
				textViews.get(index).setTextColor(mTypedArray.getColor(2,
						ContextCompat.getColor(context,R.color.common_style_title)));
			} else {
				textViews.get(index).setTextColor(mTypedArray.getColor(3,
						ContextCompat.getColor(context,R.color.radio_normal_txt_color)));
			}
			// For example, with currentIndex 1, tab 1 gets the icon at index 8 (default
			// tab_order1), while tabs 0 and 2 get the icons at indices 6 and 12.
			switch (index) {
				case 0:
					textViews.get(index).setText(mTypedArray.getText(4));
					if (currentIndex == 0) {
						imageViews.get(index).setImageResource(mTypedArray.getResourceId(5, R.drawable.tab_home1));
					} else {
						imageViews.get(index).setImageResource(mTypedArray.getResourceId(6, R.drawable.tab_home));
					}
				break;
				case 1:
					textViews.get(index).setText(mTypedArray.getText(7));
					if (currentIndex == 1) {
						imageViews.get(index).setImageResource(mTypedArray.getResourceId(8, R.drawable.tab_order1));
					} else {
						imageViews.get(index).setImageResource(mTypedArray.getResourceId(9,R.drawable.tab_order));
					}
				break;
				case 2:
					textViews.get(index).setText(mTypedArray.getText(10));
					if (currentIndex == 2) {
						imageViews.get(index).setImageResource(mTypedArray.getResourceId(11, R.drawable.tab_mine1));
					} else {
						imageViews.get(index).setImageResource(mTypedArray.getResourceId(12, R.drawable.tab_mine));
					}
				break;
			}
		}
	}
}
