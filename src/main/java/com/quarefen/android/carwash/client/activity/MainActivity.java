/*
 * Runs the main screen: a sliding menu whose panes scale as it opens, a menu fragment, a content
 * fragment, and a message listener service started on each resume. The back key opens the menu,
 * and a second back while the menu shows asks whether to exit. checkUpdate sends the installed
 * version code to the Api and, if a newer version is listed, showUpdateDialog offers it. Accepting
 * downloads the APK into the cache path with a progress notification kept in manager and notif.
 * The installer starts only if the file's package name and signatures match this app's; otherwise
 * the file is deleted.
 */
package com.quarefen.android.carwash.client.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityBase;
import com.quarefen.android.carwash.client.bean.VersionBean;
import com.quarefen.android.carwash.client.bean.VersionResponse;
import com.quarefen.android.carwash.client.fragment.MainFragment_NoRandomOrder;
import com.quarefen.android.carwash.client.fragment.MainMenuFragment_DarkStyle_V2;
import com.quarefen.android.carwash.client.service.MessageListenerService;
import com.quarefen.android.common.utils.JSONUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class MainActivity extends SlidingMenuSimpleActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.i("主页面被启动");
		// set the Behind View
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset_2);
		sm.setFadeEnabled(false);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		sm.setBackgroundColor(getResources().getColor(R.color.main_menu_bg_color));
		sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {

			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The menu pane grows from 0.75 when closed (percentOpen 0) to 1.0 when fully
				// open. The pivot x sits at minus half the width, so while it is shrunk the pane
				// is pulled toward and past the left edge.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, -canvas.getWidth() / 2,
						canvas.getHeight() / 2);

			}

		});
		sm.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {

			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {

				// The content pane shrinks from 1.0 to 0.75 as the menu opens, pivoting on its
				// left edge at mid height, so it stays anchored beside the menu.
				float scale = (float) (1 - percentOpen * 0.25);
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
			}
		});
		transMenuFragment( new MainMenuFragment_DarkStyle_V2());
		transFragment(  new MainFragment_NoRandomOrder());

		MobclickAgent.updateOnlineConfig(this);// 在线参数配置。
		AnalyticsConfig.enableEncrypt(true);// 启用加密场景数据传输。(false 禁用/ true 启用)
		MobclickAgent.setDebugMode(false);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Called on every resume, not just once. A repeat startService on a running service
		// delivers another start command rather than a second instance.
		Intent mIntent = new Intent(this, MessageListenerService.class);
		startService(mIntent);
		StatService.onResume(this);
	}

	public void cacheServiceList() {
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Stays true when the back key is handled here, so the event is consumed; only other keys
		// reach the superclass.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getSlidingMenu().isMenuShowing()) {
			confirmExit();
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& !getSlidingMenu().isMenuShowing()) {
			getSlidingMenu().showMenu();
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}

	private void confirmExit() {
		DialogInterface.OnClickListener listner = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both buttons dismiss the dialog, but only the positive one finishes the
				// activity.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					dialog.dismiss();
					finish();
				} else {
					dialog.dismiss();
				}
			}
		};
		new AlertDialog.Builder(this).setMessage(R.string.confirm_exit)
				.setPositiveButton(R.string.confirm, listner)
				.setNegativeButton(R.string.cancel, listner).create().show();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		
	}

	public void checkUpdate(final boolean isShowToast) {
		Api api = new Api(this, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				if (isShowToast) {
					showShortToast("检查更新中..");
				}

			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				LogUtils.i("版本：" + result);
				// 不需要更新 则 提示已经是最新版本
				VersionResponse response = JSONUtils.fromJson(result,
						VersionResponse.class);
				// Any status other than "OK" is ignored, with no toast even when isShowToast is
				// set. Only the first listed version is offered; an empty list counts as up to
				// date.
				if ("OK".equals(response.status)) {
					if (response.getVersions().size() > 0) {
						showUpdateDialog(response.getVersions().get(0));
					} else {
						if (isShowToast) {
							showShortToast("当前已是最新版本！");
						}
					}
				}

			}
		});
		// getAppCode returns -1 if the app's own package lookup fails, and that value is then sent
		// as the string "-1".
		api.getLatestVersion(mainApp.getUID(), getAppCode() + "");
	}

	// 下载版本对应的客户端
	public void showUpdateDialog(final VersionBean bean) {
		AlertDialog.Builder updateDialog = new AlertDialog.Builder(this)
				.setTitle("有新的版本,是否更新?");
		// The message line is added only when the description is non-empty; otherwise the dialog
		// shows just the title and buttons.
		if (!TextUtils.isEmpty(bean.description)) {
			updateDialog.setMessage("更新说明:" + bean.description);
		}
		updateDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 隐藏对话框，开始执行下载并且安装
				dialog.dismiss();
				FinalHttp fh = new FinalHttp();
				// The file name joins the version id and the current time, for example
				// temp_12_<millis>.apk, so repeated downloads of one version write separate files.
				final String tempAPKPath = mainApp.getCachePath()
						+ File.separator + "temp_" + bean.id + "_"
						+ System.currentTimeMillis() + ".apk";
				fh.download(bean.url, tempAPKPath,
						new AjaxCallBack<File>() {

							@Override
							public void onStart() {
								super.onStart();
								showShortToast("开始下载");
								// manager and notif must be set here, before any onLoading call,
								// because notifyDownloadNotification dereferences both.
								initDownloadNotification(new File(tempAPKPath));
							}

							@Override
							public void onLoading(long count, long current) {
								super.onLoading(count, current);
								LogUtils.i(count + "  " + current);
								// The float division keeps a fraction that integer division would
								// truncate to 0. For example, current 512 of count 2048 gives
								// 0.25, times 100 is 25.
								notifyDownloadNotification((int) (((float) current / count) * 100));

							}

							@Override
							public void onSuccess(File file) {
								super.onSuccess(file);
								// The notification is cancelled before the signature check, so it
								// goes away whether the file is installed or deleted.
								if (file.exists()) {
									notifyDownloadSuccessed();
									if (isSignedLikeThisApp(file)) {
										showShortToast("下载成功");
										startInstallApk(file);
									} else {
										file.delete();
										showShortToast("下载失败，请重试");
									}
								}
							}

							@Override
							public void onFailure(Throwable t,
									int errorNo, String strMsg) {
								showShortToast("下载失败，请重试");

							}
						});

			}
		})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
		// Any exception while showing the dialog is printed rather than thrown to the caller.
		try {
			updateDialog.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hands the file URI to the system installer through ACTION_VIEW with the APK MIME type.
	 * NEW_TASK lets it start as its own task.
	 */
	public void startInstallApk(File apkfile) {
		Intent install = new Intent();
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setAction(android.content.Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		startActivity(install);
	}

	/**
	 * Returns false if the archive can't be parsed, names another package or has no signatures.
	 * Otherwise Arrays.equals compares the installed and downloaded signature arrays element by
	 * element, in order.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		PackageManager packageManager = getPackageManager();
		PackageInfo archive = packageManager.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)
				|| archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = packageManager.getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	public int getAppCode() {
		int i = -1;
		PackageManager packageManager = getPackageManager();
		PackageInfo info;
		try {
			info = packageManager.getPackageInfo(getPackageName(), 0);
			i = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Shared by the three notification methods and set only in initDownloadNotification. All three
	 * use id 0, so each update replaces the same entry and cancel removes it.
	 */
	NotificationManager manager;
	Notification notif;

	public void initDownloadNotification(File apkFile) {
		Intent install = new Intent();
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setAction(android.content.Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		// Tapping the notification fires the same install intent for the temp APK path.
		PendingIntent pIntent = PendingIntent
				.getActivity(this, 0, install, 0);
		manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		notif = new Notification();
		notif.icon = R.drawable.app_logo_round_;
		notif.tickerText = "开始下载小牛帮";
		notif.contentView = new RemoteViews(getPackageName(),
				R.layout.notification_download_view);
		notif.contentIntent = pIntent;
		manager.notify(0, notif);
	}

	public void notifyDownloadNotification(int percent) {
		// Rewrites the text and sets the progress bar on a scale of 0 to 100, then re-posts notif
		// so the change appears.
		notif.contentView.setTextViewText(R.id.content_view_text1, "已下载 "
				+ percent + "%");
		notif.contentView.setProgressBar(R.id.content_view_progress, 100,
				percent, false);
		manager.notify(0, notif);
	}

	public void notifyDownloadSuccessed() {
		manager.cancel(0);
	}
}
