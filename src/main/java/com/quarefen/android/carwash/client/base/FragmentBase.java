/*
 * Provides an abstract base for fragment screens: a progress dialog with an optional per-second
 * countdown, helpers for toasts, logs and alert dialogs, activity launching with a slide-left
 * transition, a connectivity check, and login-gated navigation. onCreate fetches the application
 * object and creates the two bitmap helpers, so mainApp stays null until then and
 * transferToActivity must not run earlier. A countdown runs on a Timer thread, which posts message
 * 1 to a Handler created with the fragment. That Handler counts the ticks and calls
 * initCloseProgressDialog once the count reaches the requested seconds. Subclasses supply the four
 * abstract view and data hooks.
 */
package com.quarefen.android.carwash.client.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.LoginActivity_VoiceCode;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

public abstract class FragmentBase extends SherlockFragment {
	public Handler mHandler = new Handler();

	/**
	 * Shared by every initProgressDialog overload and by initCloseProgressDialog; it is created on
	 * first show and reused afterwards.
	 */
	public ProgressDialog mProgressDialog;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public BitmapUtils mBitmapUtils;
	public FinalBitmap mFinalBitmap;
	public MyApplication mainApp;

	public abstract void refreshData();

	public abstract void bindListeners();

	public abstract void bindData();

	public abstract void findViews();

	/**
	 * Empty by default so subclasses override it only if they need to react to a change of user
	 * id.
	 */
	public void onUserChanged(String userid) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host application to be a MyApplication; transferToActivity later
		// reads the uid from it.
		mainApp = (MyApplication) this.getActivity().getApplication();
		mFinalBitmap = FinalBitmap.create(getActivity());
		mBitmapUtils = new BitmapUtils(getActivity());
	}

	public void defaultFinish() {
		if (this.getActivity() != null)
			getActivity().finish();
	}

	protected void initProgressDialog() {
		initProgressDialog("正在加载......");
	}

	protected void initProgressDialog(String msg) {
		initProgressDialog(msg, false);
	}

	/**
	 * Reuses one dialog: an existing one is cancelled first, then shown again with the new message
	 * and cancel flag. Any exception is printed and swallowed, so a failed show leaves no dialog
	 * instead of crashing.
	 */
	protected void initProgressDialog(String msg, boolean isCancelable) {
		try {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(getActivity());
			} else {
				mProgressDialog.cancel();
			}
			mProgressDialog.setMessage(msg);
			mProgressDialog.setCancelable(isCancelable);
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Countdown state is written by the timed initProgressDialog, read by handler on each tick,
	 * and reset by initCloseProgressDialog.
	 */
	String message;
	String closeTips;

	/**
	 * One Timer thread serves the fragment; each countdown schedules a new TimerTask on it after
	 * cancelling the previous task.
	 */
	final Timer timer = new Timer();
	TimerTask task;
	int count = 0;
	int all = 0;
	/**
	 * Handles one tick per message and shows the seconds left: with all 5, ticks 1 to 4 append
	 * (4), (3), (2), (1). Tick 5 shows closeTips as a long toast if it is non-empty, then closes
	 * the dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			count++;
			if (count < all) {
				mProgressDialog.setMessage(message + "   (" + (all - count)
						+ ")");
			} else {
				if (closeTips != null && !closeTips.equals("")) {
					showLongToast(closeTips);
				}
				initCloseProgressDialog();
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Shows the dialog and starts a countdown of the given number of ticks, one second apart, with
	 * the first tick after one second.
	 */
	protected void initProgressDialog(String msg, boolean isCancelable,
			int seconds, String closeTips) {
		try {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(getActivity());
			} else {
				mProgressDialog.cancel();
			}
			mProgressDialog.setMessage(msg);
			message = msg;
			mProgressDialog.setCancelable(isCancelable);
			mProgressDialog.show();
			// Cancelling the old task and dropping any queued message 1 keeps an earlier countdown
			// from ticking into this one.
			if (task != null)
				task.cancel();
			handler.removeMessages(1);
			count = 0;
			// With seconds at 0 or below, the first tick already finds count not below all, so the
			// dialog closes after about one second.
			this.all = seconds;
			this.closeTips = closeTips;
			task = new TimerTask() {
				@Override
				public void run() {
					// The timer thread must not touch the dialog, so the tick is handed to handler
					// instead.
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
			// 每隔一秒调用更新函数
			timer.schedule(task, 1000, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the dialog if it is still showing, and always stops the countdown and clears its state.
	 */
	protected void initCloseProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}
			if (task != null)
				task.cancel();
			count = 0;
			all = 0;
			// A tick still queued after this reset sees count 1, which is not below all 0, so it
			// only repeats the close; the empty closeTips suppresses the toast.
			message = "";
			closeTips = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The toast helpers do nothing once getActivity() returns null, for example after the fragment
	 * is detached.
	 */
	protected void showShortToast(int resId) {
		if (this.getActivity() != null) {
			Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_SHORT)
					.show();
		}
	}

	protected void showShortToast(String text) {
		if (this.getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	protected void showLongToast(int resId) {
		if (this.getActivity() != null) {
			Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_LONG)
					.show();
		}
	}

	protected void showLongToast(String text) {
		if (this.getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
		}
	}

	protected void showLogDebug(String msg) {
		LogUtils.d(msg);
	}

	protected void showLogError(String msg) {
		LogUtils.e(msg);
	}

	protected void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	/**
	 * Launches an activity by class. The extras are copied only when bundle is non-null, and the
	 * slide-left animation replaces the default transition.
	 */
	protected void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this.getActivity(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		this.startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	protected void startActivity(String action) {
		startActivity(action, null);
	}

	/**
	 * Launches an activity by action string, with the same handling of extras and animation as the
	 * class-based version.
	 */
	protected void startActivity(String action, Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		this.startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	/**
	 * Every alert helper returns null when there is no activity; otherwise it builds, shows and
	 * returns a cancelable dialog. The overloads without a title parameter use a fixed title
	 * string.
	 */
	protected AlertDialog showAlertDialog(String title, String message) {
		if (getActivity() == null)
			return null;
		return new AlertDialog.Builder(getActivity()).setTitle(title)
				.setCancelable(true).setMessage(message).show();
	}

	protected AlertDialog showAlertDialog(String title, String message,
			String positiveText,
			android.content.DialogInterface.OnClickListener onPositiveClickListener) {
		if (getActivity() == null)
			return null;
		return new AlertDialog.Builder(getActivity()).setTitle(title)
				.setCancelable(true).setMessage(message)
				.setPositiveButton(positiveText, onPositiveClickListener)
				.show();
	}

	protected AlertDialog showAlertDialog(String message, String positiveText,
			android.content.DialogInterface.OnClickListener onPositiveClickListener) {
		if (getActivity() == null)
			return null;
		return new AlertDialog.Builder(getActivity()).setTitle("友情提示")
				.setCancelable(true).setMessage(message)
				.setPositiveButton(positiveText, onPositiveClickListener)
				.show();
	}

	protected AlertDialog showAlertDialog(
			String message,
			String positiveText,
			android.content.DialogInterface.OnClickListener onPositiveClickListener,
			String negativeText,
			android.content.DialogInterface.OnClickListener onNegativeClickListener) {
		if (getActivity() == null)
			return null;
		return new AlertDialog.Builder(getActivity()).setTitle("友情提示")
				.setCancelable(true).setMessage(message)
				.setPositiveButton(positiveText, onPositiveClickListener)
				.setNegativeButton(negativeText, onNegativeClickListener)
				.show();
	}

	protected AlertDialog showAlertDialog(
			String title,
			String message,
			String positiveText,
			android.content.DialogInterface.OnClickListener onPositiveClickListener,
			String negativeText,
			android.content.DialogInterface.OnClickListener onNegativeClickListener) {
		if (getActivity() == null)
			return null;
		return new AlertDialog.Builder(getActivity()).setTitle(title)
				.setCancelable(true).setMessage(message)
				.setPositiveButton(positiveText, onPositiveClickListener)
				.setNegativeButton(negativeText, onNegativeClickListener)
				.show();
	}

	protected AlertDialog showAlertDialog(
			String title,
			String message,
			int icon,
			String positiveText,
			android.content.DialogInterface.OnClickListener onPositiveClickListener,
			String negativeText,
			android.content.DialogInterface.OnClickListener onNegativeClickListener) {
		if (getActivity() == null)
			return null;
		return new AlertDialog.Builder(getActivity()).setTitle(title)
				.setCancelable(true).setMessage(message).setIcon(icon)
				.setPositiveButton(positiveText, onPositiveClickListener)
				.setNegativeButton(negativeText, onNegativeClickListener)
				.show();
	}

	/**
	 * Closes the host activity with the slide-right animation, the reverse of the slide-left used
	 * when opening.
	 */
	public void finish() {
		this.getActivity().finish();
		this.getActivity().overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	/**
	 * Returns true as soon as any reported network is CONNECTED. It returns false when there is no
	 * activity, when there is no connectivity service (after a long toast), or when no network is
	 * connected.
	 */
	protected boolean isNetworkAvailable() {

		if (getActivity() != null) {
			Context context = getActivity().getApplicationContext();
			// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivity == null) {
				Toast.makeText(context, "没有可连接的网络", Toast.LENGTH_LONG)
						.show();
			} else {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();

				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}

				}

			}
		}
		return false;
	}

	/**
	 * These overloads forward to the five-argument version; the ones without the flag show the
	 * confirm dialog.
	 */
	protected void transferToActivity(Context context, Class<?> cls) {
		transferToActivity(context, null, null, cls, true);
	}

	protected void transferToActivity(Context context, Intent mIntent) {
		transferToActivity(context, mIntent, null, null, true);
	}

	protected void transferToActivity(Context context, Bundle bundle,
			Class<?> cls) {
		transferToActivity(context, null, bundle, cls, true);
	}

	protected void transferToActivity(Context context, Class<?> cls,
			boolean showConfirmDialog) {
		transferToActivity(context, null, null, cls, showConfirmDialog);
	}

	protected void transferToActivity(Context context, Intent mIntent,
			boolean showConfirmDialog) {
		transferToActivity(context, mIntent, null, null, showConfirmDialog);
	}

	protected void transferToActivity(Context context, Bundle bundle,
			Class<?> cls, boolean showConfirmDialog) {
		transferToActivity(context, null, bundle, cls, showConfirmDialog);
	}

	/**
	 * Gates navigation on login: a uid equal to "0" is treated as logged out, and the target is
	 * passed to the login screen, after a confirm dialog if showConfirmDialog is true. Otherwise
	 * the target is chosen in this order: a supplied intent, then a class without a bundle, then a
	 * class plus bundle.
	 */
	public void transferToActivity(final Context context, final Intent mIntent,
			final Bundle bundle, final Class<?> cls,
			boolean showConfirmDialog) {

		if (mainApp.getUID().equals("0")) {

			if (showConfirmDialog) {
				showAlertDialog("您当前没有登录,请先去登录吧", "登录",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								gotoLoginActivity(context, mIntent, bundle, cls);
							}
						}, "取消", new DialogInterface.OnClickListener() {

							// Cancel does nothing beyond the dialog's own dismissal.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
			} else {
				gotoLoginActivity(context, mIntent, bundle, cls);
			}

		} else {

			// Only the class-plus-bundle branch goes through the animated startActivity; the other
			// branches use the plain Fragment startActivity(Intent).
			Intent intent = null;

			if (mIntent != null) {
				intent = mIntent;
			} else if (cls != null && bundle == null) {
				intent = new Intent(context, cls);
			} else if (bundle != null) {
				startActivity(cls, bundle);
				return;
			}
			startActivity(intent);

		}
	}

	/**
	 * Packs the destination into the login intent: gotoIntent takes priority over gotoClass, so at
	 * most one is set. The bundle's extras are merged into the login intent itself, and both
	 * boolean flags are set to true.
	 */
	public void gotoLoginActivity(Context context, final Intent mIntent,
			final Bundle bundle, final Class<?> cls) {
		Intent intent = new Intent(context, LoginActivity_VoiceCode.class);
		intent.putExtra("isNeedBackIcon", true);
		intent.putExtra("isNeedPassLogin", true);
		if (mIntent != null) {
			intent.putExtra("gotoIntent", mIntent);
		} else if (cls != null) {
			intent.putExtra("gotoClass", cls);
		}

		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
