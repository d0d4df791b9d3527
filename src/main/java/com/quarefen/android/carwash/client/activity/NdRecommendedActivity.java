/*
 * Shows a page whose single button opens a bottom popup for sharing a fixed title, text, link and
 * image to WeChat through the Frontia social share API. onCreate initialises Frontia with the
 * api_key metadata value and configures mSocialShare once. Each later button press rebuilds the
 * share content and creates a new PopupWindow. Both share targets dismiss the popup first and
 * report the outcome through socialShareListener as a toast. The shadow area and the cancel button
 * only dismiss the popup.
 */
package com.quarefen.android.carwash.client.activity;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.utils.MetaUtils;
import com.quarefen.android.common.widget.SquareLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 直接推荐 View
 */
public class NdRecommendedActivity extends SlidingMenuSimpleActivityExtend {


    @ViewInject(R.id.root_layout)
    LinearLayout rootLayout;

    @ViewInject(R.id.title_bar)
    RelativeLayout titleBar;

    @ViewInject(R.id.nd_wx_share)
    Button btnShare;

    /**
     * Configured once in onCreate and reused by every share tap. The share button is wired only
     * after this setup, so showShareWindowOnlyWechat always finds it ready.
     */
    FrontiaSocialShare mSocialShare;  // 微信分享
    /**
     * One content object is shared by both share targets, and its fields are overwritten each time
     * the popup opens.
     */
    FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent(); // 微信分享内容
    /**
     * Replaced by a new instance on every button press. The click handlers dismiss whichever
     * instance this field holds at that moment.
     */
    private PopupWindow popW;     //  微信分享 弹框



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nd_recommended);

        ViewUtils.inject(this);

        // Frontia is initialised before getSocialShare is called, and the share object is
        // configured before the button listener can use it, so these steps keep this order.
        Frontia.init(this, MetaUtils.getMetaValue(NdRecommendedActivity.this, "api_key"));
        mSocialShare = Frontia.getSocialShare();
        mSocialShare.setContext(NdRecommendedActivity.this);
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(), "WECHAT_APP_ID");//配置微信AppId
        mSocialShare.setParentView(getWindow().getDecorView());

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or showing the popup is printed and swallowed, so a
                // failed popup leaves the page as it was instead of crashing it.
                try {
                    showShareWindowOnlyWechat();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 分享监听
    FrontiaSocialShareListener socialShareListener = new FrontiaSocialShareListener() {

        @Override
        public void onSuccess() {
            showShortToast("分享成功");
        }

        // The error code and message are ignored, so every failure shows the same toast.
        @Override
        public void onFailure(int arg0, String arg1) {
            showShortToast("分享失败");
        }

        @Override
        public void onCancel() {
            showShortToast("分享取消");
        }
    };

    // 分享窗口 --仅对应 微信
    public void showShareWindowOnlyWechat() throws Exception {

        String url = "http://share.example/index_android/share";

        // 分享媒体内容
        mImageContent.setTitle("买车险，上示例：省钱又赚钱");
        mImageContent.setContent("比传统渠道省去至少15%！赶快来试试！");
        mImageContent.setLinkUrl(url);
        mImageContent.setImageUri(Uri.parse("http://cdn.example/app/logo.png"));

        // The layout is inflated with a null parent, so the popup's size comes from the explicit
        // width and height set further down.
        View view = LayoutInflater.from(this).inflate(R.layout.popup_share_view_only_wechat, null); // 加载布局文件

        // The view with id wechat shares to WEIXIN_FRIEND, and the view with id wechat_friend
        // shares to WEIXIN_TIMELINE.
        SquareLayout wechatFriend = (SquareLayout) view.findViewById(R.id.wechat);
        SquareLayout wechatTimeLine = (SquareLayout) view.findViewById(R.id.wechat_friend);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        View shadowView = view.findViewById(R.id.shadow_temp);

        wechatFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before share is called, so it does not stay over the share
                // flow. The null and isShowing checks make a repeated tap harmless.
                if (popW != null && popW.isShowing()) {
                    popW.dismiss(); // 窗口消失
                }

                mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(), socialShareListener, true);

            }
        });

        wechatTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popW != null && popW.isShowing()) {
                    popW.dismiss(); // 窗口消失
                }

                mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(), socialShareListener, true);

            }
        });


        // Tapping the translucent area or Cancel only closes the popup and starts no share.
        shadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popW != null && popW.isShowing()) {
                    popW.dismiss(); // 窗口消失
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popW != null && popW.isShowing()) {
                    popW.dismiss(); // 窗口消失
                }
            }
        });

        popW = new PopupWindow(this);
        popW.setContentView(view);

        // Sizes are read from views that are already laid out, which holds here because the button
        // can only be tapped after layout.
        popW.setWidth(rootLayout.getWidth());
        // 0x70000000 is black at alpha 0x70 (112 of 255), which dims the page behind the popup
        // content.
        ColorDrawable dw = new ColorDrawable(0x70000000);
        popW.setBackgroundDrawable(dw);

        // The height leaves the title bar uncovered. For example, a 1920 px root with a 150 px
        // title bar gives a 1770 px popup anchored to the bottom edge.
        int height = rootLayout.getHeight() - titleBar.getHeight();
        popW.setHeight(height);
        // Focusable together with outside-touchable lets a tap outside the popup, or the back key,
        // close it.
        popW.setFocusable(true);
        popW.setTouchable(true);
        popW.setOutsideTouchable(true);
        popW.setAnimationStyle(R.style.PopupAnimation);
        popW.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

    }
}
