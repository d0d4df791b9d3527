/*
 * Shows a web page in a WebView with a progress bar and lets the user share that page's link
 * through a popup of social targets using the Frontia social share API. Each successful share is
 * then reported to the server. onCreateView initializes Frontia and the share object, injects the
 * views, then configures, wires and loads the WebView, in that order. Each target button records a
 * type code in currentType before sharing, and the shared listener's success callback sends that
 * code through shareLog, so the code logged is the one set by the last button clicked. popW is
 * replaced on each popup call, and every popup button dismisses it.
 */
package com.quarefen.android.carwash.client.fragment;

import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.utils.MetaUtils;
import com.quarefen.android.common.widget.SquareLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;

public class ShareLinkFragment extends FragmentBase {

	@ViewInject(R.id.root_layout)
	LinearLayout rootLayout;

	@ViewInject(R.id.title_bar)
	RelativeLayout titleBar;

	@ViewInject(R.id.webview)
	WebView webView;

	@ViewInject(R.id.pb)
	ProgressBar pb;

	View fragView;
	private PopupWindow popW;
	/**
	 * A single content object is reused for every popup; both show methods refill title, content,
	 * link and image before building the popup.
	 */
	FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	FrontiaSocialShare mSocialShare;
	/**
	 * Type code sent by shareLog. It starts as "3"; WeChat buttons set "1", the Weibo, QZone,
	 * Renren and Kaixin buttons set "2", and the batch and email buttons set "3".
	 */
	public String currentType = "" + 3;

	/**
	 * One listener serves every target. Only onSuccess triggers shareLog; failure and cancel just
	 * show a toast.
	 */
	FrontiaSocialShareListener socialShareListener = new FrontiaSocialShareListener() {
		@Override
		public void onSuccess() {
			showShortToast("分享成功");
			shareLog();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			showShortToast("分享失败");
		}

		@Override
		public void onCancel() {
			showShortToast("分享取消");
		}
	};

	/**
	 * Set only by the two-argument constructor; with the no-argument constructor both stay null,
	 * and the share text falls back to the defaults.
	 */
	String title;
	String forward_url;

	public ShareLinkFragment() {
	}

	/**
	 * The values live only in fields, not in an arguments Bundle, so a fragment that the system
	 * recreates through the no-argument constructor comes back without them.
	 */
	public ShareLinkFragment(String title, String forward_url) {
		this.title = title;
		this.forward_url = forward_url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it.
		fragView = inflater.inflate(R.layout.fragment_sharelink, container,
				false);
		// Frontia must be initialized with the api_key meta-data value before getSocialShare is
		// called.
		Frontia.init(getActivity(),
				MetaUtils.getMetaValue(getActivity(), "api_key"));
		mSocialShare = Frontia.getSocialShare();
		mSocialShare.setContext(getActivity());
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN
				.toString(),
				"YOUR_WEIXIN_APP_ID");
		// The decor view is the parent, so the share UI can attach to the whole window.
		mSocialShare.setParentView(getActivity().getWindow().getDecorView());
		// Injection must follow inflation because it fills the annotated fields from fragView; pb
		// is used on the next line.
		ViewUtils.inject(this, fragView);
		// A maximum of 100 matches the 0 to 100 range passed to onProgressChanged.
		pb.setMax(100);
		findViews();
		bindListeners();
		bindData();
		return fragView;

	}

	@Override
	public void findViews() {
		webView = (WebView) fragView.findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		// Zoom is allowed, while setBuiltInZoomControls(false) above turns off the built-in zoom
		// controls.
		webSettings.setSupportZoom(true);
		// A fixed iPad Safari user agent, so the server serves pages as it would to that browser.
		webSettings
				.setUserAgentString("Mozilla/5.0 (iPad; U; CPU OS 3_2 like Mac OS X; en-us)AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B334b Safari/531.21.10");
		// Wide viewport together with overview mode scales the page down to fit the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(true);
	}

	@OnClick(R.id.btn_back)
	public void onBackClick(View v) {
		finish();
	}

	@Override
	public void bindListeners() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this same WebView, and returning true stops the system from
				// handing the URL to another app.
				view.loadUrl(url);
				return true;
			}
		});

		webView.setWebChromeClient(new MyWebChromeClient());
	}

	@Override
	public void bindData() {
		// Called once from onCreateView, after the clients are set, so progress updates reach pb
		// from the first load.
		webView.loadUrl(forward_url);
	}

	@Override
	public void refreshData() {

	}

	@OnClick(R.id.btn_invite_people)
	public void onInvitePeopleBtnClick(View v) {
		// Any exception while building the popup is printed and swallowed, and the analytics event
		// is still recorded afterwards.
		try {
			showShareWindowOnlyWechat();
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobclickAgent.onEvent(getActivity(), "System_Click_Share");
	}

	public void showShareWindow() throws Exception {
		// A null or empty title falls back to a fixed default title and promotional text.
		// Otherwise the title is used as both title and content.
		if (TextUtils.isEmpty(title)) {
			mImageContent.setTitle("示例应用");
			mImageContent.setContent("快使用示例应用来洗车吧！客户端下载地址:http://download.example");
		} else {
			mImageContent.setTitle(title);
			mImageContent.setContent(title);
		}
		mImageContent.setLinkUrl(forward_url);
		// The share image is decoded from resources again on every call.
		mImageContent.setImageData(BitmapFactory.decodeResource(getResources(),
				R.drawable.app_round_green_logo_forshare));

		LayoutInflater lay = LayoutInflater.from(getActivity());
		View v = lay.inflate(R.layout.popup_share_view, null);
		SquareLayout batch = (SquareLayout) v.findViewById(R.id.batchshare);
		SquareLayout sina = (SquareLayout) v.findViewById(R.id.sina);
		SquareLayout qzone = (SquareLayout) v.findViewById(R.id.qzone);
		SquareLayout qqweibo = (SquareLayout) v.findViewById(R.id.qqweibo);
		SquareLayout renren = (SquareLayout) v.findViewById(R.id.renren);
		SquareLayout kaixin = (SquareLayout) v.findViewById(R.id.kaixin);
		SquareLayout wechat = (SquareLayout) v.findViewById(R.id.wechat);
		SquareLayout email = (SquareLayout) v.findViewById(R.id.email);
		Button cancel = (Button) v.findViewById(R.id.cancel);
		View shadowView = v.findViewById(R.id.shadow_temp);
		batch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The null check covers clicks before popW is assigned. The popup is dismissed
				// before share so it does not stay over the share UI.
				if (popW != null && popW.isShowing())
					popW.dismiss();
				currentType = "" + 3;
				mSocialShare.share(mImageContent,
						FrontiaAuthorization.MediaType.BATCHSHARE.toString(),
						socialShareListener, true);
			}
		});

		sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popW != null && popW.isShowing())
					popW.dismiss();
				currentType = "" + 2;
				mSocialShare.share(mImageContent,
						FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
						socialShareListener, true);
			}
		});

		qzone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popW != null && popW.isShowing())
					popW.dismiss();
				currentType = "" + 2;
				mSocialShare.share(mImageContent,
						FrontiaAuthorization.MediaType.QZONE.toString(),
						socialShareListener, true);
			}
		});

		qqweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popW != null && popW.isShowing())
					popW.dismiss();
				currentType = "" + 2;
				mSocialShare.share(mImageContent,
						FrontiaAuthorization.MediaType.QQWEIBO.toString(),
						socialShareListener, true);
			}
		});

		renren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popW != null && popW.isShowing())
					popW.dismiss();
				currentType = "" + 2;
				mSocialShare.share(mImageContent,
						FrontiaAuthorization.MediaType.RENREN.toString(),
						socialShareListener, true);
			}
		});

		kaixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popW != null && popW.isShowing())
					popW.dismiss();
				currentType = "" + 2;
				mSocialShare.share(mImageContent,
						FrontiaAuthorization.MediaType.KAIXIN.toString(),
						socialShareListener, true);
			}
		});

		wechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popW != null && popW.isShowing())
					popW.dismiss();
				currentType = "" + 1;
				mSocialShare.share(mImageContent,
						FrontiaAuthorization.MediaType.WEIXIN.toString(),
						socialShareListener, true);
			}
		});

		email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popW != null && popW.isShowing())
					popW.dismiss();
				currentType = "" + 3;
				mSocialShare.share(mImageContent,
						FrontiaAuthorization.MediaType.EMAIL.toString(),
						socialShareListener, true);
			}
		});

		shadowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popW != null && popW.isShowing())
					popW.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popW != null && popW.isShowing())
					popW.dismiss();
			}
		});

		// A new PopupWindow is created on every call, and popW then refers only to the latest one.
		popW = new PopupWindow(getActivity());

		popW.setContentView(v);
		// The size comes from measured layouts, so it is zero if called before layout. Height
		// excludes the title bar: for example, a root of 1920 and a title bar of 144 give 1776,
		// and the popup is anchored at the bottom below the title bar.
		popW.setWidth(rootLayout.getWidth());

		// Semi-transparent black backdrop. Outside-touch dismissal on older platforms depends on a
		// background drawable being set.
		ColorDrawable dw = new ColorDrawable(0x70000000);
		popW.setBackgroundDrawable(dw);
		int i = rootLayout.getHeight() - titleBar.getHeight();
		popW.setHeight(i);
		// Focusable, so the popup receives key events and the back key closes it.
		popW.setFocusable(true);
		popW.setTouchable(true);
		popW.setOutsideTouchable(true);
		popW.setAnimationStyle(R.style.PopupAnimation);
		popW.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}

	public void showShareWindowOnlyWechat() throws Exception {
		if (TextUtils.isEmpty(title)) {
			mImageContent.setTitle("示例应用");
			mImageContent.setContent("快使用示例应用来洗车吧！客户端下载地址:http://download.example");
		} else {
			mImageContent.setTitle(title);
			mImageContent.setContent(title);
		}
		mImageContent.setLinkUrl(forward_url);
		mImageContent.setImageData(BitmapFactory.decodeResource(getResources(),
				R.drawable.app_round_green_logo_forshare));

		LayoutInflater lay = LayoutInflater.from(getActivity());
		View v = lay.inflate(R.layout.popup_share_view_only_wechat, null);
		// By ID, wechatFriend is the R.id.wechat view and shares to WEIXIN_FRIEND, while
		// wechatTimeLine is the R.id.wechat_friend view and shares to WEIXIN_TIMELINE.
		SquareLayout wechatFriend = (SquareLayout) v.findViewById(R.id.wechat);
		SquareLayout wechatTimeLine = (SquareLayout) v
				.findViewById(R.id.wechat_friend);
		Button cancel = (Button) v.findViewById(R.id.cancel);
		View shadowView = v.findViewById(R.id.shadow_temp);

		wechatFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popW != null && popW.isShowing())
					popW.dismiss();
				currentType = "" + 1;
				mSocialShare.share(mImageContent,
						FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(),
						socialShareListener, true);
			}
		});

		wechatTimeLine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popW != null && popW.isShowing())
					popW.dismiss();
				currentType = "" + 1;
				mSocialShare
						.share(mImageContent,
								FrontiaAuthorization.MediaType.WEIXIN_TIMELINE
										.toString(),
								socialShareListener, true);
			}
		});

		shadowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popW != null && popW.isShowing())
					popW.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popW != null && popW.isShowing())
					popW.dismiss();
			}
		});

		// Same construction, size and placement as in showShareWindow, so the same layout timing
		// rules apply.
		popW = new PopupWindow(getActivity());

		popW.setContentView(v);
		popW.setWidth(rootLayout.getWidth());

		ColorDrawable dw = new ColorDrawable(0x70000000);
		popW.setBackgroundDrawable(dw);
		int i = rootLayout.getHeight() - titleBar.getHeight();
		popW.setHeight(i);
		popW.setFocusable(true);
		popW.setTouchable(true);
		popW.setOutsideTouchable(true);
		popW.setAnimationStyle(R.style.PopupAnimation);
		popW.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Feeds page-load progress into pb.
	 */
	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			// Once progress reaches 100 the bar is hidden, and nothing shows it again, so later
			// loads such as the reload in onPause run without a visible bar.
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}

			super.onProgressChanged(view, newProgress);

		}

	}

	public void shareLog() {
		// The server response is only logged, on success or on failure; nothing is shown to the
		// user.
		Api api = new Api(getActivity(), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtils.i("分享日志--->" + t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.i("分享日志失败--->" + strMsg);
			}
		});
		// Sends the user ID from mainApp and the type code set by the last share button clicked.
		api.shareLog(mainApp.getUID(), currentType);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		// The page reloads on every pause, before super.onPause, so it is fresh when the fragment
		// resumes.
		webView.reload();
		super.onPause();
		// Paired with StatService.onResume above so the statistics service can track time spent on
		// this page.
		StatService.onPause(this);
	}

}
