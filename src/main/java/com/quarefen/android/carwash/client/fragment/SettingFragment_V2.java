/*
 * Builds the settings screen and handles its rows: each tap opens another activity, logs the user
 * out, or runs an update check. The update path starts in checkUpdate, which asks the server for
 * the latest version using the installed version code. A reply with a version name leads to
 * showUpdateDialog, which downloads the APK to the cache path and drives a progress notification
 * through the shared manager and notif fields. The file is installed only if hasSameSignature
 * accepts it. Logout clears cached images and user data, broadcasts a logout action, stops
 * MessageListenerService and closes the host.
 */
package com.quarefen.android.carwash.client.fragment;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.ContactUsActivity;
import com.quarefen.android.carwash.client.activity.FeedbackActivity;
import com.quarefen.android.carwash.client.activity.IndexActivity;
import com.quarefen.android.carwash.client.activity.InviteActivity;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.BaseBeanV2;
import com.quarefen.android.carwash.client.bean.UserBean;
import com.quarefen.android.carwash.client.bean.VersionBean;
import com.quarefen.android.carwash.client.service.MessageListenerService;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SettingFragment_V2 extends FragmentBase {
	@ViewInject(R.id.fun_6_text_curversion)
	TextView mCurVersionTV;// 当前版本号
	
	@ViewInject(R.id.settting_exit_ll)
	LinearLayout llExit;
	
	@ViewInject(R.id.exit_app)
	TextView btnExit;// 退出

	View fragView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		fragView = inflater.inflate(R.layout.fragment_setting_list_v2,
				container, false);

		// Must run after inflation and before the annotated fields are read, or mCurVersionTV and
		// llExit stay null.
		ViewUtils.inject(this, fragView);

		// 版本号显示的格式：V+版本名
		String packageInfo = getVersion(getActivity());
		if (packageInfo != null) {
			// For example, a versionName of "2.1" is shown as "V2.1".
			String info = String.format("V%s", packageInfo);
			mCurVersionTV.setText(info);
		}
		
		// A UID equal to the string "0" hides the logout row.
		if(mainApp.getUID().equals("0")){
			llExit.setVisibility(View.GONE);
		}
		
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
		// Paired with the call in onPause so the analytics service can count page visits.
		StatService.onResume(this); // 百度统计：跟踪页面打开次数
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this); // 百度统计：跟踪页面打开次数
	}

	// 帮助和意见反馈
	@OnClick(R.id.fun_2_layout_help)
	public void onFun2Click(View v) {
		startActivity(IndexActivity.class);
	}

	// 邀请朋友
	@OnClick(R.id.fun_3_layout_inviteFriends)
	public void onFun3Click(View v) {
		startActivity(InviteActivity.class);
		
		// 打开设置-邀请好友
		MobclickAgent.onEvent(getActivity(),"Setting_Invite_Friend");
	}

	// 关于我们
	@OnClick(R.id.fun_4_layout_aboutWe)
	public void onFun4Click(View v) {
		startActivity(ContactUsActivity.class);
	}

	// 程序更新
	@OnClick(R.id.fun_6_layout_update)
	public void onFun6Click(View v) {
		// Passing true makes the check show its "checking" and "already latest" toasts, since the
		// user asked for it.
		checkUpdate(true);
	}

	@OnClick(R.id.fun_3_layout_yjfk)
	public void onFunYJFKClick(View v) {
		startActivity(FeedbackActivity.class);
	}
	
	@OnClick(R.id.settting_exit_ll)
	public void onExitClick(View v) {
		// The cancel button has no listener, so it only closes the dialog.
		showAlertDialog("亲,您是否要退出本次登录?", "确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mBitmapUtils.clearCache();
				mainApp.getUID();
				// The user info is replaced with an empty UserBean rather than null.
				mainApp.setAllUserInfo(new UserBean());
				mainApp.setCarBean(null);
				
				// Components registered for this action are told that the user logged out.
				Intent mIntent2 = new Intent("com.quarefen.android.carwash.client.USER_LOGIN_OUT");
				getActivity().sendBroadcast(mIntent2);
				
				//关闭服务
				Intent mIntent = new Intent(getActivity(), MessageListenerService.class);
				getActivity().stopService(mIntent);
				
				// Runs after the broadcast and the service stop, so both happen before the host
				// closes.
				finish();
				
				// 打开设置-退出
				MobclickAgent.onEvent(getActivity(),"Setting_Logout");
			}
		}, "取消", null);
	}

	// 检查更新
	/**
	 * 
	 * @param isShowToast
	 *            为true时显示检查结果提示
	 */
	public void checkUpdate(final boolean isShowToast) {
		// 获取最新的版本
		Api api = new Api(getActivity(), new OnNetRequst() {
			public void onStart() {
				super.onStart();
				// The toast appears only for a check the user started.
				if (isShowToast) {
					showShortToast("检查更新中..");
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtils.i("版本：" + t);
				VersionBean response = JSONUtils.fromJson(t, VersionBean.class);
				// A reply that parses and carries a version_name is taken as an available update;
				// anything else means no update.
				if (response != null && response.version_name != null) {
					showUpdateDialog(response);
				} else {
					if (isShowToast) {
						showShortToast("当前已是最新版本！");
					}
				}
			};

			// Error results show the "already latest" toast even when isShowToast is false.
			public void onResultError(BaseBeanV2 bean) {
				showShortToast("当前已是最新版本！");
				super.onResultError(bean);
			};
		});
		// The version code is sent as a string; it is "-1" when getAppCode cannot read the package
		// info.
		api.getLatestVersion("" + getAppCode());
	}

	/**
	 * 显示版本更新dialog
	 * 
	 * @param bean
	 */
	public void showUpdateDialog(final VersionBean bean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle("有新的版本,是否更新?");
		// 判断下载日志是否为空
		if (!TextUtils.isEmpty(bean.release_note)) {
			builder.setMessage("更新说明:" + bean.release_note);
		}
		// 确定下载更新
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 下载
				FinalHttp fh = new FinalHttp();
				// For example, a cache path of /c gives /c/temp_11_1700000000000.apk, so each
				// download gets a new file name.
				final String tempAPKPath = mainApp.getCachePath()
						+ File.separator + "temp_11_"
						+ System.currentTimeMillis() + ".apk";
				// onStart creates notif and manager before onLoading updates them, so the
				// notification calls depend on this callback order.
				fh.download(bean.url, tempAPKPath, new AjaxCallBack<File>() {
					@Override
					public void onStart() {
						super.onStart();
						showShortToast("开始下载");
						// 在通知栏显示通知
						initDownloadNotification(new File(tempAPKPath));
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						LogUtils.i(count + "  " + current);
						// Example: current 512 of count 2048 gives 0.25 * 100 = 25, so the bar
						// shows 25%.
						notifyDownloadNotification((int) ((((float) current)
								/ ((float) count) * 100)));
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						// The notification is cancelled once the file exists, before the signature
						// check; a rejected file is deleted and not installed.
						if (t.exists()) {
							notifyDownloadSuccessed();
							if (hasSameSignature(t)) {
								showShortToast("下载成功");
								// 开始安装此apk
								startInstallApk(t);
							} else {
								t.delete();
								showShortToast("下载失败，请重试");
							}

						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						showShortToast("下载失败，请重试");
					}
				});
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		// Any exception from creating or showing the dialog is printed, and the dialog is then not
		// shown.
		try {
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts the APK only if its archive reads, it has signatures, its package name equals this
	 * app's, and its signatures match the installed app's.
	 */
	private boolean hasSameSignature(File apkFile) {
		PackageManager pm = getActivity().getPackageManager();
		String packageName = getActivity().getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !packageName.equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element in order, so the
			// count and the order must both match.
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Opens the system installer on the file URI with the APK MIME type; FLAG_ACTIVITY_NEW_TASK
	 * lets it start as a separate task.
	 */
	public void startInstallApk(File apkfile) {
		Intent install = new Intent();
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setAction(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		startActivity(install);
	}

	/**
	 * 获取应用的VersionCode
	 * 
	 * @return
	 */
	public int getAppCode() {
		PackageManager manager = getActivity().getPackageManager();
		// Stays -1 when the package lookup fails.
		int appCode = -1;
		try {
			PackageInfo info = manager.getPackageInfo(getActivity()
					.getPackageName(), 0);

			appCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appCode;
	}

	/**
	 * Set by initDownloadNotification and read by the other two notification methods, so it must
	 * run first.
	 */
	NotificationManager manager;
	Notification notif;

	/**
	 * 初始化下载通知，并显示
	 */
	public void initDownloadNotification(File apkFile) {
		// 点击通知时安装apk
		Intent install = new Intent();
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setAction(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");

		// Request code 0 and flags 0: tapping the notification opens the same install intent as
		// startInstallApk.
		PendingIntent pIntent = PendingIntent.getActivity(getActivity(), 0,
				install, 0); // 获取PendingIntent

		manager = (NotificationManager) getActivity().getSystemService(
				Context.NOTIFICATION_SERVICE);
		notif = new Notification();
		notif.icon = R.drawable.app_logo_round_;
		notif.tickerText = "开始下载牛大侠";
		notif.contentView = new RemoteViews(getActivity().getPackageName(),
				R.layout.notification_download_view);
		notif.contentIntent = pIntent;
		// Id 0 is shared with notifyDownloadNotification and notifyDownloadSuccessed, which update
		// and cancel this same notification.
		manager.notify(0, notif);
	}

	/**
	 * 更新下载信息
	 * 
	 * @param progress
	 */
	public void notifyDownloadNotification(int progress) {
		// Progress is a percent, matched by the bar maximum of 100 set below.
		notif.contentView.setTextViewText(R.id.content_view_text1, "已下载 "
				+ progress + "%");
		notif.contentView.setProgressBar(R.id.content_view_progress, 100,
				progress, false);
		manager.notify(0, notif);
	}

	/**
	 * 下载成功后，cancel掉notification
	 */
	public void notifyDownloadSuccessed() {
		manager.cancel(0);
	}
	
	/**
	 * Returns the installed versionName, or an empty string when the package lookup throws.
	 */
	public static String getVersion(Context context)  
	{  
	    try {  
	        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);  
	        return pi.versionName;  
	    } catch (PackageManager.NameNotFoundException e) {  
	        e.printStackTrace();  
	    }  
	    return "";  
	}  
}
