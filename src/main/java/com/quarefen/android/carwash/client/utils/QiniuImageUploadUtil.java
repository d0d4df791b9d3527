/*
 * Uploads a local image to Qiniu cloud storage in two stages and reports each stage to a listener.
 * uploadPic first checks that the file exists, then asks the app's Api for an upload token. When
 * the token arrives, the file is sent through the Qiniu UploadManager under the given key. Either
 * a token failure or an upload success or failure follows. If the file is missing, only a toast is
 * shown and the listener is never called.
 */
package com.quarefen.android.carwash.client.utils;

import android.content.Context;
import android.widget.Toast;

import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.bean.QiniuTokenBean;
import com.quarefen.android.common.utils.JSONUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class QiniuImageUploadUtil {
	/**
	 * 监听器
	 *
	 */
	public interface OnQiNiuImageUploadListeners {
		// 开始上传第一步：获取七牛上传token
		void onStart();

		/**
		 * 获取七牛token失败
		 */
		void onGetTokenFailure(String strMsg);

		/**
		 * 获取七牛token成功
		 */
		void onGetTokenSuccess(String token);

		/**
		 * 上传到七牛失败
		 */
		void onUploadToQiniuFailure(String strMsg);

		/**
		 * 上传到七牛成功
		 */
		void onUploadToQiniuSuccess();
	}

	/**
	 * Used both for Api requests and for toasts. When it is null, toasts are skipped.
	 */
	private Context context;

	public QiniuImageUploadUtil(Context context) {
		this.context = context;
	}

	private void showShortToast(String text) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 上传图片到七牛服务器
	 */
	public void uploadPic(final String path, final String qiNiuName, final OnQiNiuImageUploadListeners listeners) {

		Api api = new Api(context, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				listeners.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				QiniuTokenBean response = JSONUtils.fromJson(t, QiniuTokenBean.class);
				// A status of "1" means the data field holds the upload token. Any other status
				// passes the whole raw response text to onGetTokenFailure.
				if ("1".equals(response.status)) {
					String token = response.data;
					listeners.onGetTokenSuccess(token);
					UploadManager uploadManager = new UploadManager();
					// The final argument is null, so the upload uses the SDK's default options.
					// The file is read from path and stored under qiNiuName.
					uploadManager.put(path, qiNiuName, token, new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {
							// Only HTTP 200 counts as success. Any other code reports info.error.
							if (info.statusCode == 200) {
								listeners.onUploadToQiniuSuccess();
							} else {
								listeners.onUploadToQiniuFailure(info.error);
							}
						}
					}, null);
				} else {
					listeners.onGetTokenFailure(t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Network or request errors from the token call are reported as a token failure,
				// carrying the request's message.
				listeners.onGetTokenFailure(strMsg);
			}
		});
		File file = new File(path);
		// The token is requested only after the file is found. The callback built above is
		// therefore never triggered for a missing path.
		if (file.exists()) {
			api.getQiNiuToken();
		} else {
			showShortToast(path + "未找到");
		}
	}

}
