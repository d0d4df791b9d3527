/*
 * Builds a row of tab titles for a ViewPager, with one cell per adapter page. Each cell holds its
 * title and an underline that shows only for the selected page, and grey split lines run around
 * and between the cells. setViewPager does all the construction, so the pager's adapter must be
 * set before it is called. It also registers a listener that recolours the titles and toggles the
 * underlines on each page selection, while a tap on a cell selects its page. textViews and
 * imageViews are filled in page order, so index i in both lists refers to page i.
 */
package com.quarefen.android.carwash.client.control;

import android.content.Context;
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

/**
 * 显示当前ViewPager页签的indicator
 */
public class MyPageIndicator extends LinearLayout {
    ViewPager viewPager;
    List<TextView> textViews = new ArrayList<>();
    List<ImageView> imageViews = new ArrayList<>();
    Context context;
    /**
     * When true, a vertical divider is inserted between neighbouring cells, but never after the
     * last cell.
     */
    Boolean showSplit = true;

    public MyPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(final ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Walks every cell so that exactly one title is highlighted and one underline is
                // visible; the other underlines are GONE, so they take no space in their row.
                for (int i = 0; i < textViews.size(); i++) {
                    if (position == i) {
                        textViews.get(i).setTextColor(ContextCompat.getColor(context, R.color.common_style_content));
                        imageViews.get(i).setVisibility(View.VISIBLE);
                    } else {
                        textViews.get(i).setTextColor(ContextCompat.getColor(context, R.color.common_style_dark_gray));
                        imageViews.get(i).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 1 dp is both the underline thickness and the split-line width; 8 dp is the top padding
        // and 40 dp the cell height, all converted to pixels.
        final int imgHeight = DensityUtil.dip2px(context, 1);
        int verticalPadding = DensityUtil.dip2px(context, 8);
        int height = DensityUtil.dip2px(context, 40);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            LinearLayout linearLayout = new LinearLayout(context);
            // Every cell gets the same weight of 1, so the cells share the row's width.
            linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 1));
            linearLayout.setPadding(0,verticalPadding,0,0);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            final int finalI = i;
            linearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(finalI);
                }
            });
            final TextView textView = new TextView(context);
            textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
            textView.setText(viewPager.getAdapter().getPageTitle(i));
            textViews.add(textView);
            final ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.page_line_yellow);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            textView.setTextSize((float) 16);
            // The title's width is unknown until it has been laid out, so the underline is sized
            // in a posted runnable to match the text; a title measuring 96 px gets a 96 px by 1 dp
            // underline.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setLayoutParams(new LayoutParams(textView.getWidth(), imgHeight));
                }
            });
            imageViews.add(imageView);

            // Page 0 starts out drawn as selected, without waiting for a page-change callback.
            if (i == 0) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.common_style_content));
                imageView.setVisibility(VISIBLE);
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.common_style_dark_gray));
                imageView.setVisibility(GONE);
            }
            // Lines in the split colour on either side of the underline make up the rest of each
            // cell's bottom row.
            View leftView = new View(context);
            leftView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, imgHeight, 1));
            leftView.setBackgroundColor(ContextCompat.getColor(context, R.color.common_style_split));
            View rightView = new View(context);
            rightView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, imgHeight, 1));
            rightView.setBackgroundColor(ContextCompat.getColor(context, R.color.common_style_split));
            LinearLayout llBottom = new LinearLayout(context);
            llBottom.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            llBottom.setOrientation(HORIZONTAL);
            llBottom.addView(leftView);
            llBottom.addView(imageView);
            llBottom.addView(rightView);
            linearLayout.addView(textView);
            linearLayout.addView(llBottom);
            addView(linearLayout);
            // Dividers go only between cells; with 3 pages they follow cells 0 and 1 and not cell
            // 2.
            if (showSplit && i < viewPager.getAdapter().getCount() - 1) {
                int splitLineColor = ContextCompat.getColor(context, R.color.common_style_split);
                LinearLayout llSplit = new LinearLayout(context);
                // A divider column 1 dp wide and as tall as a cell. Its weighted upper line fills
                // the height left after the 8 dp margins at top and bottom, and the 1 dp square
                // below it lines up with the cells' bottom lines.
                llSplit.setLayoutParams(new LayoutParams(imgHeight, height));
                llSplit.setGravity(Gravity.CENTER);
                llSplit.setOrientation(VERTICAL);
                View view = new View(context);
                LayoutParams params = new LayoutParams(1, 0, 1);
                params.setMargins(0,verticalPadding,0,verticalPadding);
                view.setLayoutParams(params);
                view.setBackgroundColor(splitLineColor);
                View viewBottom = new View(context);
                viewBottom.setLayoutParams(new ViewGroup.LayoutParams(imgHeight, imgHeight));
                viewBottom.setBackgroundColor(splitLineColor);
                llSplit.addView(view);
                llSplit.addView(viewBottom);
                addView(llSplit);
            }
        }
    }
}
