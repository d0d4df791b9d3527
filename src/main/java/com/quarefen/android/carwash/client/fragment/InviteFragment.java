/*
 * Lets the user switch between two barcode panels and share a download link through WeChat using
 * the Baidu Frontia social-share API. onCreateView injects the views, initialises Frontia with the
 * "api_key" value from MetaUtils, and configures mSocialShare with the context, a WeChat client ID
 * and the window's decor view. The invite button fills the shared mImageContent and opens a popup
 * with two WeChat targets, a cancel button and a shadow area. Each of these dismisses the popup;
 * the two targets then share the content through socialShareListener, which reports the outcome as
 * a toast.
 */
package com.quarefen.android.carwash.client.fragment;

import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.utils.MetaUtils;
import com.quarefen.android.common.widget.SquareLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 邀请朋友
 */
public class InviteFragment extends FragmentBase {
    View fragView;

    @ViewInject(R.id.root_layout)
    LinearLayout rootLayout;

    @ViewInject(R.id.title_bar)
    RelativeLayout titleBar;

    @ViewInject(R.id.wechat_barcode_root)
    LinearLayout wechatBarcodeRoot;

    @ViewInject(R.id.download_barcode_root)
    LinearLayout downloadBarcodeRoot;

    /**
     * Set up once in onCreateView and reused by every share tap.
     */
    FrontiaSocialShare mSocialShare;
    private PopupWindow popW;
    /**
     * A single content object is created with the fragment; each invite tap overwrites its title,
     * text, link and image.
     */
    FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_invite_people, container, false);
        ViewUtils.inject(this, fragView);
        // Frontia must be initialised before getSocialShare is called on the next line.
        Frontia.init(getActivity(), MetaUtils.getMetaValue(getActivity(), "api_key"));
        mSocialShare = Frontia.getSocialShare();
        mSocialShare.setContext(getActivity());
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(), "YOUR_WECHAT_APP_ID");
        mSocialShare.setParentView(getActivity().getWindow().getDecorView());
        return fragView;
    }

    /**
     * This handler and checkWechat keep the two panels mutually exclusive: each shows one and
     * hides the other.
     */
    @OnClick({ R.id.checkbox_download_barcode })
    public void checkDownload(View v) {
        downloadBarcodeRoot.setVisibility(View.VISIBLE);
        wechatBarcodeRoot.setVisibility(View.GONE);
    }

    @OnClick({ R.id.checkbox_weichat_barcode })
    public void checkWechat(View v) {
        downloadBarcodeRoot.setVisibility(View.GONE);
        wechatBarcodeRoot.setVisibility(View.VISIBLE);
    }

    @OnClick({ R.id.invite_people_btn })
    public void onInvitePeopleBtnClick(View v) {
        // Any exception thrown while building the popup is printed and swallowed, so the tap
        // cannot crash the screen.
        try {
            showShareWindowOnlyWechat();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A fresh popup view and PopupWindow are built on every call, and popW is reassigned to the
     * newest one.
     */
    public void showShareWindowOnlyWechat() throws Exception {
        mImageContent.setTitle("牛大侠");
        mImageContent.setContent("快使用牛大侠来洗车吧！客户端下载地址:http://download.example");
        mImageContent.setLinkUrl("http://download.example");
        // The logo bitmap is decoded again on every call and attached as the share image.
        mImageContent.setImageData(BitmapFactory.decodeResource(this.getResources(), R.drawable.app_logo_round_));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_share_view_only_wechat, null);
        // The view with id wechat, held in wechatFriend, shares to WEIXIN_FRIEND; the view with id
        // wechat_friend, held in wechatTimeLine, shares to WEIXIN_TIMELINE.
        SquareLayout wechatFriend = (SquareLayout) view.findViewById(R.id.wechat);
        SquareLayout wechatTimeLine = (SquareLayout) view.findViewById(R.id.wechat_friend);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        View shadowView = view.findViewById(R.id.shadow_temp);

        wechatFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before sharing; the null and isShowing checks make the dismiss a no-op
                // when no popup is showing.
                if (popW != null && popW.isShowing()) {
                    popW.dismiss();
                }
                mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(), socialShareListener, true);
            }
        });

        wechatTimeLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popW != null && popW.isShowing()) {
                    popW.dismiss();
                }
                mSocialShare
                        .share(mImageContent, FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(), socialShareListener, true);
            }
        });

        // A tap on the shadow area behaves like cancel and only dismisses the popup.
        shadowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popW != null && popW.isShowing()) {
                    popW.dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popW != null && popW.isShowing()) {
                    popW.dismiss();
                }
            }
        });

        // 弹出窗口
        popW = new PopupWindow(getActivity());
        popW.setContentView(view);
        // Sizes are read at tap time, after layout, so rootLayout and titleBar already report real
        // dimensions.
        popW.setWidth(rootLayout.getWidth());
        // An ARGB colour: black with alpha 0x70, about 44% opaque, dims whatever lies behind the
        // popup.
        ColorDrawable dw = new ColorDrawable(0x70000000);
        popW.setBackgroundDrawable(dw);
        // For example, a 1800 px root with a 150 px title bar gives a 1650 px popup which,
        // anchored at BOTTOM, covers everything below the title bar.
        int height = rootLayout.getHeight() - titleBar.getHeight();
        popW.setHeight(height);
        // Being focusable lets the popup receive key events such as back, and outside-touchable
        // lets taps outside it dismiss it.
        popW.setFocusable(true);
        popW.setTouchable(true);
        popW.setOutsideTouchable(true);
        popW.setAnimationStyle(R.style.PopupAnimation);
        popW.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Shared by both WeChat targets; each outcome only shows a toast, and the error code and
     * message on failure are not used.
     */
    FrontiaSocialShareListener socialShareListener = new FrontiaSocialShareListener() {

        @Override
        public void onSuccess() {
            // 分享成功回调
            showShortToast("分享成功");
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            // 分享失败回调
            showShortToast("分享失败");
        }

        @Override
        public void onCancel() {
            // 分享取消回调
            showShortToast("分享取消");
        }
    };

    @Override
    public void findViews() {

    }

    @Override
    public void bindListeners() {
    }

    @Override
    public void bindData() {

    }

    @Override
    public void refreshData() {

    }

    /**
     * Pairs with onPause so StatService sees each visible period of this fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
