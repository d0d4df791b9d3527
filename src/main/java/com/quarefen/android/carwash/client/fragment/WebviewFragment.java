package com.quarefen.android.carwash.client.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.control.TitleBarView;

/**
 * A titled web page. Links open in the same view; onKeyDown lets the host send Back into the page
 * history. The last created one is kept in instance so the pay screen can close it.
 */
public class WebviewFragment extends FragmentBase {

	public static WebviewFragment instance;

	@ViewInject(R.id.title_bar)
	TitleBarView titleBar;
	@ViewInject(R.id.webview)
	WebView webview;

	View fragView;

	/**
	 * @param showTitleBar whether the title bar (title and back) is shown
	 */
	public static WebviewFragment newInstance(String title, String url, boolean showTitleBar) {
		WebviewFragment f = new WebviewFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("url", url);
		args.putBoolean("showTitleBar", showTitleBar);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_webview, container, false);
		ViewUtils.inject(this, fragView);
		bindData();
		bindListeners();
		return fragView;
	}

	@Override
	public void bindData() {
		Bundle args = getArguments();
		String title = args.getString("title");
		titleBar.setTitle(title == null ? "" : title);
		titleBar.setVisibility(args.getBoolean("showTitleBar", true) ? View.VISIBLE : View.GONE);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		String url = args.getString("url");
		if (!TextUtils.isEmpty(url)) {
			webview.loadUrl(url);
		}
	}

	@Override
	public void bindListeners() {
		titleBar.getLeftTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Back goes one page back in the web history; returns true when it did so.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void findViews() {
	}

	@Override
	public void refreshData() {
	}
}
