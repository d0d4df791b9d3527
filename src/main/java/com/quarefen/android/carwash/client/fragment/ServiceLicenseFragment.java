/*
 * Shows the service terms page in a WebView with JavaScript and zoom turned on. The view is
 * injected, the settings are applied, and then the fixed URL is loaded. A progress dialog opens
 * when each page starts and closes when it finishes, and the WebView is made visible at that
 * point. The other lifecycle hooks are empty apart from the Baidu statistics calls on resume and
 * pause.
 */
package com.quarefen.android.carwash.client.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 描述：服务条款
 */

public class ServiceLicenseFragment extends FragmentBase {


    View fragView;

    @ViewInject(R.id.webview)
    WebView webview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_service_license, container, false);
        // Fills the @ViewInject webview field from fragView. It must run before webview is used
        // below.
        ViewUtils.inject(this, fragView);
        WebSettings webSettings = webview.getSettings();
        webSettings.setBuiltInZoomControls(true);  // 显示缩放按钮
        webSettings.setJavaScriptEnabled(true);  // 支持js
        webSettings.setSupportZoom(true);  // 支持缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//将内容适配到一列中
        // onPageStarted fires for each page load, redirects included, so the dialog can open more
        // than once. onPageFinished closes it.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                initProgressDialog("正在加载", true);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                initCloseProgressDialog();
                // The WebView is set visible once loading finishes, so it only appears after its
                // content is ready.
                webview.setVisibility(View.VISIBLE);
                super.onPageFinished(webView, s);

            }
        });
        webview.loadUrl("http://www.carwash-service.example/ng.html");
        return fragView;
    }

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

    @Override
    public void onResume() {
        super.onResume();
        // The Baidu stats calls are paired, onResume here with onPause below.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
