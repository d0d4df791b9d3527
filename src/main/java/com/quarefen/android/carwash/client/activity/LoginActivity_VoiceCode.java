/*
 * Runs a sign-in screen that uses a phone number and a verification code. Typing a number enables
 * the get-code button. Tapping it checks the number, starts a 30-second countdown on the button
 * and asks the server to send a code. The login button checks the code, the agreement checkbox and
 * the number, then calls login. A parsed user whose UID is not "0" restarts the message listener
 * service and goes to the destination from the launch extras; otherwise registration is tried, and
 * it ends the same way on success. The launch extras, the countdown counter and the countdown flag
 * are shared by callbacks on the main thread.
 */
package com.quarefen.android.carwash.client.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.SherlockActivityBase;
import com.quarefen.android.carwash.client.bean.RegisterLoginResponse;
import com.quarefen.android.carwash.client.bean.UserBean;
import com.quarefen.android.carwash.client.control.TitleBarView;
import com.quarefen.android.carwash.client.service.MessageListenerService;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 
 * @describe 登录Activity
 */
public class LoginActivity_VoiceCode extends SherlockActivityBase {
	@ViewInject(R.id.title_bar)
	TitleBarView titleBar;

	private ImageView ivClear;

	private Button btnGetVCode;

	private Button btnLogin;
	private EditText etIdentifyCode;
	private ImageView ivClearIdentifyCode;

	private Bundle bundle;
	private EditText etPhoneNum;
	private boolean ready;
	private BroadcastReceiver smsReceiver;
	/**
	 * Length of the countdown in seconds; each tick lasts one second.
	 */
	private static final int RETRY_INTERVAL = 30;
	private boolean isNeedBackIcon = true;
	/**
	 * True while the countdown runs; the get-code click handler skips validation and sending while
	 * it is set.
	 */
	private Boolean inCutDown = false;
	/**
	 * Seconds left in the countdown, set back to RETRY_INTERVAL once it reaches zero.
	 */
	private int time = RETRY_INTERVAL;
	/**
	 * Destination extras read in onCreate; gotoActivity picks among mIntent, cls and bundle.
	 */
	private Intent mIntent;
	private Class<?> cls;
	private static final String DEFAULT_COUNTRY_ID = "42";
	private String currentId = DEFAULT_COUNTRY_ID;

	private CheckBox isCheckRuleCB;
	private TextView mRuleLink;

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

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy and nulls the field, so the receiver is released at
		// most once.
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_v3);
		ViewUtils.inject(this);

		// Defaults to true, showing the back control, when the extra is absent.
		isNeedBackIcon = getIntent().getBooleanExtra("isNeedBackIcon", true);
		mIntent = getIntent().getParcelableExtra("gotoIntent");
		cls = (Class<?>) getIntent().getSerializableExtra("gotoClass");
		bundle = getIntent().getBundleExtra("gotoBundle");

		if (isNeedBackIcon) {
			titleBar.getLeftTextView().setVisibility(View.VISIBLE);
		} else {
			titleBar.getLeftTextView().setVisibility(View.GONE);
		}
		// 获取验证码／手机号清除
		ivClear = (ImageView) findViewById(R.id.iv_clear);
		etPhoneNum = (EditText) findViewById(R.id.edt_phone);
		// The field starts empty, and the watcher added next keeps the get-code button and the
		// clear icon in step with its content.
		etPhoneNum.setText("");
		etPhoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text enables the get-code button; the number's format is checked
				// only on click.
				if (s.length() > 0) {
					btnGetVCode.setEnabled(true);
					ivClear.setVisibility(View.VISIBLE);
				} else {
					btnGetVCode.setEnabled(false);
					ivClear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etPhoneNum.requestFocus();

		if (etPhoneNum.getText().length() > 0) {
			btnGetVCode.setEnabled(true);
			ivClear.setVisibility(View.VISIBLE);
		}
		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etPhoneNum.getText().clear();
			}
		});

		// 获取验证码
		btnGetVCode = (Button) findViewById(R.id.btn_get_verifycode);
		btnGetVCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pattern \s* removes all whitespace, not just the ends, e.g. "138 0013 8000"
				// becomes "13800138000".
				String phone = etPhoneNum.getText().toString().trim().replaceAll("\\s*", "");
				// The countdown starts before the send request, so a second tap during the network
				// call is already blocked.
				if (inCutDown == false) {
					if (LoginActivity_VoiceCode.this.checkPhoneNum(phone, "+86", 1)) {
						countDown();
						sendMessageAgain();
					}
				}
				// The analytics event is logged on every tap, including ones ignored during a
				// countdown or rejected as invalid.
				MobclickAgent.onEvent(LoginActivity_VoiceCode.this, "System_Get_VerifyCode");
			}
		});

		// 验证码 /清除
		etIdentifyCode = (EditText) findViewById(R.id.edt_verifycode);
		etIdentifyCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The login button is enabled whenever the code field has any text; the code's
				// length is not checked here.
				if (s.length() > 0) {
					btnLogin.setEnabled(true);
					ivClearIdentifyCode.setVisibility(View.VISIBLE);
				} else {
					btnLogin.setEnabled(false);
					ivClearIdentifyCode.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ivClearIdentifyCode = (ImageView) findViewById(R.id.iv_clear_verifycode);
		ivClearIdentifyCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etIdentifyCode.getText().clear();

			}
		});

		/** 登录按钮 */
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String verificationCode = etIdentifyCode.getText().toString().trim();
				String currentMobile = etPhoneNum.getText().toString().trim().replaceAll("\\s*", "");
				// Checks run in order: empty code, then agreement unchecked, then phone format.
				// The first one that fails shows its message and stops.
				if (TextUtils.isEmpty(verificationCode)) {
					showShortToast("请填写验证码");
					return;
				}

				if (!isCheckRuleCB.isChecked()) {
					showShortToast("您还未同意用户协议");
					return;
				}

				if (LoginActivity_VoiceCode.this.checkPhoneNum(currentMobile, "+86", 1)) {
					loginAction();
				}
			}
		});

		isCheckRuleCB = (CheckBox) findViewById(R.id.rule_checkbox);
		mRuleLink = (TextView) findViewById(R.id.rule_link);
		mRuleLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mRuleLink.getPaint().setAntiAlias(true);// 抗锯齿
		mRuleLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the user agreement in the app's web view screen with a fixed URL and
				// title.
				Intent mIntent = new Intent(LoginActivity_VoiceCode.this, CommonWebviewActivity.class);
				mIntent.putExtra("url", "http://www.carwash-app.example/xieyi.html");
				mIntent.putExtra("title", "用户协议");
				startActivity(mIntent);

			}
		});
	}

	/**
	 * Reads the number again with whitespace removed and sends it to login with the code text as
	 * typed, untrimmed.
	 */
	public void loginAction() {
		String currentMobile = etPhoneNum.getText().toString().trim().replaceAll("\\s*", "");
		if (TextUtils.isEmpty(currentMobile)) {
			showShortToast("当前无号码");
		} else {
			Api api = new Api(this, new OnNetRequst() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtils.i("登录返回--->" + t);
					// If the response does not parse into a user, registerAction is tried instead.
					UserBean bean = JSONUtils.fromJson(t, UserBean.class);
					if (null != bean) {
						// reponse返回user
						mainApp.setAllUserInfo(bean);
						// The first car in the returned list becomes the current car; an empty or
						// missing list leaves it unchanged.
						if (bean.cars != null && bean.cars.size() > 0) {
							LogUtils.i("进入bean.cars");
							mainApp.setCarBean(bean.cars.get(0));
							LogUtils.i("进入" + mainApp.getCarBean());
						}
						// A stored UID of "0" is treated as not registered and falls through to
						// registration.
						if (!mainApp.getUID().equals("0")) {
							restartService();
							gotoActivity();
						} else { // 未注册就注册
							registerAction();
						}

					} else {
						registerAction();
					}
				}

			});
			api.login(currentMobile, etIdentifyCode.getText().toString());
		}
	}

	public void setCar(UserBean userbean) {
		new Api(this, new OnNetRequst() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
			}
		});
	}

	/**
	 * Stops the listener service if it is reported running, then starts it, so each successful
	 * sign-in ends with a fresh start.
	 */
	private void restartService() {
		Intent mIntent = new Intent(this, MessageListenerService.class);
		if (isServiceRunning("com" + "." + "gem" + "." + "android" + "." + "carwash" + "." + "client" + "." + "service" + "." + "MessageListenerService")) {
			stopService(mIntent);
		}
		startService(mIntent);
	}

	/**
	 * Checks at most 30 running services, as reported by ActivityManager, for an exact class name
	 * match; returns false when the list is empty or has no match.
	 */
	public boolean isServiceRunning(String className) {
		final ActivityManager activityManager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(30);
		if (services.size() > 0) {
			boolean isRunning = false;
			for (int i = 0; i < services.size(); i++) {
				if (services.get(i).service.getClassName().equals(className)) {
					isRunning = true;
					break;
				}
			}
			return isRunning;
		}

		return false;
	}

	/**
	 * Order of precedence: an explicit intent wins; then a class without a bundle; then the main
	 * container when nothing was passed; then a class with its bundle. A bundle without a class
	 * matches no branch, so the screen only finishes.
	 */
	private void gotoActivity() {
		MobclickAgent.onEvent(this, "System_Login");
		if (mIntent != null) {
			startActivity(mIntent);
		} else if (cls != null && bundle == null) {
			startActivity(cls);
		} else if (mIntent == null && cls == null && bundle == null) {
			startActivity(MainActivityContainer.class);
		} else if (bundle != null && cls != null) {
			startActivity(cls, bundle);
		}
		// Finishing removes the login screen, so Back does not return to it.
		finish();
	}

	/**
	 * Registers with the number alone. Success needs status "OK", a user object, a UID other than
	 * "0" and a non-empty stored mobile number. An "OK" response with no user shows nothing.
	 */
	public void registerAction() {
		String currentMobile = etPhoneNum.getText().toString().trim().replaceAll("\\s*", "");
		if (TextUtils.isEmpty(currentMobile)) {
			showShortToast("当前无号码");
		} else {
			Api api = new Api(this, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtils.i("注册返回--->" + t);
					RegisterLoginResponse response = JSONUtils.fromJson(t, RegisterLoginResponse.class);
					if (response != null && "OK".equals(response.status)) {
						UserBean bean = response.user;
						if (null != bean) {
							// reponse返回user
							mainApp.setAllUserInfo(bean);
							if (!mainApp.getUID().equals("0") && !TextUtils.isEmpty(mainApp.getMobile())) {
								restartService();
								gotoActivity();
							} else {
								showShortToast("登录失败");
							}

						}
					} else {
						showShortToast("注册失败,请重试");
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A network failure or timeout shows a retry message; the countdown keeps
					// running.
					showShortToast("注册超时,请重试");
				}

			});
			api.registerV3(currentMobile);
		}
	}

	private void sendMessageAgain() {
		Api api = new Api(this, new OnNetRequst(true) {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The toast shows only on success; the button is already counting down from the
				// click handler.
				showLongToast("发送短信成功");
			}

		});
		api.sendMessage(etPhoneNum.getText().toString().trim().replaceAll("\\s*", ""));
	}

	/**
	 * Each tick decrements first, so with time 30 the first tick, after one second, shows 29. The
	 * last tick, about 30 seconds after the tap, hits 0, re-enables the button and resets the
	 * counter.
	 */
	private void countDown() {
		inCutDown = true;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				time--;
				if (time == 0) {
					// Formats the reset text while time is still 0, before it is set back to
					// RETRY_INTERVAL.
					String unReceive = LoginActivity_VoiceCode.this.getString(R.string.smssdk_send_identify_code, time);
					btnGetVCode.setText(Html.fromHtml(unReceive));
					btnGetVCode.setEnabled(true);
					inCutDown = false;
					LogUtils.i("time = " + time);
					time = RETRY_INTERVAL;
				} else {
					String unReceive = LoginActivity_VoiceCode.this.getString(R.string.smssdk_receive_msg_counting, time);
					btnGetVCode.setText(Html.fromHtml(unReceive));
					btnGetVCode.setEnabled(false);
					Handler handler = new Handler();
					// Each tick posts the same Runnable again one second later until time reaches
					// zero.
					handler.postDelayed(this, 1 * 1000);
				}
			}
		}, 1 * 1000);

	}

	/**
	 * Shows a toast and returns false for an empty or malformed number. The code argument is only
	 * logged.
	 */
	private boolean checkPhoneNum(String phone, String code, int method) {
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Requires exactly 11 digits: 1, then one of 3, 4, 5, 7 or 8, then nine more.
		// "13800138000" passes; "12800138000" and "1380013800" fail.
		String rule = "^1(3|5|7|8|4)\\d{9}";
		LogUtils.i("rule--->" + rule);
		Pattern p = Pattern.compile(rule);
		Matcher m = p.matcher(phone);
		if (!m.matches()) {
			Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
			return false;
		}
		LogUtils.i("code--phone->" + code + "   " + phone.trim());
		return true;
	}
}
