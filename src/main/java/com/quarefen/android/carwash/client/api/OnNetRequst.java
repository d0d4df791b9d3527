/*
 * Gives default callbacks for a network request. onStart may open a modal progress dialog, and the
 * success and error callbacks close it and show toasts. onNoLogin clears the stored user and opens
 * the login screen. mContext is a public field that must be assigned before any callback runs, and
 * the logout path needs it to be an Activity.
 */
package com.quarefen.android.carwash.client.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.activity.LoginActivity_VoiceCode;
import com.quarefen.android.carwash.client.bean.BaseBeanV2;
import com.quarefen.android.carwash.client.bean.UserBean;
import com.lidroid.xutils.util.LogUtils;

public class OnNetRequst {
    /**
     * Made on the first onStart with loading on, then reused.
     */
    private ProgressDialog mProgressDialog;
    private boolean showLoading = false;//是否显示加载进度对话框
    private String showText = "正在加载......";
    public Context mContext;

    public OnNetRequst() {
    }

    public OnNetRequst(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public OnNetRequst(boolean showLoading, String showText) {
        this.showLoading = showLoading;
        this.showText = showText;
    }

    /**
     * Does nothing when loading is off, no dialog was made, or it is already closed, so every
     * callback may call it at any point.
     */
    protected void initCloseProgressDialog() {
        if (showLoading && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    public void onStart() {
        if (showLoading) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mContext);
            } else {
                // A dialog still open from an earlier request is closed, then shown again with the
                // current text.
                mProgressDialog.cancel();
            }
            mProgressDialog.setMessage(showText);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(String strResult) {
        initCloseProgressDialog();
    }

    public void onNoLogin(String errorMessage) {
        LogUtils.i("aaaa 未登录2");
        initCloseProgressDialog();

        //退出
        doLoginOut();
    }

    private void doLoginOut() {
        // Throws ClassCastException if mContext is not an Activity, such as an application
        // context.
        Activity ac = (Activity) mContext;
        MyApplication application = (MyApplication) ac.getApplication();
        UserBean bean = new UserBean();
        application.setAllUserInfo(bean);
        // 跳转至登錄界面
        Intent mIntent = new Intent(mContext, LoginActivity_VoiceCode.class);
        // CLEAR_TOP closes the activities above a login screen already in the task instead of
        // stacking a new one.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(mIntent);
    }

    public void onResultError(BaseBeanV2 beanV2) {
        initCloseProgressDialog();
        // The server message is used only when it is non-empty; otherwise generic text is shown.
        // Duration 0 is Toast.LENGTH_SHORT.
        if (beanV2 != null && beanV2.message != null && beanV2.message.length() > 0) {
            Toast.makeText(mContext, beanV2.message, 0).show();
        } else {
            Toast.makeText(mContext, "服务器返回错误信息", 0).show();
        }
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
        // A null or empty message falls back to a generic network-error text.
        if (strMsg != null && strMsg.length() > 0) {
            Toast.makeText(mContext, strMsg, 0).show();
        } else {
            Toast.makeText(mContext, "网络请求出现异常", 0).show();
        }
        initCloseProgressDialog();
    }
}
