/*
 * Shows a swipeable banner of images, one page per XNBActivityBean, each loaded asynchronously by
 * Universal Image Loader, with a circle indicator under the pager. The constructor inflates the
 * layout and sizes its root to a styled height. start() builds the pages and installs the adapter,
 * and when auto is true it schedules a background task that advances currentItem every six
 * seconds. That task hands the page change to the Handler, so the ViewPager is only moved on the
 * handler's thread. currentItem is shared by that task and the page-change listener under a lock
 * on viewPager, and stop() ends the timer.
 */
package com.quarefen.android.carwash.client.control;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.ActivityDetailActivity;
import com.quarefen.android.carwash.client.bean.XNBActivityBean;
import com.quarefen.android.carwash.client.utils.DensityUtil;
import com.quarefen.android.carwash.client.utils.DisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MultiImagesView extends FrameLayout {
    private Context context;
    private ViewPager viewPager;
    View fragView;
    public MultiImagesView(Context context) {
        this(context, null);
    }

    public MultiImagesView(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }
    /**
     * Display options shared by every page: a loading placeholder and a fallback image for loads
     * that fail.
     */
    DisplayImageOptions bio;
    /**
     * Beans backing the pages: page i shows activities.get(i).image_url and opens that bean's
     * forward_url when tapped.
     */
    ArrayList<XNBActivityBean> activities;
    public MultiImagesView(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
        fragView = LayoutInflater.from(context).inflate(R.layout.include_main_view_pager, this, true);
        FrameLayout rootLayout = (FrameLayout) fragView.findViewById(R.id.root_layout);
        viewPager = (ViewPager) fragView.findViewById(R.id.main_pic_vp);

        bio = DisplayOptions.getListOptions(R.drawable.img_loading_for_viewpager_s,R.drawable.unable_show_img_for_viewpager_s);
        this.context = context;
        TypedArray mTypedArray = context.obtainStyledAttributes(attributes, R.styleable.MultiImagesView);

        // Attribute index 0 of the MultiImagesView styleable is the banner height; without it the
        // default is 180 dp converted to pixels for this screen's density.
        int imgHeight = (int) mTypedArray.getDimension(0, DensityUtil.dip2px(context, 180));
        mTypedArray.recycle();
        // Changes only the height on the inflated root's existing layout params; the width stays
        // as the layout declares it.
        rootLayout.getLayoutParams().height = imgHeight;
    }
    /**
     * Call this after construction, because the image list and the adapter are only created here;
     * auto is unboxed, so a null Boolean throws.
     */
    public void start(ArrayList<XNBActivityBean> activities,Boolean auto){
        this.activities=activities;
        startShowPic();
        if(auto) {
            // 每六秒钟切换一次图片显示
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // The first advance comes after six seconds, then one every six seconds, all on a
            // single background thread.
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 6, 6,
                    TimeUnit.SECONDS);
        }
    }
    private ScheduledExecutorService scheduledExecutorService;

    ///////////////////////////////////////////////////////////////////////////
    // 展示图片切换
    ///////////////////////////////////////////////////////////////////////////

    private List<ImageView> imageViews;

    private int currentItem = 0; // 当前图片的索引号

    /**
     * 初始化pageview
     */
    private void startShowPic() {
        viewPager.addOnPageChangeListener(new MyPageChangeListener());
        CirclePageIndicator indicator = (CirclePageIndicator) fragView.findViewById(R.id.main_pic_indicator);

        imageViews = new ArrayList<ImageView>();

        // 将图片装载到数组中
        for (int i = 0; i < activities.size(); i++) {
            // Each ImageView is added at once with the placeholder showing, and ImageLoader fills
            // it later when the download finishes.
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            
            ImageLoader.getInstance().displayImage(activities.get(i).image_url, imageView, bio);
            imageViews.add(imageView);
        }
        // 设置适配器，显示图片内容
        viewPager.setAdapter(new MyAdapter());
        indicator.setViewPager(viewPager);
        indicator.setVisibility(View.VISIBLE);
    }

    // 轮播
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                System.out.println("currentItem: " + currentItem);
                // Wraps back to the first page after the last one; for example, with 3 images the
                // index runs 0, 1, 2, 0. An empty list makes this remainder divide by zero.
                currentItem = (currentItem + 1) % imageViews.size();
                // The task runs off the UI thread, so it only records the index and sends an empty
                // message; the Handler applies the change.
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }
    }

    /**
     * Bound to the looper of the thread that creates the view, normally the main thread, which is
     * where the ViewPager has to be changed.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }
    };

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            synchronized (viewPager) {
                // Keeps the auto-scroll counter in step with manual swipes, so the next tick
                // advances from the page the user chose.
                currentItem = position;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The pages are the ImageViews themselves, so the key returned by instantiateItem is
            // the view.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object); // 删除页卡
        }

        @Override
        public Object instantiateItem(View container, final int position) { // 这个方法用来实例化页卡

            ((ViewPager) container).addView(imageViews.get(position));
            // The listener is set again each time the page is instantiated, and position is
            // captured so a tap passes that bean's forward_url under XNBActivityBean's simple
            // class name.
            imageViews.get(position).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(context, ActivityDetailActivity.class);
                    mIntent.putExtra(XNBActivityBean.class.getSimpleName(),activities.get(position).forward_url);
                    context.startActivity(mIntent);
                    MobclickAgent.onEvent(context, "Meun_Activity_Single_Click");
                }
            });
            return imageViews.get(position);

        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so restoreState has nothing to read back.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

    }

    /**
     * Only cancels future auto-scroll ticks; the pages, adapter and listeners stay in place.
     */
    public void stop(){
        // 未开启自动轮播时没有定时任务
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }
}
